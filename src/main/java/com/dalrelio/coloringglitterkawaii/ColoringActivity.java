/*
 * The coloring screen. It gives the library base activity this app's frame drawables, palette page
 * count, history size and glitter parameters, and wires up ads, the music toggle, the zoom-out
 * button and the sticker screen. onCreate needs setContentView before any view lookup, and it
 * reads the picture and category extras just before loadImage. Music handling uses the
 * continueMusic flag together with onPause. The flag is set true just before opening the sticker
 * screen, so pausing leaves music playing, and it is reset to false each time initSoundOnOff
 * starts music.
 */
package com.dalrelio.coloringglitterkawaii;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.ColoringActivityLib;
import com.braveren.coloringlib.SelectionPalette;
import com.braveren.coloringlib.Sound;
import com.braveren.coloringlib.TouchImageView;
import com.dalrelio.coloringglitterkawaii.stickers.StickerScreenActivity;
import com.dalrelio.coloringglitterkawaii.util.InterstitialManager;
import com.dalrelio.coloringglitterkawaii.util.MusicManager;

import java.util.ArrayList;

public class ColoringActivity extends ColoringActivityLib {
    /**
     * These four values are passed unchanged to setGlitterOptions in onCreate.
     */
    int MIN_STAR_SIZE = 50;
    int MAX_STAR_SIZE = 250;
    int GLIT_CHANCE = 10;
    int STAR_CHANCE = 100;

    private ImageView buttonSoundOn;
    private ImageView buttonSoundOff;
    private ImageView zoomBtn;
    /**
     * When true, onPause leaves the music playing.
     */
    private boolean continueMusic = true;


    /**
     * Each mark method casts its view to ImageButton, so it must receive one. It swaps between the
     * selected and normal drawable.
     */
    @Override
    protected void markColorDropperActive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_dropper_selected);
    }

    @Override
    protected void markColorDropperInactive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_dropper);
    }

    @Override
    public void setColorPickerButton(View v) {
    }

    @Override
    protected void markGlitterActive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_frame_glitter_selected);
    }

    @Override
    protected void markGlitterInactive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_frame_glitter);
    }

    @Override
    protected void markColorButtonActive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorButtonInactive(View v) {
        ((ImageButton) v).setImageResource(R.drawable.color_frame);
    }

    public void zoomOut(View view) {
        // After resetting, UpdateView hides the zoom-out button, because the zoom is now at its
        // minimum.
        coloringView.resetZoom();
        UpdateView();
    }

    @Override
    protected void UpdateView() {
        // The zoom-out button is shown only while zoomed in beyond the minimum. The visibility
        // checks skip calls that would change nothing. zoomBtn must already be set by onCreate.
        if(coloringView.getCurrentZoom() > coloringView.getMinZoom()) {
            if(zoomBtn.getVisibility() != View.VISIBLE) {
                zoomBtn.setVisibility(View.VISIBLE);
                zoomBtn.setClickable(true);
            }
        } else {
            if(zoomBtn.getVisibility() != View.INVISIBLE) {
                zoomBtn.setVisibility(View.INVISIBLE);
                zoomBtn.setClickable(false);
            }
        }
    }

    @Override
    public void setGlitterButton(View v) {
    }

    @Override
    public void setColorDropperButton(View v) {
    }

    @Override
    protected int getBlackColorBound() {
        return Color.parseColor("#333333");
    }

    @Override
    protected SelectionPalette.TypeAdapterVP getViewPagerType() {
        return SelectionPalette.TypeAdapterVP.GLITTER_BUTTONS_FIRST_ROW;
    }

    @Override
    protected int getPalettePagesCount(){
        return 13;
    }

    @Override
    protected int getColorHistNum() {
        return 8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_coloring);

        zoomBtn = findViewById(R.id.zoomBtn);

        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        showInterstitial();
        initAds();
        setSoundToLib();
        
        initPalette();
        initColoringView();
        initLayoutTouchImage();
        
        // The picture index and category are copied from the extras before loadImage runs. Without
        // extras they keep their current values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            picI = extras.getInt("picI");
            sCategoryNumber = extras.getString("sCategoryNumber");
            nCategoryNumber = extras.getInt("nCategoryNumber");
        }

        loadImage();

        setGlitterOptions(MIN_STAR_SIZE,
                MAX_STAR_SIZE,
                GLIT_CHANCE,
                STAR_CHANCE);

        // The hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void setSoundToLib(){
        ArrayList<String> sounds = new ArrayList<>();
        // Registers the name that stickerScreen later plays through Sound.playSound("click").
        sounds.add("click");
        setSound(sounds);
    }

    private void showInterstitial() {
        // showAds is turned off by MainActivity's billing check when the no-ads subscription is
        // active.
        if (MyApplication.getInstance().getShowAds())
            InterstitialManager.getInstance(this).showInterstitial();
    }

    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(MyApplication.getInstance().getAdRequest());
        }
    }

    private void initColoringView(){
        setColoringView(findViewById(R.id.coloringView));
    }

    private void initLayoutTouchImage(){
        // getDimension returns pixels as a float. The cast truncates any fraction.
        setLayoutTouchImage((int) getResources().getDimension(R.dimen.coloring_view_margin_top),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_bottom),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_left),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_right));
    }

    private void initPalette(){
        prevButton = findViewById(R.id.pal_prev);
        nextButton = findViewById(R.id.pal_next);

        setResources(findViewById(R.id.pagerPalette),
                R.layout.fragment_adapted_dialog,
                R.layout.selection_palette_fragment);

        initPalettePager(coloring, prevButton, nextButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the saved sound setting each time the screen returns, which restarts the
        // music when it is enabled.
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops only if continueMusic was not set by opening the sticker screen.
        if(!continueMusic) MusicManager.pause();
    }

    public void onSoundOffClick(View view) {
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }

    public void onSoundOnClick(View view) {
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }

    /**
     * The button shown is the one that switches to the other state. While sound is on, the "off"
     * button is visible.
     */
    private void initSoundOnOff() {
        if (MusicManager.isSoundEnable()) {
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);

            continueMusic = false;
            MusicManager.start(this, 0);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            if(!continueMusic) MusicManager.pause();
        }
    }

    public void stickerScreen(View view){
        Sound.playSound("click");
        Intent i = new Intent(ColoringActivity.this, StickerScreenActivity.class);
        i.putExtra("picI", picI);
        // Set before starting the next activity, so this screen's onPause keeps the music playing.
        continueMusic = true;
        startActivity(i);
    }

}
