// Stand-in for the Google Maps Android API v2 Marker: a marker added to the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String mId;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    /** Made by GoogleMap.addMarker, which gives every marker its own id. */
    public Marker(String id, MarkerOptions options) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** Null for the default pin. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
