/*
 * Supplies the palette pager with pagesCount pages, each a glitter-buttons fragment built from the
 * same palette layout and history size; only the page at index pagesCount - 1 is flagged as the
 * last.
 */
package com.braveren.coloringlib;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braveren.coloringlib.palettefragment.SPFragmentGlitterButtons;

/**
 * The palette pager's adapter; the last page holds the picker, the dropper and the history.
 */
public class SelectionPalette extends FragmentStatePagerAdapter {
    public enum TypeAdapterVP { GLITTER_BUTTONS_FIRST_ROW }

    private final int pagesCount;
    private final int paletteLayout;
    private final int colorHistNum;

    SelectionPalette(FragmentManager fm, int pagesCount, int paletteLayout, int colorHistNum) {
        // With this behaviour only the page on screen is resumed; the pages beside it stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pagesCount = pagesCount;
        this.paletteLayout = paletteLayout;
        this.colorHistNum = colorHistNum;
    }

    /**
     * Example: with pagesCount 4, pages 0 to 2 are built with false and page 3 with true.
     */
    @NonNull
    @Override
    public Fragment getItem(int page) {
        // Pages of the only type, GLITTER_BUTTONS_FIRST_ROW.
        return SPFragmentGlitterButtons.newInstance(page, page == pagesCount - 1, paletteLayout, colorHistNum);
    }

    @Override
    public int getCount() {
        return pagesCount;
    }
}
