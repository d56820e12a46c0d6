/*
 * Supplies the selection pager with PAGES_N fragments. Each index below the last gets a
 * SelectionFragment, and the last index gets SelectionFragmentLast.
 */
package com.dalrelio.coloringglitterkawaii.selection;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SelectionPagerAdapter extends FragmentStatePagerAdapter {

	SelectionPagerAdapter(@NonNull FragmentManager fm) {
		super(fm);
	}

	@NonNull
	@Override
	public Fragment getItem(int i) {
		// Index 17 is the final page; indexes 0 to 16 pass their index on as the fragment's page
		// number.
		if (i == SelectionActivity.PAGES_N - 1) {
			return SelectionFragmentLast.newInstance();
		} else {
			return SelectionFragment.newInstance(i);
		}
	}

	@Override
	public int getCount() {
		return SelectionActivity.PAGES_N;
	}
}
