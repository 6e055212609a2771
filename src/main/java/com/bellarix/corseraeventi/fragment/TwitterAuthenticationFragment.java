/*
 * Configures the inherited web-view fragment to run without the menu bar or side menus, and to
 * report itself as the end of a back-stack transaction.
 */
package com.bellarix.corseraeventi.fragment;

public class TwitterAuthenticationFragment extends WebViewFragment {

	public static final String TAG = TwitterAuthenticationFragment.class.getSimpleName();
	
	public TwitterAuthenticationFragment() {
		mIsMenuBarToShow = false;
		mIsLeftMenuEnabled = false;
		mIsRightMenuEnabled = false;
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}

    @Override
    public void onResume() {
    	super.onResume();
    }
}
