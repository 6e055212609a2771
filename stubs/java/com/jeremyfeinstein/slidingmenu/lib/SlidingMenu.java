// Stand-in for the SlidingMenu library's SlidingMenu: a left menu and a secondary right menu kept
// behind the content, opened and closed at once by moving the content aside (no dragging).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds three layers: the menu and the secondary menu behind, the content on top. Opening a menu
 * shows it and moves the content aside, leaving the behind offset of content visible on that
 * side; a tap on that visible strip closes the menu again.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY_MENU = 2;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private int mShowing = SHOWING_CONTENT;
	// Both only act while a menu slides; here menus open at once, so they are only kept.
	private float mBehindScrollScale;
	private boolean mFadeEnabled;
	private boolean mTapOnContent;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		// Added last, so the content draws over the menus and gets touches first.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyShowing();
	}

	public void setContent(int layoutResId) {
		fill(mContent, layoutResId);
	}

	public void setMenu(int layoutResId) {
		fill(mMenu, layoutResId);
	}

	public void setSecondaryMenu(int layoutResId) {
		fill(mSecondaryMenu, layoutResId);
	}

	private void fill(FrameLayout layer, int layoutResId) {
		layer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, layer, true);
	}

	/** LEFT, RIGHT or LEFT_RIGHT: the sides whose menu may open. An open menu of a side left out closes. */
	public void setMode(int mode) {
		mMode = mode;
		closeIfNotAllowed();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
		closeIfNotAllowed();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	/** Width of content left visible beside the menu; the menu is that much narrower than this view. */
	public void setBehindOffset(int offset) {
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
		mMenu.requestLayout();
		applyShowing();
	}

	public void setSecondaryBehindOffset(int offset) {
		((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = offset;
		mSecondaryMenu.requestLayout();
		applyShowing();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return mShowing != SHOWING_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == SHOWING_SECONDARY_MENU;
	}

	/** Opens the left menu if sliding is enabled and the mode has a left side. Moves at once, animated or not. */
	public void showMenu(boolean animate) {
		if (isAllowed(SHOWING_MENU)) {
			mShowing = SHOWING_MENU;
			applyShowing();
		}
	}

	public void showSecondaryMenu(boolean animate) {
		if (isAllowed(SHOWING_SECONDARY_MENU)) {
			mShowing = SHOWING_SECONDARY_MENU;
			applyShowing();
		}
	}

	public void showContent(boolean animate) {
		mShowing = SHOWING_CONTENT;
		applyShowing();
	}

	private boolean isAllowed(int showing) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (showing == SHOWING_MENU) {
			return mMode == LEFT || mMode == LEFT_RIGHT;
		}
		return mMode == RIGHT || mMode == LEFT_RIGHT;
	}

	private void closeIfNotAllowed() {
		if (mShowing != SHOWING_CONTENT && !isAllowed(mShowing)) {
			showContent(false);
		}
	}

	private int menuWidth(FrameLayout menu) {
		LayoutParams params = (LayoutParams) menu.getLayoutParams();
		return Math.max(0, getWidth() - params.leftMargin - params.rightMargin);
	}

	private void applyShowing() {
		mMenu.setVisibility(mShowing == SHOWING_MENU ? View.VISIBLE : View.GONE);
		mSecondaryMenu.setVisibility(mShowing == SHOWING_SECONDARY_MENU ? View.VISIBLE : View.GONE);
		if (mShowing == SHOWING_MENU) {
			mContent.setTranslationX(menuWidth(mMenu));
		} else if (mShowing == SHOWING_SECONDARY_MENU) {
			mContent.setTranslationX(-menuWidth(mSecondaryMenu));
		} else {
			mContent.setTranslationX(0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyShowing();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With a menu open, touches on the strip of content still visible are taken to close it.
		if (mShowing != SHOWING_CONTENT && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float left = mContent.getLeft() + mContent.getTranslationX();
			mTapOnContent = ev.getX() >= left && ev.getX() < left + mContent.getWidth();
			return mTapOnContent;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTapOnContent) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mTapOnContent = false;
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					showContent(true);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
