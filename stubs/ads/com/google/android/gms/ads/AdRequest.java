/*
 * Stand-in for the ad service's request (Google Mobile Ads), which can't be had here. It is not the real
 * SDK and carries nothing.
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
