/*
 * Reads back the positions of the markers the app added to a map view, so tests can assert on
 * them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test access to what the app put on a Google Maps stand-in. */
public class TestMaps {

    public static List<LatLng> markers(MapView view) throws ReflectiveOperationException {
        // The position is read by reflection from MarkerOptions' declared field "position"; if
        // that field is absent, a ReflectiveOperationException is thrown.
        Field position = MarkerOptions.class.getDeclaredField("position");
        position.setAccessible(true);
        List<LatLng> markers = new ArrayList<>();
        for (MarkerOptions options : view.map.markers) {
            markers.add((LatLng) position.get(options));
        }
        return markers;
    }
}
