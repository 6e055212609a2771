/*
 * A LinearLayout whose interception of its children's touches is switched on and off by
 * startInterceptingTouchEvent and stopInterceptingTouchEvent; by default children get them. Its
 * own onTouchEvent never consumes, so intercepted events are left unhandled here.
 */
package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MenuBarContainer extends LinearLayout{
	
	private boolean mInterceptTouchEvent = false;

	public MenuBarContainer(Context context) {
		super(context);
				
	}
	
	public MenuBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mInterceptTouchEvent;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	/** Let the layout to intercept touch events */
	public void startInterceptingTouchEvent() {
		mInterceptTouchEvent = true;
	}
	
	/** Reset default intercept parameter */
	public void stopInterceptingTouchEvent() {
		mInterceptTouchEvent = false;
	}

}
