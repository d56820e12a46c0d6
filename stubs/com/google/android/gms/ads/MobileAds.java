/*
 * Stand-in for the ads SDK's entry point (the ads SDK is not served here). No ad server: there is
 * nothing to initialise.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
