/*
 * Stand-in for the ads SDK's full-screen ad (the ads SDK is not served here). No ad server: a
 * request never loads an ad, so there is never anything to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
