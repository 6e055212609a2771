package com.bellarix.corseraeventi.fragment;

/**
 * Base {@link Fragment} class, implementing the common behavior of central fragments.<br>
 * This fragment plays the role of central fragment in the master detail
 * paradigm. It's a base class for the application fragments which show the elaborated
 * content.<br>
 * By default the menu bar is visible and the left menu is enabled.
 */
public class BaseCentralFragment extends BaseFragment {
	
	/* <b>TAG</b> is the constant for debugging */
	public static String TAG = BaseCentralFragment.class.getSimpleName();

	/* <i>mIsLeftIconMenuVisible</i> is the JAVA flag (<i>boolean</i>) to set him to visible <b><i>true</i></b>:<br> 
	 * when is set to <b><i>true</i></b> the left icon menu is visible, when is set to <b><i>false</i></b> the left icon menu is hidden;<br>
	 * <b>default: true</b> */
	protected boolean mIsLeftIconMenuVisible = true;
	
	/* <i>mIsRightMenuIconVisible</i> is the JAVA flag (<i>boolean</i>) to set him to visible <b><i>true</i></b>:<br> 
	 * when is set to <b><i>true</i></b> the right icon menu is visible, when is set to <b><i>false</i></b> the right icon menu is hidden;<br>
	 * <b>default: false</b> */
	protected boolean mIsRightMenuIconVisible = false;

	/* <i>mIsLeftMenuEnabled</i> is the JAVA flag (<i>boolean</i>) to set him to enable <b><i>true</i></b>:<br> 
	 * when it is set to <b><i>true</i></b> the left side menu is enable and the
	 * user can to slide the left menu,when is set to <b><i>false</i></b> the left side menu is NOT enable and the
	 * user can not to slide up the left menu;<br>
	 * <b>default: true */
	protected boolean mIsLeftMenuEnabled = true;
	
	/* <i>mIsRightMenuEnabled</i> is the JAVA flag (<i>boolean</i>) to set him to enable <b><i>true</i></b>:<br> 
	 * when it is set to <b><i>true</i></b> the right side menu is enable and the
	 * user can to slide the right menu,when is set to <b><i>false</i></b> the right side menu is NOT enable and the
	 * user can not to slide up the right menu;<br>
	 * <b>default: false */
	protected boolean mIsRightMenuEnabled = false;
	
	/* <i>mIsMenuBarToShow</i> is the JAVA flag (<i>boolean</i>) to set him to visible <b><i>true</i></b>:<br> 
	 * when it is set to <b><i>true</i></b> the menu bar is visible, when is set to <b><i>false</i></b> the menu bar is hidden;<br> 
	 * <b>default: true</b> */
	protected boolean mIsMenuBarToShow = true;
	
	/* <i>mIsScreenRotationEnabled</i> is the JAVA flag (<i>boolean</i>) to enable the screen rotation <b><i>true</i></b>:<br> 
	 * when it is set to <b><i>true</i></b> the screen rotation is enabled; <br>
	 * <b>default: false</b> */
	protected boolean mIsScreenRotationEnabled = false;
	
	/* <i>mIsPortraitOriented</i> is the JAVA flag (<i>boolean</i>) to set the orientation portrait <b><i>true</i></b>:<br>
	 * when it is set to <b><i>true</i></b> the orientation is portrait;<br>
	 * <b>default: true</b> */
	protected boolean mIsPortraitOriented = true;
	
	/* <i>mIsTextViewInTopBarToHide</i> is the JAVA flag (<i>boolean</i>) to set text view title in top bar visible <b><i>false</i></b>:<br>
	 * when it is set to <b><i>false</i></b> the text view in top bar is visible;<br>
	 * <b>default: true</b> */
	protected boolean mIsTextViewInTopBarToHide = true;
	
	/* <i>mIsUltimoraToShow</i> is the JAVA flag (<i>boolean</i>) to set the ultimora module visible <b><i>true</i></b>:<br>
	 * when it is set to <b><i>true</i></b> the ultimora module is shown;<br>
	 * default: false */
	protected boolean mIsUltimoraToShow = false;
	
	/**
	 * The standard Android life cycle method executed as soon as the fragment becomes
	 * visible to the user.
	 */
	@Override
	public void onResume() {
		// mBridge is assigned in onActivityCreated, which the fragment lifecycle runs before
		// onResume, so it is set by now.
		super.onResume();
		
		// While the bridge reports the back stack is being cleared, none of these flags are
		// pushed, so fragments resumed only in passing do not change the top bar, menus or
		// orientation.
		if (!mBridge.isClearingBackStack()) { 
			// Each call hands one field to the bridge, so subclasses change the screen by setting
			// fields in their constructor, before the first onResume.
			showMenuBar();
			showIconsMenu();		
			enableMenus();
			setScreenOrientation();
			enableScreenRotation();
			hideTextViewTitleInTopBar();
			showUltimoraModule();
		}		
	}

	/**
	 * Allows to hide progress dialog and maintain the same visual style
	 * of progress UI management.
	 */
	protected void hideProgressDialog() {
		
		// Posting through mHandler runs the call later on the thread that created the handler, so
		// this may be called from any thread. It needs onActivityCreated to have run first.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				mBridge.hideTranslucentProgressDialog();
			}
		});
	}
	
	/**
	 * Allows to show progress dialog and maintain the same visual style
	 * of progress UI management.
	 */
	protected void showProgressDialog() {
		
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				mBridge.showTranslucentProgressDialog();
			}
		});
	}
	
	private void showMenuBar() {
		mBridge.showMenuBar(mIsMenuBarToShow);
	}
	
	private void showIconsMenu() {
		// Enabling the right menu forces its icon visible. The field stays true afterwards, even
		// if mIsRightMenuEnabled is cleared later.
		if (mIsRightMenuEnabled) 
			mIsRightMenuIconVisible = true;
		
		mBridge.showIconsMenu(mIsLeftIconMenuVisible, mIsRightMenuIconVisible);
	}
	
	private void enableMenus() {
		mBridge.enableMenus(mIsLeftMenuEnabled, mIsRightMenuEnabled);	
	}

	private void enableScreenRotation() {
		mBridge.enableScreenRotation(mIsScreenRotationEnabled);
	}

	private void setScreenOrientation() {
		mBridge.setPortraitOrientation(mIsPortraitOriented);		
	}

	private void hideTextViewTitleInTopBar() {
		mBridge.hideTextViewTitleInTopBar(mIsTextViewInTopBarToHide);
	}
	
	private void showUltimoraModule() {
		mBridge.showUltimoraModule(mIsUltimoraToShow);
	}
}
