/*
 * Counts touches passing through a FrameLayout and asks the hosting context, cast to Bridge, to
 * show an interstitial ad once the count reaches a limit. setClickLimit stores the limit, hides
 * the view for negative limits, and with a limit of zero shows the ad at once if allowed. Touches
 * are counted only when ads are enabled, no interstitial is showing and the current fragment is
 * not a gallery detail. The context must implement Bridge, or the casts throw.
 */
package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.fragment.BaseGalleryDetailFragment;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;
import com.bellarix.corseraeventi.util.Utils;

public class ClickCollector extends FrameLayout {
	
	private static final String TAG = ClickCollector.class.getSimpleName();
	/**
	 * Negative hides the view. Zero fires only once, in setClickLimit, because touches count from
	 * 1 and never equal 0.
	 */
	private int mClickLimit;
	private int mClicks = 0;

	public ClickCollector(Context context) {
		super(context);
	}

	public ClickCollector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickCollector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setClickLimit(int clickLimit) {
		mClickLimit = clickLimit;
		manageVisibility();
		if(clickLimit == 0 && checkInterstitialCondition()) {
			showInterstitial();
		}
	}
	
	private void manageVisibility() {
		if(mClickLimit >= 0) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	public void resetClicks(){
		mClicks = 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(checkInterstitialCondition()) {
			int clickPerformed = updateClickPerformed();
			if(clickPerformed == mClickLimit) {
				resetClicks();
				showInterstitial();
			}
		}
		// Returning false on a down event means the rest of that gesture is usually not delivered
		// here, so a gesture tends to count once and the touch stays free for other views.
		return false;
	}
	
	private boolean checkInterstitialCondition() {
		boolean allowed = true;
		boolean isInterstitialShowing = ((Bridge) getContext()).isInterstitialShowing();
		Fragment currentFragment = ((Bridge) getContext()).getCurrentFragment();
		boolean isInGallery = currentFragment instanceof BaseGalleryDetailFragment;
		if(!EnvironmentSwitch._isAdvEnabled || isInterstitialShowing || isInGallery) {
			allowed = false;
		}
		return allowed;
	}
	
	private int updateClickPerformed() {
		Utils.debug(TAG, "onTouchEvent(): click number: " + mClicks);
		// Returns the value after the increment. With a limit of 3, touches yield 1, 2, 3, so
		// the third one shows the interstitial.
		return ++mClicks;
	}
	
	private void showInterstitial() {
		((Bridge) getContext()).manageInterstitialAdvertising();
	}
}
