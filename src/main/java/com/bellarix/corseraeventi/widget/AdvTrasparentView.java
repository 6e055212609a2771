/*
 * A FrameLayout that swallows touches: it intercepts every event before its children see it and
 * reports each as handled, so nothing inside it reacts to touch. Both handlers only write a debug
 * line.
 */
package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bellarix.corseraeventi.util.Utils;

public class AdvTrasparentView extends FrameLayout {
	
	private static final String TAG = AdvTrasparentView.class.getSimpleName();

	public AdvTrasparentView(Context context) {
		super(context);
	}

	public AdvTrasparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvTrasparentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Utils.debug(TAG, "onTouchEvent()");
		// Returning true also keeps the rest of the gesture coming here.
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Utils.debug(TAG, "onInterceptTouchEvent()");
		return true;
	}
}
