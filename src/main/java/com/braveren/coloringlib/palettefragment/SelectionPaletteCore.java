package com.braveren.coloringlib.palettefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.braveren.coloringlib.ColoringActivityLib;

/**
 * A palette page as the library sees it. Once its view is made, the page is bound to the library.
 */
public abstract class SelectionPaletteCore extends Fragment {
    public abstract ImageButton getColorPickerButton();

    public abstract ImageButton getColorDropperButton();

    public abstract ImageButton getFirstColorButton();

    public abstract ImageView getColorGlitterButton();

    public abstract void saveColorToHist(int color);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ColoringActivityLib) requireActivity()).bindPalettePage(this);
    }
}
