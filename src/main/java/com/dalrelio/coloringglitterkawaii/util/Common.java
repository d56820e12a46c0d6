package com.dalrelio.coloringglitterkawaii.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Common {
	/**
	 * Decodes the asset path + ".png", or returns null when there is none.
	 */
	public static Bitmap loadBitmapImageFromAsset(Context context, String path) {
		try (InputStream is = context.getAssets().open(path + ".png")) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		}
	}
}
