/*
 * Stand-in for AdMob's AdRequest (an ad service that can't be had here): an empty request made by
 * its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
