// Stand-in for the Google Maps Android API v2 SupportMapFragment: a support Fragment showing a
// plain map view that draws its GoogleMap's markers and passes marker taps to it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // Unlike the real fragment, which renders map tiles, this view shows only a flat
        // background colour and the markers.
        PlainMapView view = new PlainMapView(getActivity());
        mMap = new GoogleMap(view);
        view.mMap = mMap;
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /** Null until the fragment's view has been created. */
    public GoogleMap getMap() {
        return mMap;
    }

    /** Markers are drawn with their icon, or a red dot, standing on their position. */
    private static class PlainMapView extends View {
        private GoogleMap mMap;
        private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mPinSize;
        private boolean mHasSize;

        PlainMapView(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4D8);
            mPinPaint.setColor(0xFFD32F2F);
            mPinSize = (int) (16 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Like a map, the first camera change is reported once the view has a size.
            if (!mHasSize && w > 0 && h > 0) {
                mHasSize = true;
                mMap.notifyCameraChange();
            }
        }

        private Drawable icon(Marker marker) {
            if (marker.getIcon() == null) {
                return null;
            }
            return getResources().getDrawable(marker.getIcon().getResourceId(), getContext().getTheme());
        }

        private Rect bounds(Marker marker, Drawable icon) {
            PointF point = mMap.toScreen(marker.getPosition());
            int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : mPinSize;
            int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : mPinSize;
            int x = Math.round(point.x);
            int y = Math.round(point.y);
            return new Rect(x - width / 2, y - height, x + width - width / 2, y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Marker marker : mMap.getMarkers()) {
                Drawable icon = icon(marker);
                Rect bounds = bounds(marker, icon);
                if (icon != null) {
                    icon.setBounds(bounds);
                    icon.draw(canvas);
                } else {
                    canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPinPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a finger lifted over a marker does anything here, and every touch is consumed;
            // unlike a real map, dragging or pinching never moves the camera.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The marker drawn last is on top, so it is the one tapped.
                List<Marker> markers = mMap.getMarkers();
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker marker = markers.get(i);
                    if (bounds(marker, icon(marker)).contains((int) event.getX(), (int) event.getY())) {
                        mMap.onMarkerTapped(marker);
                        break;
                    }
                }
            }
            return true;
        }
    }
}
