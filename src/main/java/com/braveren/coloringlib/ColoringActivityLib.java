package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.palettefragment.SelectionPaletteCore;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Colouring screen: a tap fills the area under it with the selected colour up to the dark outline,
 * with glitter for a glitter colour. The palette pager, the colour picker, the dropper and the
 * colour history choose the colour; the picture is saved whenever the screen pauses.
 */
public abstract class ColoringActivityLib extends AppCompatActivity implements TouchImageView.Listener {
    private static final String DIR = "bitmaps";
    private static final int THUMB_SIZE = 100;

    protected TouchImageView coloringView;
    protected ImageView prevButton;
    protected ImageView nextButton;
    protected ColoringActivityLib coloring = this;
    protected int picI;
    protected String sCategoryNumber;
    protected int nCategoryNumber;

    private int pictureWidth;
    private int pictureHeight;
    private Bitmap picture;
    private ArrayList<String> sounds;
    private int minStarSize, maxStarSize, glitChance, starChance;
    private final Random random = new Random();

    private ViewPager palettePager;
    private int dialogLayout;
    private int paletteLayout;
    /** 0 until a colour is chosen: every colour the palette offers is opaque. */
    private int selectedColor;
    private boolean selectedGlitter;
    private View selectedButton;
    /** The dropper's button while the dropper is on, else null. */
    private View dropperButton;
    /** The page whose history takes the colours of the picker and the dropper. */
    private SelectionPaletteCore histPage;

    protected abstract void markColorDropperActive(View v);

    protected abstract void markColorDropperInactive(View v);

    public abstract void setColorPickerButton(View v);

    public abstract void setColorDropperButton(View v);

    public abstract void setGlitterButton(View v);

    protected abstract void markGlitterActive(View v);

    protected abstract void markGlitterInactive(View v);

    protected abstract void markColorButtonActive(View v);

    protected abstract void markColorButtonInactive(View v);

    /** Called after every zoom or pan change. */
    protected abstract void UpdateView();

    protected abstract int getBlackColorBound();

    protected abstract SelectionPalette.TypeAdapterVP getViewPagerType();

    protected abstract int getPalettePagesCount();

    protected abstract int getColorHistNum();

    public void setColoringView(TouchImageView view) {
        coloringView = view;
        view.setListener(this);
    }

    /**
     * The colouring view's margins; the picture is made for the screen less them.
     */
    public void setLayoutTouchImage(int top, int bottom, int left, int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coloringView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        coloringView.setLayoutParams(params);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pictureWidth = dm.widthPixels - left - right;
        pictureHeight = dm.heightPixels - top - bottom;
    }

    public void loadImage() {
        picture = loadPicture(this, sCategoryNumber, nCategoryNumber, picI, pictureWidth, pictureHeight);
        coloringView.setImageBitmap(picture);
    }

