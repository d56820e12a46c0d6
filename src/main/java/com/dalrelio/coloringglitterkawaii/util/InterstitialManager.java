package com.dalrelio.coloringglitterkawaii.util;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.dalrelio.coloringglitterkawaii.MyApplication;

/**
 * One interstitial for the whole app, loaded with the app's ad request and shown once loaded.
 */
public class InterstitialManager {
	private static InterstitialManager instance;
	private final InterstitialAd interstitialAd;

	private InterstitialManager(Context context) {
		interstitialAd = new InterstitialAd(context.getApplicationContext());
		interstitialAd.loadAd(MyApplication.getInstance().getAdRequest());
	}

	public static InterstitialManager getInstance(Context context) {
		if (instance == null) instance = new InterstitialManager(context);
		return instance;
	}

	public void showInterstitial() {
		if (interstitialAd.isLoaded()) interstitialAd.show();
	}
}
