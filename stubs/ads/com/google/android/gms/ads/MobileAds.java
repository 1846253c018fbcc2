/*
 * Stand-in for the ad service's start-up call (Google Mobile Ads), which can't be had here. It is not the
 * real SDK and does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
