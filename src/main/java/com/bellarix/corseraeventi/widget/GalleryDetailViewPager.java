/*
 * A ViewPager for gallery images that allows a page swipe only when the current TouchImageView
 * permits it. Either the view reports pagerCanScroll, or it sits at its left or right edge and the
 * finger moves away from that edge. handleMotionEvent records the down point in last and returns
 * the x/y offset from it on move and up. Interception also tracks whether the finger travelled
 * past a density-scaled threshold, so a tap that lifts without moving is not intercepted.
 * setCurrentView must be called before touches arrive; otherwise the null view throws, the
 * exception is caught and false is returned.
 */
package com.bellarix.corseraeventi.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class GalleryDetailViewPager extends ViewPager {

    private TouchImageView mCurrentView;

    /**
     * Cleared on each down and set by a move past the threshold; an up while it is false returns
     * without intercepting.
     */
    private boolean mMoveOccured;

    PointF last;

    /**
     * Ten density-independent pixels in pixels, e.g. 20 px on a density-2 screen.
     */
    private final float MOVE_THRESHOLD_DP = 10 * getResources().getDisplayMetrics().density;

    public GalleryDetailViewPager(Context context) {
        super(context);
    }

    public GalleryDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for down and other actions. For move and up it returns {dx, dy} of the first
     * pointer from the last down, e.g. down at (100,50) and move to (80,55) gives {-20, 5}.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                return new float[] {
                        curr.x - last.x, curr.y - last.y
                };
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean value = false;
        try {

            // The up always reaches ViewPager, so the pager sees the end of every gesture even
            // when the checks below return false.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                super.onTouchEvent(event);
            float[] difference = handleMotionEvent(event);
            if (mCurrentView.pagerCanScroll()) {
                value = super.onTouchEvent(event);
            } else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
                value = super.onTouchEvent(event);
            } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
                value = super.onTouchEvent(event);
            } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
                value = super.onTouchEvent(event);
            }
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean value = false;
        try {
            float[] difference = handleMotionEvent(event);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                mMoveOccured = false;
                super.onInterceptTouchEvent(event);
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                if(!mMoveOccured) {
                    return value;
                }
                super.onInterceptTouchEvent(event);
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                // Components are compared by size against the threshold, in either direction.
                if(difference != null && (Math.abs(difference[0]) > MOVE_THRESHOLD_DP || Math.abs(difference[1]) > MOVE_THRESHOLD_DP)) {
                    mMoveOccured = true;
                }
                super.onInterceptTouchEvent(event);
            }
            if (mCurrentView.pagerCanScroll()) {
                value = super.onInterceptTouchEvent(event);
            } else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
                value = super.onInterceptTouchEvent(event);
            } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
                value = super.onInterceptTouchEvent(event);
            } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
                value = super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            Log.v("galleryviewpager", "event.getPointerCount(): " + event.getPointerCount());
        }
        return value;

    }

    public TouchImageView getCurrentView() {
        return mCurrentView;
    }

    public void setCurrentView(TouchImageView currentView) {
        this.mCurrentView = currentView;
    }
}
