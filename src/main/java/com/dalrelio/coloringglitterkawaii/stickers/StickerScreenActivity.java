/*
 * Loads the picture saved for category 1 and the picture number from the intent, or the asset
 * picture when none is saved, and shows it. Tapping a sticker button selects it; releasing a touch
 * on the picture maps the point into picture pixels and draws the selected sticker there. Pausing
 * writes the picture and its thumbnail back under the same name, which the colouring screen's
 * onRestart reloads.
 */
package com.dalrelio.coloringglitterkawaii.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.braveren.coloringlib.ColoringActivityLib;
import com.dalrelio.coloringglitterkawaii.R;

/**
 * Stamps the chosen sticker into the picture where it is tapped, and saves the picture when the
 * screen pauses, as the colouring screen does.
 */
public class StickerScreenActivity extends AppCompatActivity {
	private int picI;
	private Bitmap picture;
	private ImageView pictureView;
	private ImageView chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);
		// Picture 1 when the intent carries no number.
		picI = getIntent().getIntExtra("picI", 1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Asks for the full screen size, but a saved picture is used at its own size.
		picture = ColoringActivityLib.loadPicture(this, "1/pic_b/", 1, picI, dm.widthPixels, dm.heightPixels);
		pictureView = findViewById(R.id.stickerPicture);
		pictureView.setImageBitmap(picture);
		pictureView.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_UP) stamp(e.getX(), e.getY());
			return true;
		});
	}

	public void onStickerClick(View view) {
		if (chosen != null) chosen.setSelected(false);
		chosen = (ImageView) view;
		chosen.setSelected(true);
	}

	private void stamp(float x, float y) {
		if (chosen == null) return;
		float[] p = {x, y};
		Matrix inverse = new Matrix();
		// The image matrix maps picture pixels to view pixels, so its inverse takes the touch
		// point into picture pixels.
		pictureView.getImageMatrix().invert(inverse);
		inverse.mapPoints(p);
		// The sticker is a square a fifth of the picture's width, centred on the tap: a 1000 px
		// wide picture gives 200 px, reaching 100 px to each side.
		float half = picture.getWidth() / 10f;
		new Canvas(picture).drawBitmap(((BitmapDrawable) chosen.getDrawable()).getBitmap(), null,
				new RectF(p[0] - half, p[1] - half, p[0] + half, p[1] + half), null);
		pictureView.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ColoringActivityLib.savePicture(this, 1, picI, picture);
	}
}
