// Stand-in for the Google Maps Android API v2 BitmapDescriptor: the drawable resource a marker is
// drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
