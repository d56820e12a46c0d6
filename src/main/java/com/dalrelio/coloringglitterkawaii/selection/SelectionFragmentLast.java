/*
 * Inflates the last selection page's layout without attaching it, since the returned view is added
 * to the container for the fragment.
 */
package com.dalrelio.coloringglitterkawaii.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalrelio.coloringglitterkawaii.R;

/**
 * The last page: promo views whose tags name the store pages they open.
 */
public class SelectionFragmentLast extends Fragment {
	/**
	 * The page needs no arguments, so a bare new fragment is enough.
	 */
	static SelectionFragmentLast newInstance() {
		return new SelectionFragmentLast();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.selection_fragment_last, container, false);
	}
}
