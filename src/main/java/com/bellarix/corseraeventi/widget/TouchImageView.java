package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Gallery page image. The image is fitted and centred in the view through the image matrix; a
 * pinch zooms it up to MAX_SCALE times and a drag pans it while zoomed. GalleryDetailViewPager
 * pages when pagerCanScroll(), or when the zoomed image sits at the edge the drag moves away from.
 * A touch that does not move is a click.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	/** The left edge of the image is at the left edge of the view (or the image is narrower). */
	public boolean onLeftSide = true;
	/** The right edge of the image is at the right edge of the view (or the image is narrower). */
	public boolean onRightSide = true;

	private Matrix mMatrix;
	/** Zoom over the fitted size; MIN_SCALE means not zoomed. */
	private float mSaveScale = MIN_SCALE;
	/** Image size once fitted to the view, before any zoom. */
	private float mFittedWidth;
	private float mFittedHeight;
	private boolean mIsDragging;
	private PointF mLast = new PointF();
	private PointF mStart = new PointF();
	private int mTouchSlop;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Every new image (the default one, then the downloaded one) starts fitted and unzoomed.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImageToView();
	}

	/**
	 * The pager may page freely only while the image is not zoomed.
	 */
	public boolean pagerCanScroll() {
		return mSaveScale == MIN_SCALE;
	}

	public void resetScale() {
		fitImageToView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		PointF current = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(current);
			mStart.set(current);
			mIsDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Unzoomed, fixTranslation keeps the image centred, so only a zoomed image pans.
			if (mIsDragging && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(current.x - mLast.x, current.y - mLast.y);
				fixTranslation();
				mLast.set(current);
			}
			break;
		case MotionEvent.ACTION_UP:
			mIsDragging = false;
			if (Math.abs(current.x - mStart.x) < mTouchSlop && Math.abs(current.y - mStart.y) < mTouchSlop) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// A second finger, or the pager taking the gesture, ends the drag until the next DOWN.
			mIsDragging = false;
			break;
		}
		return true;
	}

	private void fitImageToView() {
		mSaveScale = MIN_SCALE;
		Drawable drawable = getDrawable();
		// The first call can come from the ImageView constructor, before mMatrix exists.
		if (mMatrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		mFittedWidth = scale * drawable.getIntrinsicWidth();
		mFittedHeight = scale * drawable.getIntrinsicHeight();
		mMatrix.setScale(scale, scale);
		fixTranslation();
	}

	/**
	 * A side of the image smaller than the view is centred; a larger one cannot be panned past its
	 * edges. Then the edge flags are updated and the matrix applied.
	 */
	private void fixTranslation() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		float width = mFittedWidth * mSaveScale;
		float height = mFittedHeight * mSaveScale;
		float transX = fixTrans(values[Matrix.MTRANS_X], getWidth(), width);
		float transY = fixTrans(values[Matrix.MTRANS_Y], getHeight(), height);
		mMatrix.postTranslate(transX - values[Matrix.MTRANS_X], transY - values[Matrix.MTRANS_Y]);
		// One pixel of tolerance for float rounding.
		onLeftSide = transX >= -1;
		onRightSide = transX + width <= getWidth() + 1;
		setImageMatrix(mMatrix);
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2;
		}
		return Math.max(viewSize - contentSize, Math.min(trans, 0));
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float previousScale = mSaveScale;
			mSaveScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mSaveScale * detector.getScaleFactor()));
			float factor = mSaveScale / previousScale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			return true;
		}
	}
}
