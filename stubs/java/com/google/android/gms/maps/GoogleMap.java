// Stand-in for the Google Maps Android API v2 GoogleMap: keeps the markers, the camera and the
// listeners of the plain map view made by SupportMapFragment.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private int mNextMarkerId;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /** The markers in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        mView.invalidate();
        notifyCameraChange();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /**
     * Reported after the change, as a map does once it has drawn it, to the listener set by then
     * with the camera current by then. So a listener may move the camera itself.
     */
    void notifyCameraChange() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCamera);
                }
            }
        });
    }

    /** Where a position shows in the view under the current camera. */
    PointF toScreen(LatLng position) {
        double scale = Math.pow(2, mCamera.zoom);
        double x = (CameraUpdateFactory.worldX(position) - CameraUpdateFactory.worldX(mCamera.target)) * scale;
        double y = (CameraUpdateFactory.worldY(position) - CameraUpdateFactory.worldY(mCamera.target)) * scale;
        return new PointF((float) x + mView.getWidth() / 2f, (float) y + mView.getHeight() / 2f);
    }

    /** A tapped marker goes to the listener; unless it returns true, the camera centres on the marker. */
    void onMarkerTapped(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }
}
