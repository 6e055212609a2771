package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class ObservableCustomScrollView extends ScrollView {

	public interface Callbacks {
		/** Called at every scroll change with the new vertical scroll offset in pixels. */
		public void onScrollChanged(int scrollY);
	}

	private Callbacks mCallbacks;

	public ObservableCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}
}
