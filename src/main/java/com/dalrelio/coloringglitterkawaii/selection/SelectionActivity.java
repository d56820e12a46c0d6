/*
 * Runs the picture-selection screen: a ViewPager of PAGES_N pages with arrow buttons and tab dots,
 * background music controls, a banner ad and a rate-me prompt. Tapping a thumbnail opens
 * ColoringActivity with that picture's number. Each onStart rebuilds the pager and restores
 * savedPosition. The continueMusic flag decides whether onPause stops the music. It is true while
 * moving to a coloring screen and false while this screen is playing music. The rate, share and
 * promo buttons open dialogs or start intents to other apps.
 */
package com.dalrelio.coloringglitterkawaii.selection;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.braveren.coloringlib.Sound;
import com.dalrelio.coloringglitterkawaii.ColoringActivity;
import com.dalrelio.coloringglitterkawaii.MyApplication;
import com.dalrelio.coloringglitterkawaii.R;
import com.dalrelio.coloringglitterkawaii.util.MusicManager;
import com.dalrelio.coloringglitterkawaii.util.TabLayoutHelper;

import hotchemi.android.rate.AppRate;

import java.util.HashMap;
import java.util.Map;

public class SelectionActivity extends FragmentActivity {

	/**
	 * Passed to AppRate in initRateMe as the number of launches and the days since install needed
	 * before the rate dialog can appear.
	 */
	static final int RATE_ME_LAUNCHES = 3;
	static final int RATE_ME_DAYS = 3;
	/**
	 * Total page count: pages 0 to 16 each hold four pictures, and page 17 is the final page
	 * served by SelectionFragmentLast.
	 */
	public static final int PAGES_N = 18;

	private ViewPager pager;
	private TabLayout tabLayout;
	private TabLayoutHelper tabLayoutHelper;


	private ImageButton leftArrow;
	private ImageButton rightArrow;

	private ImageView buttonSoundOff;
	private ImageView buttonSoundOn;

