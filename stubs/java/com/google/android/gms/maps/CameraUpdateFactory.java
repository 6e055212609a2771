// Stand-in for the Google Maps Android API v2 CameraUpdateFactory: camera moves worked out on a
// Web Mercator world 256 pixels wide at zoom 0, doubling with each zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    private static final double WORLD_SIZE = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(latLng, camera.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(latLng, clampZoom(zoom));
            }
        };
    }

    /** Moves the centre by the given pixels at the current zoom: right and down for positive values. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double scale = Math.pow(2, camera.zoom);
                double x = worldX(camera.target) + xPixel / scale;
                double y = worldY(camera.target) + yPixel / scale;
                return new CameraPosition(fromWorld(x, y), camera.zoom);
            }
        };
    }

    /**
     * Centres the bounds at the highest zoom that fits them, padding included, in the map. The map
     * must have been laid out, since the fit depends on its size.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("The map has no size yet, bounds cannot be fitted");
                }
                double west = worldX(bounds.southwest);
                double east = worldX(bounds.northeast);
                double north = worldY(bounds.northeast);
                double south = worldY(bounds.southwest);
                double zoom = MAX_ZOOM;
                if (east > west) {
                    zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / (east - west)));
                }
                if (south > north) {
                    zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / (south - north)));
                }
                return new CameraPosition(fromWorld((west + east) / 2, (north + south) / 2), clampZoom((float) zoom));
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldX(LatLng position) {
        return (position.longitude + 180) / 360 * WORLD_SIZE;
    }

    static double worldY(LatLng position) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE;
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD_SIZE))));
        return new LatLng(latitude, x / WORLD_SIZE * 360 - 180);
    }
}
