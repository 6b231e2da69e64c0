/*
 * Stand-in for AdMob's AdSize (an ad service that can't be had here): only the size the app asks
 * for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
