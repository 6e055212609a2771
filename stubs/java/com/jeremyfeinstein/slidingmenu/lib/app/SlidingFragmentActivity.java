// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a support FragmentActivity whose
// window holds one SlidingMenu, with the activity's content and both menus inside it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * setContentView puts the layout in the menu's content layer and the SlidingMenu in the window,
 * so the menus sit in the same view tree as the content: findViewById finds views in all three,
 * and fragments can be placed in containers of the menus.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not put in the window yet, so window features can still be requested before setContentView.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(layoutResID);
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
