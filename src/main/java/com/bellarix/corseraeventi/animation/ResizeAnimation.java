package com.bellarix.corseraeventi.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view by changing its layout params from (fromWidth, fromHeight) to (toWidth, toHeight),
 * relaying out at every step. The size keeps the last value when the animation ends.
 */
public class ResizeAnimation extends Animation {
	
	private static final long DURATION = 500;
	
	private View mView;
	private int mFromWidth;
	private int mFromHeight;
	private int mToWidth;
	private int mToHeight;

	public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		mView = view;
		mFromWidth = fromWidth;
		mFromHeight = fromHeight;
		mToWidth = toWidth;
		mToHeight = toHeight;
		// Callers only start the animation, so the duration is set here.
		setDuration(DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
		params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
