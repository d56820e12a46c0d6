/*
 * Tests of the picture selection screen: thumbnails on a pager of 18 pages (0 to 17) with promos
 * on the last page, the arrows and tab dots, the sound toggles, opening a picture, rate and share
 * intents, and when the rate prompt appears. start() saves a red 10×10 bitmap under the name the
 * screen reads for picture 2, then builds the activity. A thumbnail is found by its Integer tag,
 * which equals its picture index, so only pages the pager has created can be searched.
 */
package com.dalrelio.coloringglitterkawaii.selection;

import static com.dalrelio.coloringglitterkawaii.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringglitterkawaii.ColoringActivity;
import com.dalrelio.coloringglitterkawaii.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    private SelectionActivity selection;
    private ViewPager pager;

    @Before
    public void start() {
        soundOn();
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The assertion below expects picture 2's thumbnail to show this red image.
        new ImageSaver(RuntimeEnvironment.getApplication()).setFileName("1_pic_2m.png").setDirectoryName("bitmaps").save(red);
        selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        pager = selection.findViewById(R.id.pager);
    }

    private Bitmap thumbnail(int picI) {
        // The int is boxed to an Integer for findViewWithTag. A thumbnail on a page not yet
        // created gives null, and bitmap() then throws.
        return bitmap((ImageView) pager.findViewWithTag(picI));
    }

    @Test
    public void pagesShowPicturesSavedOnesColouredAndTheLastPagePromos() {
        // Picture 1 has nothing saved and shows white at (2, 2); picture 2 shows the saved red.
        assertEquals(Color.WHITE, thumbnail(1).getPixel(2, 2));
        assertEquals(Color.RED, thumbnail(2).getPixel(2, 2));
        assertNotNull(thumbnail(4));
        // Picture 68 sits on page 16, which must be made current before its thumbnail exists.
        pager.setCurrentItem(16);
        assertNotNull(thumbnail(68));
        pager.setCurrentItem(17);
        // Page 17 holds the promos. Idling lays it out before promo2 is clicked, and the click
        // opens a market link built from promo_tag_2.
        idle();
        selection.findViewById(R.id.promo2).performClick();
        Intent store = shadowOf(selection).getNextStartedActivity();
        assertEquals("market://details?id=" + selection.getString(R.string.promo_tag_2), store.getDataString());
    }

    @Test
    public void arrowsMoveOnePageHideAtTheEndsAndDotsFollow() {
        View prev = selection.findViewById(R.id.page_prev), next = selection.findViewById(R.id.page_next);
        TabLayout dots = selection.findViewById(R.id.tabDots);
        // The prev arrow is hidden on the first page.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertTrue(dots.getTabAt(1).getCustomView().isSelected());
        assertFalse(dots.getTabAt(0).getCustomView().isSelected());
        // From page 1, seventeen clicks would reach 18, but paging stops at 17. There the next
        // arrow hides and dot 17 is selected. Seventeen prev clicks then return to 0.
        for (int i = 0; i < 17; i++) next.performClick();
        assertEquals(17, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(17, dots.getSelectedTabPosition());
        for (int i = 0; i < 17; i++) prev.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void soundButtonsStopAndRestartTheMusic() throws Exception {
        // Turning sound off stops the player and swaps which of the two sound buttons is visible.
        selection.findViewById(R.id.buttonSoundOff).performClick();
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, selection.findViewById(R.id.buttonSoundOn).getVisibility());
        assertEquals(View.INVISIBLE, selection.findViewById(R.id.buttonSoundOff).getVisibility());
        selection.findViewById(R.id.buttonSoundOn).performClick();
        assertTrue(player().isPlaying());
    }

    @Test
    public void thumbnailOpensItsPicture() {
        // The intent must carry picture 6 plus the same category extras that Screens.coloring
        // uses.
        pager.findViewWithTag(6).performClick();
        Intent intent = shadowOf(selection).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("picI", 0));
        assertEquals("1/pic_b/", intent.getStringExtra("sCategoryNumber"));
        assertEquals(1, intent.getIntExtra("nCategoryNumber", 0));
    }

    @Test
    public void rateYesLeadsToTheStoreAndNoToMail() {
        selection.onRateClick(null);
        // The two positive answers cover the first dialog and then the one it leads to, ending at
        // the app's own market page.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + selection.getPackageName(), shadowOf(selection).getNextStartedActivity().getDataString());
        selection.onRateClick(null);
        // A negative then a positive answer leads to a chooser, whose EXTRA_INTENT holds a SENDTO
        // intent addressed to mail_email.
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(selection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + selection.getString(R.string.mail_email)));
    }

    @Test
    public void shareSendsTheStoreAddress() {
        selection.onShareClick(null);
        // The chooser wraps the send intent, and its text must end with the market prefix followed
        // by the package name.
        Intent send = shadowOf(selection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(selection.getString(R.string.market_url_details_prefix) + selection.getPackageName()));
    }

    @Test
    public void rateMePromptWaitsForThreeDaysAndThreeLaunches() throws Exception {
        // AppRate keeps a static singleton. Clearing it makes the next launches build a new one
        // from the preferences file.
        java.lang.reflect.Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        ShadowDialog.reset();
        // The earlier start in start() and these three launches are counted, but the install date
        // is recent, so no prompt appears.
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(SelectionActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Moves the install date back 4 days (4 × 86,400,000 = 345,600,000 ms) in AppRate's own
        // preferences, so the next launch passes both limits and shows the prompt.
        selection.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * 86400000L).commit();
        Robolectric.buildActivity(SelectionActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
