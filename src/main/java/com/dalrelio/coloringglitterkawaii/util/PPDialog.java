package com.dalrelio.coloringglitterkawaii.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.dalrelio.coloringglitterkawaii.R;

/**
 * The privacy policy text with a button that closes it.
 */
public class PPDialog {
	public static void showDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.pp_title)
				.setMessage(R.string.pp_text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