    /**
     * The saved colouring of the picture, else the picture fitted to width x height; mutable.
     */
    public static Bitmap loadPicture(Context context, String sCategoryNumber, int nCategoryNumber, int picI, int width, int height) {
        Bitmap saved = new ImageSaver(context).setFileName(nCategoryNumber + "_pic_" + picI + ".png").setDirectoryName(DIR).load();
        if (saved == null) return DefaultBitmapDecoder.createBitmap(sCategoryNumber + picI, context, true, width, height);
        return saved.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Saves the picture and its thumbnail, the centred square that the asset thumbnails show.
     */
    public static void savePicture(Context context, int nCategoryNumber, int picI, Bitmap picture) {
        String name = nCategoryNumber + "_pic_" + picI;
        new ImageSaver(context).setFileName(name + ".png").setDirectoryName(DIR).save(picture);
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        new ImageSaver(context).setFileName(name + "m.png").setDirectoryName(DIR)
                .save(Bitmap.createScaledBitmap(square, THUMB_SIZE, THUMB_SIZE, true));
    }

    /**
     * Each pixel of a glitter area sparkles (its colour halfway to white) with a chance of
     * glitChance in a hundred; one sparkle in starChance becomes a white cross whose arms are
     * minStarSize to maxStarSize tenths of a pixel long, cut to the area.
     */
    public void setGlitterOptions(int minStarSize, int maxStarSize, int glitChance, int starChance) {
        this.minStarSize = minStarSize;
        this.maxStarSize = maxStarSize;
        this.glitChance = glitChance;
        this.starChance = starChance;
    }

    /**
     * Names of Sound's sounds; the first one clicks when the palette pages.
     */
    public void setSound(ArrayList<String> sounds) {
        this.sounds = sounds;
    }

    public void setResources(ViewPager palettePager, int dialogLayout, int paletteLayout) {
        this.palettePager = palettePager;
        this.dialogLayout = dialogLayout;
        this.paletteLayout = paletteLayout;
    }

    public void initPalettePager(ColoringActivityLib coloring, ImageView prevButton, ImageView nextButton) {
        palettePager.setAdapter(new SelectionPalette(coloring.getSupportFragmentManager(),
                getPalettePagesCount(), paletteLayout, getColorHistNum()));
        prevButton.setOnClickListener(v -> movePalette(-1));
        nextButton.setOnClickListener(v -> movePalette(1));
    }

    private void movePalette(int by) {
        Sound.playSound(sounds.get(0));
        palettePager.setCurrentItem(palettePager.getCurrentItem() + by);
    }

    public void bindPalettePage(SelectionPaletteCore page) {
        if (page.getColorPickerButton() != null) setColorPickerButton(page.getColorPickerButton());
        if (page.getColorDropperButton() != null) setColorDropperButton(page.getColorDropperButton());
        if (page.getColorGlitterButton() != null) setGlitterButton(page.getColorGlitterButton());
        if (selectedColor == 0 && page.getFirstColorButton() != null) {
            // The type that puts glitter on the first row makes the first colour a glitter one.
            select(page.getFirstColorButton(), getViewPagerType() == SelectionPalette.TypeAdapterVP.GLITTER_BUTTONS_FIRST_ROW);
        }
    }

    public void onColorClick(View v) {
        select(v, false);
    }

    public void onGlitterClick(View v) {
        select(v, true);
    }

    private void select(View button, boolean glitter) {
        unmark();
        selectedButton = button;
        selectedGlitter = glitter;
        selectedColor = (int) button.getTag();
        if (glitter) markGlitterActive(button);
        else markColorButtonActive(button);
    }

    private void unmark() {
        if (selectedButton == null) return;
        if (selectedGlitter) markGlitterInactive(selectedButton);
        else markColorButtonInactive(selectedButton);
        selectedButton = null;
    }

    /**
     * Selects a colour from the picker or the dropper and puts it first in the history.
     */
    private void takeColor(int color) {
        unmark();
        selectedGlitter = false;
        selectedColor = color;
        histPage.saveColorToHist(color);
    }

    public void onColorPickerClick(View v) {
        histPage = FragmentManager.findFragment(v);
        View view = getLayoutInflater().inflate(dialogLayout, null);
        SeekBar[] bars = {view.findViewById(R.id.pickerRed), view.findViewById(R.id.pickerGreen), view.findViewById(R.id.pickerBlue)};
        View preview = view.findViewById(R.id.pickerPreview);
        int[] rgb = {Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)};
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(pickerColor(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < bars.length; i++) {
            bars[i].setProgress(rgb[i]);
            bars[i].setOnSeekBarChangeListener(listener);
        }
        preview.setBackgroundColor(pickerColor(bars));
        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> takeColor(pickerColor(bars)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int pickerColor(SeekBar[] bars) {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public void onColorDropperClick(View v) {
        if (dropperButton == null) {
            histPage = FragmentManager.findFragment(v);
            dropperButton = v;
            markColorDropperActive(v);
        } else {
            markColorDropperInactive(dropperButton);
            dropperButton = null;
        }
    }

    @Override
    public void onPictureTap(int x, int y) {
        if (x < 0 || y < 0 || x >= picture.getWidth() || y >= picture.getHeight()) return;
        if (dropperButton != null) {
            // The dropper takes the tapped colour and turns off; nothing is filled.
            markColorDropperInactive(dropperButton);
            dropperButton = null;
            takeColor(picture.getPixel(x, y));
            return;
        }
        fill(x, y);
        coloringView.invalidate();
    }

    @Override
    public void onZoomChanged() {
        UpdateView();
    }

    /**
     * Fills the 4-connected area around (x, y) of pixels that are not outline.
     */
    private void fill(int x, int y) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] px = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        int bound = getBlackColorBound();
        boolean[] area = new boolean[w * h];
        int[] stack = new int[w * h];
        int n = 0;
        if (!isOutline(px[y * w + x], bound)) {
            area[y * w + x] = true;
            stack[n++] = y * w + x;
        }
        int[] next = new int[4];
        while (n > 0) {
            int i = stack[--n];
            px[i] = selectedColor;
            next[0] = i % w > 0 ? i - 1 : -1;
            next[1] = i % w < w - 1 ? i + 1 : -1;
            next[2] = i - w;
            next[3] = i + w;
            for (int j : next) {
                if (j >= 0 && j < px.length && !area[j] && !isOutline(px[j], bound)) {
                    area[j] = true;
                    stack[n++] = j;
                }
            }
        }
        if (selectedGlitter) glitter(px, area, w);
        picture.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * A pixel is outline when its R, G and B are each at or below the bound's.
     */
    private static boolean isOutline(int color, int bound) {
        return Color.red(color) <= Color.red(bound) && Color.green(color) <= Color.green(bound)
                && Color.blue(color) <= Color.blue(bound);
    }

    private void glitter(int[] px, boolean[] area, int w) {
        int sparkle = Color.rgb((Color.red(selectedColor) + 255) / 2, (Color.green(selectedColor) + 255) / 2,
                (Color.blue(selectedColor) + 255) / 2);
        for (int i = 0; i < px.length; i++) {
            if (!area[i] || random.nextInt(100) >= glitChance) continue;
            px[i] = sparkle;
            if (random.nextInt(starChance) != 0) continue;
            int arm = (minStarSize + random.nextInt(maxStarSize - minStarSize + 1)) / 10;
            for (int d = -arm; d <= arm; d++) {
                star(px, area, w, i % w + d, i / w);
                star(px, area, w, i % w, i / w + d);
            }
        }
    }

    private static void star(int[] px, boolean[] area, int w, int x, int y) {
        if (x >= 0 && x < w && y >= 0 && y * w + x < px.length && area[y * w + x]) px[y * w + x] = Color.WHITE;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The sticker screen may have changed the saved picture.
        loadImage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePicture(this, nCategoryNumber, picI, picture);
    }
}
