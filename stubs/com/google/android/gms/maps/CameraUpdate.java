/*
 * Stand-in for Google Maps' CameraUpdate (a map renderer that can't be had here): the target and
 * zoom a GoogleMap moves its camera to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