	/**
	 * Remembers the selected page between onStart calls, because initPager builds a new adapter
	 * each time and needs this to restore the position.
	 */
	private int savedPosition = 0;
	/**
	 * When true, onPause leaves the music playing, so it carries on into the coloring screen;
	 * initSoundOnOff resets it to false whenever sound is enabled.
	 */
	private boolean continueMusic = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection);

		buttonSoundOff = findViewById(R.id.buttonSoundOff);
		buttonSoundOn = findViewById(R.id.buttonSoundOn);

		initAds();
		// monitor must record this launch before the check, so that the conditions include the
		// current launch.
		initRateMe();
		showRateMe();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The arrow buttons must be looked up before initPager, because the page listener changes
		// their visibility; initTabDotLayout needs the pager that initPager sets up.
		initButtonArrow();
		initPager();
		initTabDotLayout();
	}


	@Override
	protected void onResume() {
		super.onResume();
		initSoundOnOff();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic) {
			MusicManager.pause();
		}
	}

	public void onSoundOffClick(View view) {
		MusicManager.setSoundEnable(false);
		initSoundOnOff();
	}

	public void onSoundOnClick(View view) {
		MusicManager.setSoundEnable(true);
		initSoundOnOff();
	}

	/**
	 * Runs on every resume and toggle, so each one shows the button for the opposite state and
	 * starts or pauses the music to match.
	 */
	private void initSoundOnOff() {
		if (MusicManager.isSoundEnable()) {
			buttonSoundOff.setVisibility(View.VISIBLE);
			buttonSoundOn.setVisibility(View.INVISIBLE);
			continueMusic = false;
			MusicManager.start(this, 0);
		} else {
			buttonSoundOn.setVisibility(View.VISIBLE);
			buttonSoundOff.setVisibility(View.INVISIBLE);
			// Pauses only if this screen had been playing music; if the flag is still true from a
			// coloring-screen launch, the music is left alone.
			if (!continueMusic) {
				MusicManager.pause();
			}
		}
	}

	private void initButtonArrow() {
		leftArrow = findViewById(R.id.page_prev);
		rightArrow = findViewById(R.id.page_next);
	}

	public void onPrevPageClick(View view) {
		Sound.playSound("click");
		int p = pager.getCurrentItem();
		// Stops at the ends: page 0 has no previous page, and page PAGES_N - 1 = 17 has no next
		// page.
		if (p > 0) {
			pager.setCurrentItem(p - 1, true);
		}
	}

	public void onNextPageClick(View view) {
		Sound.playSound("click");
		int p = pager.getCurrentItem();
		if (p < PAGES_N - 1) {
			pager.setCurrentItem(p + 1, true);
		}
	}

	private void initPager() {
		pager = findViewById(R.id.pager);

		SelectionPagerAdapter pagerAdapter = new SelectionPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The listener is added after this call, so the restored position does not run
		// onPageSelected.
		pager.setCurrentItem(savedPosition);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				savedPosition = position;

				// Hides the left arrow on page 0 and the right arrow on page 17, so the user
				// cannot step past either end.
				if (position == 0) {
					leftArrow.setVisibility(View.INVISIBLE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
				}

				if (position == PAGES_N - 1) {
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					rightArrow.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void initTabDotLayout() {
		tabLayout = findViewById(R.id.tabDots);
		// With autoRefresh set to true, the tabs are rebuilt from the adapter, one per page, so
		// each custom dot view is applied again in setupTabView.
		tabLayout.setupWithViewPager(pager, true);
		setupTabView();
	}

	public void setupTabView() {
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(R.layout.custom_tab);
			}
		}
	}

	private void initRateMe() {
		AppRate.with(this).setInstallDays(RATE_ME_DAYS).setLaunchTimes(RATE_ME_LAUNCHES).monitor();
	}

	private void showRateMe() {
		AppRate.showRateDialogIfMeetsConditions(this);
	}

	private void initAds() {
		if (MyApplication.getInstance().getShowAds()) {
			AdView adView = findViewById(R.id.adView);
			adView.loadAd(MyApplication.getInstance().getAdRequest());
		}
	}

	public void onImageClick(View view) {

		Map<String, String> params = new HashMap<>();
		// The tag is the Integer picture number set by SelectionFragment, from 1 on page 0 to 68
		// on page 16.
		params.put("picI", Integer.toString((int) view.getTag()));
		FlurryAgent.logEvent("Selection_Image_Click", params);

		Intent intent = new Intent(this, ColoringActivity.class);
		intent.putExtra("picI", (int) view.getTag());
		// The picture number and the fixed category 1 path are sent to the coloring screen as
		// extras.
		intent.putExtra("sCategoryNumber", "1/pic_b/");
		intent.putExtra("nCategoryNumber", 1);
		// Set just before leaving, so the onPause that follows keeps the music playing into the
		// coloring screen.
		continueMusic = true;
		startActivity(intent);

	}

	public void onRateClick(View view) {

		FlurryAgent.logEvent("Selection_Rate_Click");
		Sound.playSound("click");

		// A two-step prompt: answering no offers to send an email, and answering yes offers to
		// open the store listing; each inner dialog is shown before the first one is dismissed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.rate_like);
		builder.setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				AlertDialog.Builder mailBuilder = new AlertDialog.Builder(SelectionActivity.this);
				mailBuilder.setMessage(R.string.rate_mail);
				mailBuilder.setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				mailBuilder.setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showMail();
						dialog.dismiss();
					}
				});
				mailBuilder.create().show();

				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AlertDialog.Builder marketBuilder = new AlertDialog.Builder(SelectionActivity.this);
				marketBuilder.setMessage(R.string.rate_market);
				marketBuilder.setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				marketBuilder.setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showMarket(getPackageName());
						dialog.dismiss();
					}
				});
				marketBuilder.create().show();
				dialog.dismiss();
			}
		});
		builder.create().show();


	}

	public void onShareClick(View view) {
		Sound.playSound("click");
		FlurryAgent.logEvent("Selection_Share_Click");
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String subject = getString(R.string.share_subject);
		// The message is the share text, a space, and then the store-link prefix followed by this
		// package name.
		String text = getString(R.string.share_body)
				+ " "
				+ getString(R.string.market_url_details_prefix)
				+ getPackageName();

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
	}

	private void showMail() {
		// The subject and body are URI-encoded so that spaces and symbols survive in the mailto
		// query; the address is inserted as it is.
		String uriText =
				"mailto:" + getString(R.string.mail_email) + "?subject=" +
						Uri.encode(getString(R.string.mail_subject)) + "&body=" +
						Uri.encode(getString(R.string.mail_body));
		Uri uri = Uri.parse(uriText);

		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(uri);
		startActivity(Intent.createChooser(sendIntent, "Send email"));
	}

	private void showMarket(String packageName) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// Opens the store page for any package name, which is this app's own name for rating and a
		// view tag for promos.
		sendIntent.setData(Uri.parse("market://details?id=" + packageName));
		startActivity(sendIntent);
	}

	public void onPromoClick(View view) {
		// The promo view's tag must be the package name of the promoted app; it is logged and then
		// opened in the store.
		String tag = view.getTag().toString();
		Sound.playSound("click");
		Map<String, String> params = new HashMap<>();
		params.put("promo_tag", tag);
		FlurryAgent.logEvent("Selection_Promo_Click", params);

		showMarket(tag);
	}
}
