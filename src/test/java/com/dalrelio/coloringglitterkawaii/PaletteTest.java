/*
 * Tests of the palette pager on the colouring screen: the selection frames on colour and glitter
 * buttons, the paging arrows, the colour picker with its history, and the dropper. Each test opens
 * picture 5 and holds on to the pager and the picture view. The helpers find the visible copy of a
 * button across the pages, fill the centre of the picture and read that pixel back, and set the
 * picker's three seek bars before answering the dialog. A button's tag holds the colour int that
 * the button applies.
 */
package com.dalrelio.coloringglitterkawaii;

import static com.dalrelio.coloringglitterkawaii.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {
    private ColoringActivity coloring;
    private ViewPager pager;
    private TouchImageView view;

    @Before
    public void start() {
        coloring = coloring(5).get();
        pager = coloring.findViewById(R.id.pagerPalette);
        view = coloring.findViewById(R.id.coloringView);
    }

    /** The button shown on a page: every page holds every button, hidden where it does not belong. */
    private ImageView button(int id) {
        // Precondition: one copy of the id is shown on a page the pager has attached, because the
        // loop has no other way out.
        for (int i = 0; ; i++) {
            View button = pager.getChildAt(i).findViewById(id);
            if (button.isShown()) return (ImageView) button;
        }
    }

    private int centre() {
        // The tap is given in bitmap coordinates. For a 200×100 bitmap it lands at (100, 50), and
        // the same pixel is read back after the fill.
        tapPicture(view, bitmap(view).getWidth() / 2, bitmap(view).getHeight() / 2);
        return bitmap(view).getPixel(bitmap(view).getWidth() / 2, bitmap(view).getHeight() / 2);
    }

    private void pick(int r, int g, int b, int which) {
        button(R.id.colorPickerButton).performClick();
        int[] rgb = {r, g, b};
        int[] ids = {R.id.pickerRed, R.id.pickerGreen, R.id.pickerBlue};
        // Bars are set in red, green, blue order from rgb, then answer() presses the chosen dialog
        // button.
        for (int i = 0; i < 3; i++) ((SeekBar) ShadowDialog.getLatestDialog().findViewById(ids[i])).setProgress(rgb[i]);
        answer(which);
    }

    private void lastPage() {
        // Index 12 is the last of the 13 pages. It holds the picker, history and dropper buttons.
        // Idling lets the pager lay that page out before button() looks for shown views.
        pager.setCurrentItem(12);
        idle();
    }

    @Test
    public void selectionMovesTheMarkBetweenColourAndGlitterButtons() {
        // At start the glitter button color0 carries the selected frame. Picking color4 moves the
        // plain selected frame to it and puts color0 back to its unselected glitter frame.
        assertEquals(R.drawable.color_frame_glitter_selected, resId(button(R.id.color0)));
        button(R.id.color4).performClick();
        assertEquals(R.drawable.color_frame_selected, resId(button(R.id.color4)));
        assertEquals(R.drawable.color_frame_glitter, resId(button(R.id.color0)));
        // The fill must give exactly the colour int held in the button's tag.
        assertEquals((int) button(R.id.color4).getTag(), centre());
        button(R.id.color1).performClick();
        assertEquals(R.drawable.color_frame_glitter_selected, resId(button(R.id.color1)));
        assertEquals(R.drawable.color_frame, resId(button(R.id.color4)));
    }

    @Test
    public void arrowsPageThroughThirteenPagesAndStopAtTheEnds() {
        // Prev on page 0 stays at 0. Thirteen next clicks from 0 would reach 13, but paging stops
        // at 12.
        coloring.findViewById(R.id.pal_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 13; i++) coloring.findViewById(R.id.pal_next).performClick();
        assertEquals(12, pager.getCurrentItem());
    }

    @Test
    public void pickerOkSelectsAndKeepsTheColourInHistoryAndCancelDoesNot() {
        lastPage();
        // Two OK picks go into history newest first, so (200,10,30) ends in slot 0 and (10,200,30)
        // in slot 1. The cancelled pick changes neither the selection nor the history. Slot 2
        // still holds its #cccccc default.
        pick(10, 200, 30, DialogInterface.BUTTON_POSITIVE);
        pick(200, 10, 30, DialogInterface.BUTTON_POSITIVE);
        pick(1, 2, 3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.rgb(200, 10, 30), centre());
        assertEquals(Color.rgb(200, 10, 30), button(R.id.colorHist0).getTag());
        assertEquals(Color.rgb(10, 200, 30), button(R.id.colorHist1).getTag());
        assertEquals(Color.parseColor("#cccccc"), button(R.id.colorHist2).getTag());
        // Tapping a history entry makes its colour the current one.
        button(R.id.colorHist1).performClick();
        assertEquals(Color.rgb(10, 200, 30), centre());
        // A new screen for picture 6 must show the same history, so history has to outlast the
        // activity. The pager is looked up again because the old one belongs to the first
        // activity.
        coloring = coloring(6).get();
        pager = coloring.findViewById(R.id.pagerPalette);
        lastPage();
        assertEquals(Color.rgb(200, 10, 30), button(R.id.colorHist0).getTag());
        assertEquals(Color.rgb(10, 200, 30), button(R.id.colorHist1).getTag());
    }

    @Test
    public void dropperTakesTheTappedColourWithoutFilling() {
        button(R.id.color4).performClick();
        int filled = centre();
        lastPage();
        // The dropper shows its selected frame until one tap. That tap picks the pixel's colour
        // without repainting it, turns the frame back to unselected and puts the colour in history
        // slot 0.
        button(R.id.colorDropperButton).performClick();
        assertEquals(R.drawable.color_dropper_selected, resId(button(R.id.colorDropperButton)));
        assertEquals(filled, centre());
        assertEquals(R.drawable.color_dropper, resId(button(R.id.colorDropperButton)));
        assertEquals(filled, button(R.id.colorHist0).getTag());
    }
}
