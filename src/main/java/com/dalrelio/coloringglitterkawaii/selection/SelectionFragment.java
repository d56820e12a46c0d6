/*
 * Shows one selection page as a grid of ITEMS_PER_PAGE thumbnails. The page index comes from the
 * arguments set by newInstance. Each thumbnail is tagged with its picture number, which
 * onImageClick later reads.
 */
package com.dalrelio.coloringglitterkawaii.selection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringglitterkawaii.R;
import com.dalrelio.coloringglitterkawaii.util.Common;

public class SelectionFragment extends Fragment {
	private static final int ITEMS_PER_PAGE = 4;
	private int pageI;

	static SelectionFragment newInstance(int pageI) {
		SelectionFragment f = new SelectionFragment();
		Bundle args = new Bundle();
		args.putInt("pageI", pageI);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, pageI stays 0 and the page shows pictures 1 to 4.
		if (getArguments() != null) {
			pageI = getArguments().getInt("pageI");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.selection_fragment, null);
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			// The image views are looked up by the names imageView0 to imageView3 in the layout.
			ImageView imageView = view.findViewById(getResources().getIdentifier("imageView" + i, "id", getActivity().getPackageName()));
			// Numbers run from 1 with four per page; for example, page 2 with i = 3 gives 2 * 4 +
			// 3 + 1 = 12.
			int imageI = pageI * ITEMS_PER_PAGE + i + 1;
			imageView.setImageBitmap(loadBitmap(imageI));
			imageView.setTag(imageI);
		}
		return view;
	}

	private Bitmap loadBitmap(int i) {
		ImageSaver imageSaver = new ImageSaver(getActivity());
		// A saved bitmap in the bitmaps directory is used first; if none loads, the bundled asset
		// under 1/pic_m/ is used.
		Bitmap bitmap = imageSaver.setFileName("1_pic_" + i + "m.png").setDirectoryName("bitmaps").load();
		if (bitmap == null) {
			bitmap = Common.loadBitmapImageFromAsset(getActivity(), "1/pic_m/" + i);
		}

		return bitmap;
	}
}
