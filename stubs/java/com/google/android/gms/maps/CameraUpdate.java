// Stand-in for the Google Maps Android API v2 CameraUpdate: a camera move made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this move, on a map of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
