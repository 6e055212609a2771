/*
 * Collects in one string array the tag names of the app's fragments, most of them read from each
 * fragment class's TAG constant.
 */
package com.bellarix.corseraeventi.fragment;

/**
 * Contains all the fragment definition for current project
 *
 */
public final class Fragments {

    /**
     * Private so the class is used only through its static array.
     */
    private Fragments() {
        // no instances
    }

    /**
     * Each entry comes from a class's TAG constant except the menu bar one, which is written as a
     * literal string.
     */
    public static final String[] TAGS = {EventsGuideHomeFragment.TAG,
                                         FavouritesHomeFragment.TAG,
                                         GalleryDetailArticleFragment.TAG,
                                         HomeFragment.TAG,
                                         LoggedProfileHomeFragment.TAG,
                                         LeftMenuFragment.TAG,
                                         MapHomeFragment.TAG,
                                         "MenuBarFragment",
                                         NativeArticleFragment.TAG,
                                         NativeSectionFragment.TAG,
                                         SplashFragment.TAG,
                                         RightMenuFragment.TAG,
                                         SubscriptionFragment.TAG,
                                         TwitterAuthenticationFragment.TAG,
                                         NonLoggedProfileHomeFragment.TAG,
                                         VideoFragment.TAG,
                                         WebArticleFragment.TAG,
                                         WebSectionFragment.TAG,
                                         ImageGalleryHomeFragment.TAG,
                                         VideoGalleryFragmentOld.TAG, 
                                         NewsShowAndCultureHomeFragment.TAG, 
                                         NewsShowAndCultureDetailFragment.TAG
                                        };

}
