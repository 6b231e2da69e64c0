/*
 * Stand-in for Google Maps' MarkerOptions (a map renderer that can't be had here): where a marker
 * goes.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
