/*
 * Stand-in for Google Maps' UiSettings (a map renderer that can't be had here): keeps the gesture
 * setting the app makes.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
    }
}
