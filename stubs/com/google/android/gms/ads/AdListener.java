/*
 * Stand-in for AdMob's AdListener (an ad service that can't be had here): the ad callbacks, which
 * the stand-in AdView never calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
