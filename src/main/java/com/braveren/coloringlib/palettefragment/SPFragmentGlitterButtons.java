/*
 * Shows one page of the color palette: either a page of fixed colors or, when it is the last page,
 * a color picker area with a row of recently used colors. The values given to newInstance go into
 * the arguments, are read in onCreate and are saved again in onSaveInstanceState, so they survive
 * when the fragment is recreated. onCreateView inflates the given layout and makes one of its two
 * sub-layouts visible. It then stores each button's color both as its tag and as its background.
 * saveColorToHist shifts the history row and writes it to shared preferences, so it needs
 * onCreateView to have filled prefs and colorHistButtons first.
 */
package com.braveren.coloringlib.palettefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.braveren.coloringlib.R;
import com.braveren.coloringlib.utils.ColorsCount;

public class SPFragmentGlitterButtons extends SelectionPaletteCore {

    private int page;
    private int selectionPaletteFragmentLayout;
    private boolean last;
    private ImageButton firstColorButton;
    private ImageButton colorPickerButton;
    private ImageButton colorDropperButton;
    private SharedPreferences prefs;
    /**
     * Number of history slots. Zero means no history array is created, and saveColorToHist does
     * nothing.
     */
    private int colorHistNum = 0;
    /**
     * History buttons in slot order, with index 0 the most recent color. The array is filled only
     * on the last page.
     */
    private ImageButton[] colorHistButtons;

    /**
     * The argument keys here must match the keys read back in onCreate and onSaveInstanceState.
     */
    public static SPFragmentGlitterButtons newInstance(int page, boolean last, int selectionPaletteFragmentLayout, int colorHistNum){
        SPFragmentGlitterButtons fragment = new SPFragmentGlitterButtons();
        Bundle args = new Bundle();
        args.putInt("pageI", page);
        args.putInt("colorHistNum", colorHistNum);
        args.putInt("lPalette", selectionPaletteFragmentLayout);
        args.putBoolean("isLast", last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt("pageI");
            colorHistNum = getArguments().getInt("colorHistNum");
            selectionPaletteFragmentLayout = getArguments().getInt("lPalette");
            last = getArguments().getBoolean("isLast");
            // The array is only sized here and is filled in onCreateView. With colorHistNum 0 it
            // stays null, which is why every history path checks colorHistNum first.
            if(colorHistNum != 0) colorHistButtons = new ImageButton[colorHistNum];
        }
        // Saved state is read after the arguments, so on recreation its values replace the
        // argument values.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("pageI");
            colorHistNum = savedInstanceState.getInt("colorHistNum");
            selectionPaletteFragmentLayout = savedInstanceState.getInt("lPalette");
            last = savedInstanceState.getBoolean("isLast");
            if(colorHistNum != 0) colorHistButtons = new ImageButton[colorHistNum];
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("pageI", page);
        outState.putInt("colorHistNum", colorHistNum);
        outState.putInt("lPalette", selectionPaletteFragmentLayout);
        outState.putBoolean("isLast", last);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(selectionPaletteFragmentLayout, null);
        // Views are looked up by resource name, so the inflated layout must contain both
        // sub-layouts. Only one of them is made visible below.
        View paletteOriginLayout = rootView.findViewById(getResId("paletteOriginLayout", "id", rootView.getContext()));
        View colorPickerLayout = rootView.findViewById(getResId("colorPickerLayout", "id", rootView.getContext()));

        prefs = rootView.getContext().getSharedPreferences(
                getString(R.string.shared_pref_filekey), Context.MODE_PRIVATE);

        // The last page shows the picker, the dropper and the history row. Every other page shows
        // the fixed palette, so firstColorButton stays null on the last page.
        if(last){
            colorPickerLayout.setVisibility(View.VISIBLE);
            colorPickerButton = rootView.findViewById(getResId("colorPickerButton", "id", rootView.getContext()));
            colorDropperButton = rootView.findViewById(getResId("colorDropperButton", "id", rootView.getContext()));
            if(colorHistNum != 0) {
                for(int i = 0; i < colorHistNum; i++){
                    // Buttons are found by the names colorHist0 to colorHist(n-1), so the layout
                    // must provide at least colorHistNum of them.
                    ImageButton colorButton = rootView.findViewById(getResources().getIdentifier(
                            "colorHist" + i, "id", getActivity().getPackageName()));

                    // An empty slot falls back to the gray #cccccc. The tag keeps the color so
                    // getColorHistValue can read it back without going to prefs.
                    int color = prefs.getInt(getColorHistKey(i), Color.parseColor("#cccccc"));
                    colorButton.setTag(color);
                    colorButton.setBackgroundColor(color);

                    colorHistButtons[i] = colorButton;
                }
            }
        } else {
            paletteOriginLayout.setVisibility(View.VISIBLE);

            for(int i = 0; i < ColorsCount.COLORS_NUM; i++){
                // Button ids are color0 to color(COLORS_NUM-1), and each color resource is
                // pal_<page>_<i>. For example, page 3 and button 5 read pal_3_5.
                ImageButton colorButton = rootView.findViewById(getResources().getIdentifier(
                        "color" + i, "id", getActivity().getPackageName()));
                if(i == 0) firstColorButton = colorButton;
                int color = ResourcesCompat.getColor(getResources(), getResources().getIdentifier(
                        "pal_" + page + "_" + i, "color", getActivity().getPackageName()), null);
                colorButton.setTag(color);
                colorButton.setBackgroundColor(color);
            }
        }

        return rootView;
    }

    @Override
    public ImageButton getColorPickerButton() {
        return colorPickerButton;
    }

    @Override
    public ImageButton getColorDropperButton() {
        return colorDropperButton;
    }

    @Override
    public ImageButton getFirstColorButton() {
        return firstColorButton;
    }

    /**
     * This variant has no separate glitter view, so callers get null.
     */
    @Override
    public ImageView getColorGlitterButton() {
        return null;
    }

    @Override
    public void saveColorToHist(int color) {
        if(colorHistNum != 0) {
            SharedPreferences.Editor editor = prefs.edit();
            // The loop walks from the end, so each slot is read before it is overwritten. For
            // example, [A,B,C] followed by saving D gives slot 2=B, slot 1=A and slot 0=D, which
            // is [D,A,B]. C is dropped.
            for(int i = colorHistNum - 1; i > 0; i--){
                int prevColor = getColorHistValue(i - 1);
                setColorHistValue(i, prevColor, editor);
            }
            setColorHistValue(0, color, editor);
            // apply() writes the batched history to disk in the background.
            editor.apply();
        }
    }

    /**
     * The same key is used for reading in onCreateView and for writing in setColorHistValue.
     */
    private String getColorHistKey(int i){
        return "colorHist" + i;
    }

    private int getColorHistValue(int i){
        // Unboxes the Integer tag set in onCreateView or setColorHistValue.
        return (int) colorHistButtons[i].getTag();
    }

    /**
     * Keeps the tag, the visible background and the stored preference in step for one slot.
     */
    private void setColorHistValue(int i, int color, SharedPreferences.Editor editor){
        colorHistButtons[i].setTag(color);
        colorHistButtons[i].setBackgroundColor(color);
        editor.putInt(getColorHistKey(i), color);
    }

    /**
     * Any exception during the lookup, such as a null getActivity() when the fragment is not
     * attached, returns -1. A name that simply isn't found returns 0 from getIdentifier.
     */
    private int getResId(String resName, String resType, Context context) {
        try {
            return context.getResources().getIdentifier(resName, resType, getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
