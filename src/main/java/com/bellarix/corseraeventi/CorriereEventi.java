/*
 * Runs the app as one activity: a splash fragment handles startup, then the screen in
 * R.id.main_container is swapped among content fragments, with a left and a right sliding menu and
 * a menu-bar fragment on top. Fragments call the Bridge methods, which mostly log a Flurry page
 * event, pack arguments into a Bundle and end in switchTo, which commits the replacement and
 * records mCurrentFragment. Three shared flags gate behaviour: mStartupApplicationMode covers the
 * splash phase, mIsAdvRestarting covers the ad sequence run by onRestart, and
 * mIsInterstitialShowing covers a running interstitial. mMenuBarFragment exists only after
 * notifyStartupCompleted, so every menu-bar call made earlier is silently ignored.
 */
package com.bellarix.corseraeventi;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.NewsShowAndCultureBean;
import com.bellarix.corseraeventi.constant.Constants;
import com.bellarix.corseraeventi.constant.ServiceNames;
import com.bellarix.corseraeventi.exception.LoginNeededException;
import com.bellarix.corseraeventi.exception.MissingArticleException;
import com.bellarix.corseraeventi.exception.SubscriptionNeededException;
import com.bellarix.corseraeventi.factories.ArticleFragmentFactory;
import com.bellarix.corseraeventi.factories.SectionFragmentFactory;
import com.bellarix.corseraeventi.fragment.BaseCentralFragment;
import com.bellarix.corseraeventi.fragment.BaseFragment;
import com.bellarix.corseraeventi.fragment.BaseGalleryDetailFragment;
import com.bellarix.corseraeventi.fragment.CalendarHomeFragment;
import com.bellarix.corseraeventi.fragment.EventsGuideHomeFragment;
import com.bellarix.corseraeventi.fragment.FavouritesHomeFragment;
import com.bellarix.corseraeventi.fragment.Fragments;
import com.bellarix.corseraeventi.fragment.GalleryDetailArticleFragment;
import com.bellarix.corseraeventi.fragment.GalleryDetailSectionFragment;
import com.bellarix.corseraeventi.fragment.GallerySectionFragment;
import com.bellarix.corseraeventi.fragment.HomeFragment;
import com.bellarix.corseraeventi.fragment.ImageGalleryHomeFragment;
import com.bellarix.corseraeventi.fragment.LeftMenuFragment;
import com.bellarix.corseraeventi.fragment.LoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.MapHomeFragment;
import com.bellarix.corseraeventi.fragment.MenuBarFragment;
import com.bellarix.corseraeventi.fragment.NativeArticleFragment;
import com.bellarix.corseraeventi.fragment.NewsShowAndCultureHomeFragment;
import com.bellarix.corseraeventi.fragment.NonLoggedProfileHomeFragment;
import com.bellarix.corseraeventi.fragment.OtherAppsDetailFragment;
import com.bellarix.corseraeventi.fragment.OtherAppsFragment;
import com.bellarix.corseraeventi.fragment.RightMenuFragment;
import com.bellarix.corseraeventi.fragment.SplashFragment;
import com.bellarix.corseraeventi.fragment.SubscriptionFragment;
import com.bellarix.corseraeventi.fragment.TwitterAuthenticationFragment;
import com.bellarix.corseraeventi.fragment.UltimoraDetailFragment;
import com.bellarix.corseraeventi.fragment.VideoFragment;
import com.bellarix.corseraeventi.fragment.VideoGalleryHomeFragment;
import com.bellarix.corseraeventi.fragment.WebViewFragment;
import com.bellarix.corseraeventi.manager.AdvertisingManager;
import com.bellarix.corseraeventi.manager.AdvertisingManager.AdvData;
import com.bellarix.corseraeventi.manager.AdvertisingManager.AdvListener;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.manager.LoginManager;
import com.bellarix.corseraeventi.manager.NewsDownloaderManager;
import com.bellarix.corseraeventi.manager.NewsDownloaderManager.NewsDownloaderListener;
import com.bellarix.corseraeventi.manager.SharedPreferencesManager;
import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;
import com.bellarix.corseraeventi.util.FlurryUtils;
import com.bellarix.corseraeventi.util.Utils;
import com.bellarix.corseraeventi.widget.ClickCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class CorriereEventi extends SlidingFragmentActivity implements Bridge {
	
	private static final String TAG = CorriereEventi.class.getSimpleName();
	
	/**
	 * Left side of the menu holds mLeftMenuFragment and the secondary right side holds
	 * mRightMenuFragment; both are created in setupSlidingMenu during onCreate.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Created only in notifyStartupCompleted, so it is null during the splash and every method
	 * that forwards to it checks for null first.
	 */
	private MenuBarFragment mMenuBarFragment;
	private LeftMenuFragment mLeftMenuFragment;
	private RightMenuFragment mRightMenuFragment;
	/**
	 * Set by switchTo and the splash setup, and reset after a back press to whatever fragment then
	 * sits in the main container; clearAllData nulls it.
	 */
	private Fragment mCurrentFragment;
	/**
	 * True from onCreate until the splash reports success or failure; while set,
	 * manageBannerAdvertising shows no banner.
	 */
	private boolean mStartupApplicationMode = false;
	/**
	 * mDialog is the lazily built translucent progress dialog, dropped on hide; the other two keep
	 * the profile and exit dialogs last built.
	 */
	private Dialog mSwitchToProfileDialog, mConfirmExitDialog, mDialog;
	/**
	 * True only while clearBackStack pops, so a fragment calling isClearingBackStack() during that
	 * pop can tell a bulk clear from an ordinary back.
	 */
	private boolean mIsClearingBackStack = false;
	/**
	 * Raised before the interstitial is even posted and lowered by any of its listener callbacks;
	 * while true, onBackPressed pops nothing.
	 */
	private boolean mIsInterstitialShowing;
	/**
	 * Shared by the restart mini ad, the delayed restart banner and the regular banners from
	 * manageBannerAdvertising.
	 */
	private WebView mWebViewBottomBanner;
	/**
	 * Given a click limit in onRestart and set back to -1 once an interstitial ends.
	 */
	private ClickCollector mClickCollector;
	private ViewGroup mInterstitialAdvBackground;
	private WebView mWebViewInterstitialAdv;
	/**
	 * Bound to the main looper because it is created in onCreate; defers the interstitial launch
	 * and the restart banner.
	 */
	private Handler mHandler;
	
	/**
	 * True from onRestart until the restart ad chain ends by any of its callbacks, so regular
	 * banners are not loaded into the same web view meanwhile.
	 */
	private boolean mIsAdvRestarting = false;
    
	/**
	 * Sets up the window, clears leftovers, configures the menus and ad views, then puts up the
	 * splash fragment; the splash drives the rest of startup through notifyStartupCompleted or
	 * notifyStartupError.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Runs after super.onCreate, which may have restored fragments from saved state; those
		// under known tags are removed and cached data is dropped before anything new is added.
		clearPreviousExecution();
		// Static settings must be filled before any manager or network call reads them.
		initEnvironment();
		mHandler = new Handler();
		// Has to come before setupSlidingMenu, which configures this field.
		mSlidingMenu = getSlidingMenu();
		setupSlidingMenu();
	    Utils.printFacebookHashKey(this);
	    ImageDownloadService.getInstance().setCacheDirectory(getCacheDir());
	    // The marker written in onSaveInstanceState shows the activity is being re-created, so the
	    // restored back stack is popped and navigation restarts from the splash.
	    if (savedInstanceState != null && savedInstanceState.getString("recover") != null) {
			clearBackStack();
		}
	    mWebViewBottomBanner = (WebView) findViewById(R.id.webView_bottomBanner);
	    mClickCollector = (ClickCollector) findViewById(R.id.clickCollector);
	    mInterstitialAdvBackground = (ViewGroup) findViewById(R.id.interstitial_adv_background);
	    mWebViewInterstitialAdv = (WebView) findViewById(R.id.webView_interstitialAdv);
	    mStartupApplicationMode = true;
		Fragment splashFragment = new SplashFragment();
		// commitAllowingStateLoss lets the commit go through even after state was saved, at the
		// cost of the transaction not being saved itself. No back-stack entry is added, so back
		// from the splash leads to the exit dialog.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, splashFragment, SplashFragment.TAG).commitAllowingStateLoss();
		manageCurrentFragment(splashFragment);
	}
	
	/**
	 * EnvironmentSwitch is initialised before its app id and ad URL pattern are read anywhere.
	 */
	private void initEnvironment() {
		EnvironmentSwitch.init(this);
		Constants.APP_ID = EnvironmentSwitch.getAppid(this);
		Constants.TWITTER_CONSUMER_KEY = getResources().getString(R.string.TWITTER_CONSUMER_KEY);
		Constants.TWITTER_CONSUMER_SECRET = getResources().getString(R.string.TWITTER_CONSUMER_SECRET);
		Constants.FLURRY_API_KEY = getResources().getString(R.string.FLURRY_API_KEY);
		DataManager.CACHE_LIFECYCLE_DURATION = getResources().getInteger(R.integer.CACHE_LIFECYCLE_DURATION);
		SharedPreferencesManager.getInstance().init(getApplicationContext());
		// CookieSyncManager.getInstance throws until createInstance has run, so this must happen
		// before any web view cookie syncing.
		CookieSyncManager.createInstance(this);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        Utils.debug(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // Marks the saved state so that onCreate clears the back stack on re-creation
        outState.putString("recover", "recover");
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions start here and end in onStop, pairing with the activity's visible
		// lifetime.
		FlurryUtils.onStart(this);
	}
	
	@Override
	protected void onRestart() {
		Utils.debug(TAG, "onRestart()");
		super.onRestart();
		// Blocks regular banners until one of the callbacks below clears the flag.
		mIsAdvRestarting = true;
		// The adv settings' restart interstitial comes after that many touches; -1 keeps it off.
		mClickCollector.setClickLimit(DataManager.getInstance().getAdv().getAdvRestartsAfter());
		FlurryUtils.onRestart();
		// The login token is refreshed on every return to the app, as also done when startup
		// completes.
		LoginManager.getInstance().refreshToken();
		AdvertisingManager advManager = new AdvertisingManager();
		advManager.resetWebView();
		// A mini ad goes into the bottom banner first, marked as a restart; only after it loads
		// does a regular banner follow.
		AdvData advData = advManager.prepareAdvMini(EnvironmentSwitch.getAdvUrlPattern());
		advData.isAppRestarted(true);
		advData.setListener(new AdvListener() {
			@Override
			public void onAdvLoaded() {
				// Waits 1000 ms before loading the banner; the gallery check runs when the delay
				// ends, against whatever fragment is current then, matching the rule in
				// manageBannerAdvertising.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!(mCurrentFragment instanceof BaseGalleryDetailFragment)) {
							AdvertisingManager advManager = new AdvertisingManager();
							AdvData data = advManager.prepareAdvBanner(EnvironmentSwitch.getAdvUrlPattern());
							// Every outcome of the banner ends the restart sequence, so the flag
							// cannot stay set after the banner attempt.
							data.setListener(new AdvListener() {
								@Override
								public void onAdvLoadedGhost() {
									mIsAdvRestarting = false;
								}
								
								@Override
								public void onAdvLoaded() {
									mIsAdvRestarting = false;
								}
								
								@Override
								public void onAdvError() {
									mIsAdvRestarting = false;
								}
							});
							advManager.showAdv(mWebViewBottomBanner, data);
						} else {
							mIsAdvRestarting = false;
						}
					}
				}, 1000);
				
			}
			
			// Without a mini ad no banner follows, and the restart sequence ends here.
			@Override
			public void onAdvLoadedGhost() {
				mIsAdvRestarting = false;
			}
			
			@Override
			public void onAdvError() {
				mIsAdvRestarting = false;
			}
		});
		advManager.showAdv(mWebViewBottomBanner, advData);
	}
	
	@Override
	protected void onResume() {
		Utils.debug(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlurryUtils.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.onStop(this);
	}

	/**
	 * Touch mode NONE keeps both menus from opening by swipe during the splash;
	 * notifyStartupCompleted switches it to margin swipes. The left menu leaves 50 dp of content
	 * showing and the right menu 100 dp.
	 */
	private void setupSlidingMenu() {
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffset((int) Utils.dip2Pixels(this, 50));
		mSlidingMenu.setSecondaryBehindOffset((int) Utils.dip2Pixels(this, 100));
		// A scroll scale of 0 keeps the menu still while the content slides over it.
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setFadeEnabled(false);
		setBehindContentView(R.layout.container_left_menu);
		mLeftMenuFragment = new LeftMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.leftContainer, mLeftMenuFragment, LeftMenuFragment.TAG).commitAllowingStateLoss();
		mSlidingMenu.setSecondaryMenu(R.layout.container_right_menu);
		mRightMenuFragment = new RightMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rightContainer, mRightMenuFragment, RightMenuFragment.TAG).commitAllowingStateLoss();
	}
	
	/**
	 * Opens the right menu when it is hidden, otherwise slides back to the content.
	 */
	public void toggleRightMenu() {	
		if (!mSlidingMenu.isSecondaryMenuShowing()) {
			mSlidingMenu.showSecondaryMenu(true);
		} else {
			mSlidingMenu.showContent(true);
		}
	}
	
	/**
	 * Same toggle for the left menu; showContent closes whichever menu is open.
	 */
	public void toggleLeftMenu() {
		if (!mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showMenu(true);
		} else {
			mSlidingMenu.showContent(true);
		}
	}
	
	/**
	 * Removes, in one transaction, every fragment found under a tag listed in Fragments.TAGS;
	 * fragments under other tags stay. Cached data is cleared afterwards.
	 */
	private void clearPreviousExecution() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (String tag : Fragments.TAGS) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				Utils.debug(TAG, "removing fragment :" + fragment.getTag() + " from fragmentTransactions...");
				fragmentTransaction.remove(fragment);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
		clearAllData();
	}
	
	/**
	 * Forgets the current fragment and empties the DataManager cache, so later screens reload
	 * their data.
	 */
	private void clearAllData() {
		Utils.debug(TAG, "clearAllData()");
		mCurrentFragment = null;
		DataManager.getInstance().clearAll();
	}
	
	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and popBackStackImmediate runs
	 * synchronously, so the flag covers the whole pop. With an empty stack only the flag toggles.
	 * mCurrentFragment is not updated here.
	 */
	@Override
	public void clearBackStack() {
		mIsClearingBackStack = true;
		int stackSize = getSupportFragmentManager().getBackStackEntryCount();
		Utils.debug(TAG, "back stack size: " + stackSize);
		if (stackSize > 0) {
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			int newStackSize = getSupportFragmentManager().getBackStackEntryCount();
			Utils.debug(TAG, "new back stack size: " + newStackSize);
		}
		mIsClearingBackStack = false;
	}
	
	@Override
	public void notifyStartupCompleted() {
		Utils.debug(TAG, "notifyStartupCompleted()");
		LoginManager.getInstance().refreshToken();
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mStartupApplicationMode = false;
		mMenuBarFragment = new MenuBarFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_bar_container, mMenuBarFragment, MenuBarFragment.TAG).commitAllowingStateLoss();
		// The bar starts hidden; screens show it through showMenuBar.
		showMenuBar(false);
		updateLeftMenu();
		switchToHome();
	}
	
	private void updateLeftMenu() {
		if (mLeftMenuFragment != null) {
			mLeftMenuFragment.updateItemsVisibility();
		}
	}
	
	@Override
	public void notifyStartupError() {
		mStartupApplicationMode = false;
		String s = Utils.isConnected(getApplicationContext()) ?	getResources().getString(R.string.message_error_downloading_startup_configuration) : getResources().getString(R.string.message_internet_connection_not_available);
		String title = getResources().getString(R.string.label_alert_dialog_title);
		AlertDialog.Builder b = Utils.createOKBuilder(s, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, this);
		b.show();
	}
	
	@Override
	public void notifyWebViewError(String failingUrl) {
	}
	
	/**
	 * The single place that sets mCurrentFragment; every switch and back press passes through it.
	 */
	private void manageCurrentFragment(Fragment newFragment) {
		mCurrentFragment = newFragment;
		Utils.debug(TAG, "mCurrentFragment value: " + newFragment.getTag());
	}
	
	@Override
	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}
	
	@Override
	public int getScreenHeightInPixels() {
		DisplayMetrics metrics = new DisplayMetrics();
	    Display display = getWindowManager().getDefaultDisplay(); 
	    display.getMetrics(metrics);
	    return metrics.heightPixels;
	}
	
	@Override
	public void onBackPressed() {
		if (mIsInterstitialShowing || getSupportFragmentManager().popBackStackImmediate()) {
			//just to update currentFragment object
		} else {
			confirmExit();
		}
		// Whatever sits in the main container after the pop becomes current, keeping
		// mCurrentFragment in step with pops made outside switchTo.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
		manageCurrentFragment(currentFragment);
	}
	
	private void confirmExit() {
		// Cancel has no listener and only dismisses; OK finishes the activity.
		mConfirmExitDialog = new Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name)
				.setMessage(R.string.message_confirm_exit)
				.setPositiveButton(R.string.label_ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.debug(TAG, "closing the app...");
						finish();
					}
				})
				.setNegativeButton(R.string.label_cancel_button, null)
				.create();
		mConfirmExitDialog.show();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA surface for the window.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/* ---------- SWITCHING FRAGMENTS ---------- */
	
	@Override
	public void switchToHome() {
		// Like every switchTo target, whether home goes on the back stack is decided by the
		// fragment's isEndOfTransactionInBackStack.
		HomeFragment newFragment = new HomeFragment();
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_HOME);
		switchTo(newFragment, HomeFragment.TAG);
	}
	
	@Override
	public void switchToSection(String sectionId) {
		Utils.debug(TAG, "switchToSection() with id: " + sectionId);
		try {
			if (Utils.checkProfileRequisitesForSection(sectionId)) {
				performSwitchingToSection(sectionId);
			}
		} catch (SubscriptionNeededException e) {
			showSubscriptionNeededDialog();
		} catch (LoginNeededException e) {
			showLoginNeededDialog();
		}
	}
	
	/**
	 * The Flurry event is logged before the factory runs, so an id for which the factory returns
	 * null still counts a page view but switches nothing.
	 */
	private void performSwitchingToSection(String sectionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.FLURRY_SECTION_ID, sectionId);
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_SECTION_DETAIL, params); 
		BaseCentralFragment newFragment = SectionFragmentFactory.getSectionFragment(sectionId);
		if (newFragment != null) {
			Bundle args = new Bundle();
			args.putString(Constants.BUNDLE_KEY_CURRENT_SECTION_ID, sectionId);
			newFragment.setArguments(args);
			switchTo(newFragment, BaseCentralFragment.TAG);
		}
	}
	
	@Override
	public void switchToArticle(String articleId) {
		Utils.debug(TAG, "switchToArticle() with id: " + articleId);
		try {
			if (Utils.checkProfileRequisitesForArticle(articleId)) {
				performSwitchingToArticle(articleId);
			}
		} catch (SubscriptionNeededException e) {
			showSubscriptionNeededDialog();
		} catch (LoginNeededException e) {
			showLoginNeededDialog();
		}
	}
	
	/**
	 * Applies no profile checks: switchToArticle runs them first, while switchToNewsDetail calls
	 * this directly. The article id travels to the fragment in its arguments.
	 */
	private void performSwitchingToArticle(String articleId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.FLURRY_ARTICLE_ID, articleId);
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_ARTICLE_DETAIL, params); 
		BaseCentralFragment newFragment = ArticleFragmentFactory.getArticleFragmentFrom(articleId);
		Bundle args = new Bundle();
		args.putString(Constants.BUNDLE_KEY_CURRENT_ARTICLE_ID, articleId);
		newFragment.setArguments(args);
		switchTo(newFragment, BaseCentralFragment.TAG);
	}
	
	@Override
	public void switchToGalleryDetail(int position, String id) {
		Utils.debug(TAG, "switchToGalleryDetail()");
		if (mCurrentFragment instanceof NativeArticleFragment) {
			switchToArticleGalleryDetail(position, id);
		} else if (mCurrentFragment instanceof GallerySectionFragment) {
			switchToSectionGalleryDetail(position, id);
		}
	}
	
	private void switchToArticleGalleryDetail(int position, String articleId) {
		Utils.debug(TAG, "switchToArticleGallery() with position: " + position);
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.FLURRY_ARTICLE_ID, articleId);
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_GALLERY_ARTICLE_DETAIL, params);
		BaseGalleryDetailFragment newFragment = new GalleryDetailArticleFragment();
		Bundle args = new Bundle();
		args.putInt(Constants.BUNDLE_KEY_CURRENT_IMAGE_POSITION, position); 
		args.putString(Constants.BUNDLE_KEY_CURRENT_ARTICLE_ID, articleId); 
		newFragment.setArguments(args);
		switchTo(newFragment, GalleryDetailArticleFragment.TAG);
	}
	
	/**
	 * Unlike the article variant, this logs no Flurry event.
	 */
	private void switchToSectionGalleryDetail(int position, String sectionId) {
		Utils.debug(TAG, "switchToSectionGallery() with position: " + position);
		BaseGalleryDetailFragment newFragment = new GalleryDetailSectionFragment();
		Bundle args = new Bundle();
		args.putInt(Constants.BUNDLE_KEY_CURRENT_IMAGE_POSITION, position); 
		args.putString(Constants.BUNDLE_KEY_CURRENT_SECTION_ID, sectionId);
		newFragment.setArguments(args);
		switchTo(newFragment, GalleryDetailSectionFragment.TAG);
	}
	
	@Override
	public void switchToVideo(String videoUrl) {
		Utils.debug(TAG, "switchToVideo()");
		VideoFragment newFragment = new VideoFragment();
		Bundle args = new Bundle();
		args.putString(Constants.BUNDLE_KEY_VIDEO_URL, videoUrl);
		newFragment.setArguments(args);
		switchTo(newFragment, VideoFragment.TAG);
	}
	
	@Override
	public void switchToFavouritesHome() {
		Utils.debug(TAG, "switchToFavourites()");
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_ELENCO_LETTURA); 
		if (DataManager.getInstance().favouriteSectionsMissing()) {
			downloadMissingSections();
		} else if (DataManager.getInstance().favouriteArticlesMissing()) {
			downloadMissingArticles();
		} else {
			performSwitchToFavourites();
		}
	}
	
	private void performSwitchToFavourites() {
		FavouritesHomeFragment newFragment = new FavouritesHomeFragment();
		switchTo(newFragment, FavouritesHomeFragment.TAG);
	}
	
	/**
	 * On success the home data is updated and the article check repeated. Both generalError
	 * overrides only call super, so after a failure the favourites screen is not opened.
	 */
	private void downloadMissingSections() {
		NetworkService.getInstance().getEventList(new NetworkServiceListener() {
			@Override
			public void exhibitionListDownloaded(SectionListModel model) {
				super.exhibitionListDownloaded(model);
				DataManager.getInstance().updateHomeData(model);
				if (DataManager.getInstance().favouriteArticlesMissing()) {
					downloadMissingArticles();	
				} else {
					performSwitchToFavourites();
				}
			}
			@Override
			public void generalError(Exception e) {
				super.generalError(e);
				
			}
			@Override
			public void generalError(int statusCode) {
				super.generalError(statusCode);
			}
		}, getCacheDir().getAbsolutePath());
	}
	
	private void downloadMissingArticles() {
		List<String> idsOfMissingSection = DataManager.getInstance().getSectionsMissing();
		// Success and failure both open favourites, so after a failed download the screen may show
		// with whatever data is cached.
		NewsDownloaderManager.getInstance().downloadSectionsInParallel(new NewsDownloaderListener() {
			@Override
			public void onSuccess() {
				performSwitchToFavourites();
			}
			@Override
			public void onFailure() {
				performSwitchToFavourites();
			}
		}, idsOfMissingSection);
	}
	
	@Override
	public void switchToEventsGuideHome() {
		Utils.debug(TAG, "switchToEventsGuide()");
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_GUIDA_AGLI_EVENTI); 
		EventsGuideHomeFragment newFragment = new EventsGuideHomeFragment();
		switchTo(newFragment, EventsGuideHomeFragment.TAG);
	}
	
	@Override
	public void switchToMapHome() {
		Utils.debug(TAG, "switchToMapForAll()");
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_VICINO_A_TE); 
		MapHomeFragment mapFragment = new MapHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.BUNDLE_KEY_WHAT_TO_SHOW, Constants.BUNDLE_VALUE_SHOW_ALL);
		mapFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mapFragment, MapHomeFragment.TAG).commitAllowingStateLoss();
	}
	
	@Override
	public void switchToMapForSection(String sectionId) {
		Utils.debug(TAG, "switchToMapForSection()");
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.FLURRY_SECTION_ID, sectionId);
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_MAP, params); 
		MapHomeFragment mapFragment = new MapHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.BUNDLE_KEY_WHAT_TO_SHOW, Constants.BUNDLE_VALUE_SHOW_SECTION);
		bundle.putString(Constants.BUNDLE_KEY_CURRENT_SECTION_ID, sectionId);
		mapFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mapFragment, MapHomeFragment.TAG).addToBackStack(null).commitAllowingStateLoss();
	}
	
	@Override
	public void switchToMapForArticle(String articleId) {
		Utils.debug(TAG, "switchToMapForArticle()");
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.FLURRY_ARTICLE_ID, articleId);
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_MAP, params); 
		MapHomeFragment mapFragment = new MapHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.BUNDLE_KEY_WHAT_TO_SHOW, Constants.BUNDLE_VALUE_SHOW_ARTICLE);
		bundle.putString(Constants.BUNDLE_KEY_CURRENT_ARTICLE_ID, articleId);
		mapFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mapFragment, MapHomeFragment.TAG).addToBackStack(null).commitAllowingStateLoss();
	}
	
	@Override
	public void switchToUserProfileHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_PROFILO_UTENTE); 
		if (LoginManager.getInstance().isLogged()) {
			switchToLoggedUserProfile();
		} else {
			switchToNonLoggedUserProfile();
		}
	}
	
	public void switchToLoggedUserProfile() {
		Utils.debug(TAG, "switchToLoggedUserProfile()");
		LoggedProfileHomeFragment newFragment = new LoggedProfileHomeFragment();
		switchTo(newFragment, LoggedProfileHomeFragment.TAG);
	}
	
	private void switchToNonLoggedUserProfile() {
		Utils.debug(TAG, "switchToNonLoggedUserProfile()");
		NonLoggedProfileHomeFragment newFragment = new NonLoggedProfileHomeFragment();
		switchTo(newFragment, NonLoggedProfileHomeFragment.TAG);
	}
	
	@Override
	public boolean doesUserProfileFragmentHaveToSwitch() {
		return !((mCurrentFragment.getTag() == LoggedProfileHomeFragment.TAG) || (mCurrentFragment.getTag() == NonLoggedProfileHomeFragment.TAG));
	}
	
	@Override
	public boolean isPreviousFrgSubscriptionFragmentState() {
		return (mCurrentFragment.getTag() == SubscriptionFragment.TAG) || (mCurrentFragment.getTag() == WebViewFragment.TAG);
	}
	
	@Override
	public void switchToNewsCultureHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_NEWS_CULTURA); 
		NewsShowAndCultureHomeFragment newFragment = new NewsShowAndCultureHomeFragment();
		Bundle args = new Bundle();
		String serviceUrl = DataManager.getInstance().getSettingsMap().get(ServiceNames.CULTURA);
		args.putString(Constants.BUNDLE_KEY_NEWS_SERVICE_URL, serviceUrl);
		String titleTopBar = getResources().getString(R.string.label_top_bar_news_culture);
		args.putString(Constants.BUNDLE_KEY_NEWS_TITLE_TOP_BAR, titleTopBar);
		newFragment.setArguments(args);
		switchTo(newFragment, NewsShowAndCultureHomeFragment.TAG);
	}
	
	@Override
	public void switchToNewsShowHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_NEWS_SPETTACOLI); 
		NewsShowAndCultureHomeFragment newFragment = new NewsShowAndCultureHomeFragment();
		Bundle args = new Bundle();
		String serviceUrl = DataManager.getInstance().getSettingsMap().get(ServiceNames.SPETTACOLI);
		args.putString(Constants.BUNDLE_KEY_NEWS_SERVICE_URL, serviceUrl);
		String titleTopBar = getResources().getString(R.string.label_top_bar_news_shows);
		args.putString(Constants.BUNDLE_KEY_NEWS_TITLE_TOP_BAR, titleTopBar);
		newFragment.setArguments(args);
		switchTo(newFragment, NewsShowAndCultureHomeFragment.TAG);
	}
	
	@Override
	public void switchToNewsDetail(String newsCultureDetailUrl) {
		Utils.debug(TAG, "switchToNewsCultureDetail()");
		String newsId = Utils.byteArrayToHexString(Utils.md5(newsCultureDetailUrl.getBytes()));
		try {
			DataManager.getInstance().getArticleBeanFrom(newsId);
		} catch (MissingArticleException e) {
			BaseArticleBean bean = new NewsShowAndCultureBean(newsId, newsCultureDetailUrl);
			DataManager.getInstance().addNewsCultureArticle(bean);
		}
		performSwitchingToArticle(newsId);
	}
	
	@Override
	public void switchToSubscription() {
		Utils.debug(TAG, "switchToSubscription()");
		SubscriptionFragment newFragment = new SubscriptionFragment();
		switchTo(newFragment, SubscriptionFragment.TAG);
	}
	
	@Override
	public void switchToTwitterWebViewAuthentication(String url) {
		Log.v(TAG, "switchToTwitterWebViewAuthentication()");
		showTranslucentProgressDialog();
		BaseFragment newFragment = new TwitterAuthenticationFragment();
		Bundle args = new Bundle();
		args.putSerializable(Constants.BUNDLE_KEY_URL_TO_VIEW, url);
		newFragment.setArguments(args);
		switchTo(newFragment, TwitterAuthenticationFragment.TAG);
		toggleRightMenu();
	}
	
	@Override
	public void switchToWebView(String url) {
		Utils.debug(TAG, "switchToFaq()");
		BaseFragment newFragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(Constants.BUNDLE_KEY_URL_TO_VIEW, url);
		newFragment.setArguments(args);
		switchTo(newFragment, WebViewFragment.TAG);
	}
	
	/**
	 * The replacement always targets the main container; the new fragment decides whether the
	 * transaction becomes a back-stack entry. mCurrentFragment is set right after the commit is
	 * scheduled, before the transaction has run.
	 */
	private void switchTo(BaseFragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag);
		if (fragment.isEndOfTransactionInBackStack()) {
			Utils.debug("BACKSTACK", "adding to back stack: " + fragment.getTag());
			fragmentTransaction = fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
		manageCurrentFragment(fragment);
		Utils.debug(TAG, "--- Switching to " + tag + " ---");
	}
	
	@Override
	public void switchToImageGalleryHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_GALLERIA_IMMAGINI); 
		BaseFragment newFragment = new ImageGalleryHomeFragment();
		switchTo(newFragment, ImageGalleryHomeFragment.TAG);
	}
	
	@Override
	public void switchToVideoGalleryHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_GALLERIA_VIDEO); 
		BaseFragment newFragment = new VideoGalleryHomeFragment();
		switchTo(newFragment, VideoGalleryHomeFragment.TAG);
	}
	
	@Override
	public void switchToUltimoraDetail(int posOfCurrentNews) {
		BaseFragment newFragment = new UltimoraDetailFragment();
		Bundle args = new Bundle();
		args.putInt(Constants.BUNDLE_KEY_CURRENT_POSITION_OF_ULTIMORA_NEWS, posOfCurrentNews);
		newFragment.setArguments(args);
		switchTo(newFragment, UltimoraDetailFragment.TAG);
	}
	
	@Override
	public void switchToCalendarHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_CALENDARIO); 
		BaseFragment newFragment = new CalendarHomeFragment();
		switchTo(newFragment, CalendarHomeFragment.TAG);
	}
	
	@Override
	public void switchToOtherAppsHome() {
		FlurryUtils.logChangePageEventAndUpdatePageCount(Constants.FLURRY_ALTRE_APP); 
		BaseFragment newFragment = new OtherAppsFragment();
		switchTo(newFragment, OtherAppsFragment.TAG);
	}
	
	@Override
	public void switchToOtherAppsDetail(int position) {
		BaseFragment newFragment = new OtherAppsDetailFragment();
		Bundle args = new Bundle();
		args.putInt(Constants.BUNDLE_KEY_OTHER_APPS_POSITION, position);
		newFragment.setArguments(args);
		switchTo(newFragment, OtherAppsDetailFragment.TAG);
	}
	
	@Override
	public void showTranslucentProgressDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(CorriereEventi.this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.progress_layout);
			mDialog.setCancelable(false);
		}
		mDialog.show();
	}
	
	@Override
	public void hideTranslucentProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	private void showSubscriptionNeededDialog() {
		int messageResource = R.string.message_subscription_needed;
		showProfileDialogWithMessage(messageResource);
	}
	
	private void showLoginNeededDialog() {
		int messageResource = R.string.message_login_needed;
		showProfileDialogWithMessage(messageResource);
	}
	
	/**
	 * Shared by the login and subscription cases, which differ only in message. The profile button
	 * tells the left menu, clears the back stack and opens the profile home, so back from there
	 * cannot return to the blocked screen.
	 */
	private void showProfileDialogWithMessage(int messageResource) {
		int iconDrawable = android.R.drawable.ic_dialog_alert;
		int titleResource = R.string.app_name;
		int positiveButtonResource = R.string.label_profile_button;
		int negativeButtonResource = R.string.label_close_button;
		mSwitchToProfileDialog = new Builder(this).setIcon(iconDrawable)
				.setTitle(titleResource)
				.setMessage(messageResource)
				.setPositiveButton(positiveButtonResource, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mLeftMenuFragment.switchingToUserProfile();
						clearBackStack();
						switchToUserProfileHome();
					}
				})
				.setNegativeButton(negativeButtonResource, null)
				.create();
		mSwitchToProfileDialog.show();
	}
	
	@Override
	public void setCurrentSection(String sectionId) {
		mRightMenuFragment.updateCurrentSection(sectionId);
	}
	
	@Override
	public void setCurrentArticle(String articleId) {
		mRightMenuFragment.updateCurrentArticle(articleId);
	}
	
	@Override
	public void enableMenus(boolean isLeftMenuEnabled, boolean isRightMenuEnabled) {
		if (!isLeftMenuEnabled && !isRightMenuEnabled) {
			mSlidingMenu.setSlidingEnabled(false);
		} else if (isLeftMenuEnabled && isRightMenuEnabled) {
			mSlidingMenu.setSlidingEnabled(true);
			mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		} else if (isLeftMenuEnabled && !isRightMenuEnabled) {
			mSlidingMenu.setSlidingEnabled(true);
			mSlidingMenu.setMode(SlidingMenu.LEFT);
		} else if (!isLeftMenuEnabled && isRightMenuEnabled) {
			mSlidingMenu.setSlidingEnabled(true);
			mSlidingMenu.setMode(SlidingMenu.RIGHT);
		}
	}
	
	@Override
	public void showIconsMenu(boolean isLeftIconMenuVisible, boolean isRightIconMenuVisible) {
		showLeftMenuIcon(isLeftIconMenuVisible);
		showRightMenuIcon(isRightIconMenuVisible);
	}
	
	private void showLeftMenuIcon(boolean show) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.showLeftMenuIcon(show);
		}
	}
	
	private void showRightMenuIcon(boolean show) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.showRightMenuIcon(show);
		}
	}
	
	@Override
	public void showMenuBar(boolean isMenuBarToShow) {
		if (mMenuBarFragment != null) {
			if (isMenuBarToShow) {
				getSupportFragmentManager().beginTransaction().show(mMenuBarFragment).commitAllowingStateLoss();
			} else {
				getSupportFragmentManager().beginTransaction().hide(mMenuBarFragment).commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	public void enableScreenRotation(boolean enable) {
		if (enable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	@Override
	public void setPortraitOrientation(boolean isPortrait) {
		if (isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	public void showTextViewTitleInTopBar(String title) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.showTextTitleHideImage(title);
		}
	}
	
	@Override
	public void hideTextViewTitleInTopBar(boolean hideTextView) {
		if (mMenuBarFragment != null) {
			if (hideTextView) {
				mMenuBarFragment.showImageHideText();
			}
		}
	}
	
	@Override
	public void showUltimoraModule(boolean show) {
		if (mMenuBarFragment != null) {
			if (Utils.getAppVersion(this).equals("1.0")) {
				mMenuBarFragment.showUltimoraContainer(false);
			} else if (Utils.getAppVersion(this).equals("2.0")) {
				mMenuBarFragment.showUltimoraContainer(show);
			}
		}
	}
	
	@Override
	public void addTwitterAccessTokenToPreferences(AccessToken accessToken) {
		Log.v(TAG, "addTwitterAccessTokenToPreferences() with accessToken: " + (accessToken != null));
		if (accessToken != null) {
			Map<String, String> preferences = new HashMap<String, String>();
			preferences.put(Constants.PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
			preferences.put(Constants.PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
			SharedPreferencesManager.getInstance().putTwitterPreferences(preferences);
		}
	}
	
	@Override
	public void addTwitterRequestTokenToPreferences(RequestToken requestToken) {
		Log.v(TAG, "addTwitterAccessTokenToPreferences() with requestToken: " + (requestToken != null));
		if (requestToken != null) {
			Map<String, String> preferences = new HashMap<String, String>();
			preferences.put(Constants.PREF_KEY_REQUEST_TOKEN, requestToken.getToken());
			preferences.put(Constants.PREF_KEY_REQUEST_SECRET, requestToken.getTokenSecret());
			SharedPreferencesManager.getInstance().putTwitterPreferences(preferences);
		}
	}
	
	@Override
	public Map<String, String> getTwitterRequestTokenFromPreferences() {
		Map<String, String> result = new HashMap<String, String>();
		result.put(Constants.PREF_KEY_REQUEST_SECRET, SharedPreferencesManager.getInstance().getTwitterPreference(Constants.PREF_KEY_REQUEST_SECRET));
		result.put(Constants.PREF_KEY_REQUEST_TOKEN, SharedPreferencesManager.getInstance().getTwitterPreference(Constants.PREF_KEY_REQUEST_TOKEN));
		return result;
	}
	
	@Override
	public Map<String, String> getTwitterAccessTokenFromPreferences() {
		Map<String, String> result = new HashMap<String, String>();
		result.put(Constants.PREF_KEY_OAUTH_SECRET, SharedPreferencesManager.getInstance().getTwitterPreference(Constants.PREF_KEY_OAUTH_SECRET));
		result.put(Constants.PREF_KEY_OAUTH_TOKEN, SharedPreferencesManager.getInstance().getTwitterPreference(Constants.PREF_KEY_OAUTH_TOKEN));
		return result;
	}
	
	@Override
	public void sendBackTwitterAuthResponse(String url) {
		mRightMenuFragment.twitterWebviewAuthenticationPerformed(url);
		onBackPressed();
	}
	
	@Override
	public void manageBannerAdvertising(boolean isAdv) {
		if (isStartupApplicationMode() || mIsAdvRestarting || !isAdv || (mCurrentFragment instanceof BaseGalleryDetailFragment)) {
			return;
		}
		AdvertisingManager advManager = new AdvertisingManager();
		AdvData advData = advManager.prepareAdvBanner(EnvironmentSwitch.getAdvUrlPattern());
		advManager.showAdv(mWebViewBottomBanner, advData);
	}
	
	@Override
	public void manageInterstitialAdvertising() {
		Utils.debug(TAG, "manageInterstitialAdvertising()");
		mIsInterstitialShowing = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				launchInterstitial();
			}
		});
	}
	
	private void launchInterstitial() {
		// Every listener callback ends the interstitial state the same way, so back presses are
		// released whichever one arrives.
		AdvertisingManager advManager = new AdvertisingManager();
		AdvData advData = advManager.prepareAdvInterstitial(EnvironmentSwitch.getAdvUrlPattern());
		advData.setListener(new AdvListener() {
			@Override
			public void onAdvLoadedGhost() {
				comeBackFromInterstitial();
			}
			
			@Override
			public void onAdvLoaded() {
				comeBackFromInterstitial();
			}
			
			@Override
			public void onAdvError() {
				comeBackFromInterstitial();
			}
		});
		advData.setParentView(mInterstitialAdvBackground);
		advManager.showAdv(mWebViewInterstitialAdv, advData);
	}
	
	private void comeBackFromInterstitial() {
		// The click limit of -1 stops the collector from asking for another interstitial until
		// onRestart sets a new limit.
		mIsInterstitialShowing = false;
		mClickCollector.setClickLimit(-1);
	}
	
	@Override
	public boolean isInterstitialShowing() {
		return mIsInterstitialShowing;
	}
	
	@Override
	public boolean isStartupApplicationMode() {
		return mStartupApplicationMode;
	}
	
	@Override
	public boolean isClearingBackStack() {
		return mIsClearingBackStack;
	}
	
	@Override
	public void setRightIconOnTopBar(int resource) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.setRightIconMenu(resource);
		}
	}
	
	@Override
	public void setClickListenerToRightMenuButton(View.OnClickListener listener) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.setRightIconMenuClickListener(listener);
		}
	}
	
	@Override
	public void startMenuBarHideAnimation(Animation anim) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.startHideAnimation(anim);
		}
	}
	
	@Override
	public void startMenuBarShowAnimation(Animation anim) {
		if (mMenuBarFragment != null) {
			mMenuBarFragment.startShowAnimation(anim);
		}
	}

}
