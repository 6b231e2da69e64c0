/*
 * Stand-in for Google Maps' CameraUpdateFactory (a map renderer that can't be had here): makes
 * the one kind of CameraUpdate the app uses.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
