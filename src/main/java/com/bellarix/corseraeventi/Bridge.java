/*
 * Declares the callbacks that screens use to drive the host: navigation through the switchTo
 * methods, top bar and side menu control, the progress dialog, advertising, orientation, startup
 * state and Twitter token storage. Code that holds only a Context reaches these by casting it to
 * this interface, as MapAction does in its click listeners. So every Context handed to such code
 * must implement it, or the cast throws ClassCastException when the listener runs.
 */
package com.bellarix.corseraeventi;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import java.util.Map;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The signatures fix only what data each call carries, mostly string ids, urls or list positions;
 * how each call changes the screen is left to the implementation.
 */
public interface Bridge {
    public void setCurrentSection(String sectionId);
    public void setCurrentArticle(String articleId);
    public void clearBackStack();
    public void switchToNewsDetail(String newsDetailUrl);
    public void switchToGalleryDetail(int position, String id);
    public void switchToNewsCultureHome();
    public void switchToCalendarHome();
    public void switchToSection(String sectionId);
    public void switchToArticle(String articleId);
    public void switchToHome();
    public void switchToEventsGuideHome();
    public void switchToSubscription();
    public void switchToWebView(String url);
    /**
     * Receives the section id that MapAction captured when it bound the listener, so the id is the
     * bean's value at binding time, not at click time.
     */
    public void switchToMapForSection(String sectionId);
    public void switchToMapForArticle(String articleId);
    public void switchToVideo(String videoUrl);
    public void switchToNewsShowHome();
    public void switchToVideoGalleryHome();
    public void switchToImageGalleryHome();
    public void showIconsMenu(boolean isLeftIconMenuVisible, boolean isRightIconMenuVisible);
    public void enableMenus(boolean leftMenu, boolean rightMenu);
    public boolean doesUserProfileFragmentHaveToSwitch();
    public void switchToUserProfileHome();
    public void switchToTwitterWebViewAuthentication(String url);
    public void notifyWebViewError(String failingUrl);
    public void setRightIconOnTopBar(int resourceId);
    public void setClickListenerToRightMenuButton(View.OnClickListener listener);
    public void showTextViewTitleInTopBar(String text);
    public void hideTextViewTitleInTopBar(boolean hideTextView);
    public void toggleLeftMenu();
    public void toggleRightMenu();
    public void sendBackTwitterAuthResponse(String response);
    public void hideTranslucentProgressDialog();
    public void showTranslucentProgressDialog();
    /**
     * Returns the support library Fragment type, so implementations must track support fragments
     * rather than framework ones.
     */
    public Fragment getCurrentFragment();
    public Map<String, String> getTwitterRequestTokenFromPreferences();
    public Map<String, String> getTwitterAccessTokenFromPreferences();
    /**
     * The token writers take twitter4j objects, while the matching readers
     * getTwitterRequestTokenFromPreferences and getTwitterAccessTokenFromPreferences return string
     * maps, so a caller that needs a token object has to rebuild it from the map.
     */
    public void addTwitterRequestTokenToPreferences(RequestToken requestToken);
    public void addTwitterAccessTokenToPreferences(AccessToken accessToken);
    public void switchToUltimoraDetail(int index);
    public boolean isPreviousFrgSubscriptionFragmentState();
    public void startMenuBarHideAnimation(Animation animation);
    public void startMenuBarShowAnimation(Animation animation);
    public void enableScreenRotation(boolean enable);
    public void showMenuBar(boolean show);
    public boolean isInterstitialShowing();
    public void manageInterstitialAdvertising();
    public void manageBannerAdvertising(boolean enable);
    public int getScreenHeightInPixels();
    public void switchToOtherAppsDetail(int position);
    public void switchToOtherAppsHome();
    public void showUltimoraModule(boolean enable);
    public void switchToMapHome();
    public void setPortraitOrientation(boolean portrait);
    public boolean isStartupApplicationMode();
    public void notifyStartupError();
    public void notifyStartupCompleted();
    public boolean isClearingBackStack();
    public void switchToFavouritesHome();
}
