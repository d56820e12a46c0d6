/*
 * Keeps app-wide state in one shared instance: whether ads are shown, whether ad requests ask for
 * non-personalized ads, and a rewarded flag for each selection page. On creation it loads the
 * sound effects, starts analytics and clears the rewarded flags, and screens then call
 * getAdRequest to build ad requests.
 */
package com.dalrelio.coloringglitterkawaii;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.braveren.coloringlib.Sound;
import com.dalrelio.coloringglitterkawaii.selection.SelectionActivity;

import java.util.Arrays;

public class MyApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;

	private boolean showAds = true;

	private boolean NPA = false;

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.instance = this;
		initSound();
		new FlurryAgent.Builder().withLogEnabled(true).build(this, getString(R.string.flurry_api_key));
		Arrays.fill(rewarded, false);
	}

	public static MyApplication getInstance() {
		return MyApplication.instance;
	}

	public AdRequest getAdRequest() {
		Bundle bundle = new Bundle();
		// Each request limits ad content to the G rating; when NPA is set it also adds "npa"="1",
		// which asks for non-personalized ads.
		bundle.putString("max_ad_content_rating", "G");
		if (NPA) {
			bundle.putString("npa", "1");
			Log.d("npa", "1");
		} else {
			Log.d("npa", "0");
		}
		return new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, bundle)
				.addTestDevice("A3B1D6C6CB34041E91F36A3DA41831AF")
				.addTestDevice("C8F1B921449B986BF092BF0D72A2D031")
				.addTestDevice("9F829711F5CE70D10142C62FDAD4FCF7")
				.build();
	}

	private void initSound() {
		Sound.enableSoundPool();
		// The click and tweet effects are registered only if the library map exists once the pool
		// is enabled.
		if (Sound.getMap() != null) {
			Sound.getMap().put("click", Sound.loadSound(R.raw.click, this));
			Sound.getMap().put("tweet", Sound.loadSound(R.raw.tweet, this));
		}
	}

	public boolean getShowAds() {
		return showAds;
	}

	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}

	/**
	 * Holds one flag per selection page, indexed 0 to PAGES_N - 1; setRewarded can only set a
	 * flag, never clear it.
	 */
	private Boolean[] rewarded = new Boolean[SelectionActivity.PAGES_N];
	public boolean getRewarded(int i) {
		return rewarded[i];
	}
	public void setRewarded(int i) {
		rewarded[i] = true;
	}

	public void setNPA(boolean NPA) {
		this.NPA = NPA;
	}
}
