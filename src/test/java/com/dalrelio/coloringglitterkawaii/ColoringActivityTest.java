/*
 * Robolectric tests of the colouring screen on picture 5, driven through static helpers from
 * Screens. They check that a tap fills only the tapped region and leaves the outline as it was,
 * that a glitter colour leaves both base-colour and other pixels, that a pinch zooms by the ratio
 * of finger spans while taps still fill, and that the colouring survives a reopen and appears in
 * the selection thumbnail.
 */
package com.dalrelio.coloringglitterkawaii;

import static com.dalrelio.coloringglitterkawaii.Screens.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braveren.coloringlib.TouchImageView;
import com.dalrelio.coloringglitterkawaii.selection.SelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest {
    private ActivityController<ColoringActivity> controller;
    private ColoringActivity coloring;
    private TouchImageView view;
    /** Picture 5 is one outlined heptagon: its centre, a point outside it and a point on its outline. */
    private int cx, cy, edgeY;

    @Before
    public void start() {
        controller = coloring(5);
        coloring = controller.get();
        view = coloring.findViewById(R.id.coloringView);
        cx = picture().getWidth() / 2;
        cy = picture().getHeight() / 2;
        // Walks up from the centre until the red channel falls to 0x33 or below, and takes that
        // row as the outline.
        for (edgeY = cy; Color.red(picture().getPixel(cx, edgeY)) > 0x33; ) edgeY--;
    }

    private Bitmap picture() {
        return bitmap(view);
    }

    private int color(int id) {
        return (int) coloring.findViewById(id).getTag();
    }

    @Test
    public void tapFillsTheAreaUpToTheOutline() {
        coloring.findViewById(R.id.color4).performClick();
        tapPicture(view, cx, cy);
        assertEquals(color(R.id.color4), picture().getPixel(cx, cy));
        assertEquals(Color.WHITE, picture().getPixel(2, 2));
        coloring.findViewById(R.id.color5).performClick();
        tapPicture(view, 2, 2);
        assertEquals(color(R.id.color5), picture().getPixel(2, 2));
        assertEquals(color(R.id.color4), picture().getPixel(cx, cy));
        int outline = picture().getPixel(cx, edgeY);
        tapPicture(view, cx, edgeY);
        // Nothing changes, because the fill starts only when the tapped pixel is not outline.
        assertEquals(outline, picture().getPixel(cx, edgeY));
        assertEquals(color(R.id.color4), picture().getPixel(cx, cy));
    }

    @Test
    public void glitterColourFillsWithSparklesInsideTheArea() {
        // No colour is clicked, so this relies on the colour selected when the palette binds being
        // color0, a glitter colour.
        int glitter = color(R.id.color0), plain = 0, other = 0;
        tapPicture(view, cx, cy);
        // Samples the centre column from 20 rows below the outline to 20 rows below the centre;
        // sparkle and star pixels count as other.
        for (int y = edgeY + 20; y < cy + 20; y++) {
            int c = picture().getPixel(cx, y);
            if (c == glitter) plain++;
            else other++;
        }
        assertTrue(plain > 0 && other > 0);
        assertEquals(Color.WHITE, picture().getPixel(2, 2));
    }

    @Test
    public void pinchZoomsTapsStillFillAndZoomOutResets() {
        View zoomBtn = coloring.findViewById(R.id.zoomBtn);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands 100 px from the first; the move spreads them to 200 px about the
        // same midpoint, so the zoom should double.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 250, 100);
        touch(view, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(2f, view.getCurrentZoom(), 0.01f);
        assertEquals(View.VISIBLE, zoomBtn.getVisibility());
        coloring.findViewById(R.id.color4).performClick();
        tapPicture(view, cx, cy);
        assertEquals(color(R.id.color4), picture().getPixel(cx, cy));
        zoomBtn.performClick();
        assertEquals(1f, view.getCurrentZoom(), 0.01f);
        assertEquals(View.INVISIBLE, zoomBtn.getVisibility());
    }

    @Test
    public void colouringIsSavedAndShownOnReopenAndAsThumbnail() {
        int chosen = color(R.id.color4);
        coloring.findViewById(R.id.color4).performClick();
        tapPicture(view, cx, cy);
        // Pausing saves the picture, so the reopened screen loads the saved colouring instead of
        // the asset.
        controller.pause().stop().destroy();
        ColoringActivity reopened = coloring(5).get();
        assertEquals(chosen, bitmap((ImageView) reopened.findViewById(R.id.coloringView)).getPixel(cx, cy));
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        // (50, 50) is the centre of the 100 px thumbnail, which is cut from the centred square of
        // the picture, so it lies inside the filled area.
        assertEquals(chosen, bitmap((ImageView) selection.findViewById(R.id.pager).findViewWithTag(5)).getPixel(50, 50));
    }
}
