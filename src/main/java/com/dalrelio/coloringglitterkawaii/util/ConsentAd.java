package com.dalrelio.coloringglitterkawaii.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.dalrelio.coloringglitterkawaii.MyApplication;
import com.dalrelio.coloringglitterkawaii.R;

/**
 * Asks once whether ads may be personalised and keeps the answer; a "no" makes every later ad
 * request non-personalised, on this and later starts.
 */
public class ConsentAd {
	private static final String NPA = "npa";

	public void init(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
		if (prefs.contains(NPA)) {
			MyApplication.getInstance().setNPA(prefs.getBoolean(NPA, false));
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.consent_text)
				.setCancelable(false)
				.setPositiveButton(R.string.consent_yes, (dialog, which) -> answer(prefs, false))
				.setNegativeButton(R.string.consent_no, (dialog, which) -> answer(prefs, true))
				.show();
	}

	private void answer(SharedPreferences prefs, boolean npa) {
		prefs.edit().putBoolean(NPA, npa).apply();
		MyApplication.getInstance().setNPA(npa);
	}
}
