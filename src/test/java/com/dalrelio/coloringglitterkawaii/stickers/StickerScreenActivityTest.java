/*
 * One end-to-end test of stamping a sticker. It opens the colouring screen for picture 3, asks it
 * for the sticker screen and builds that screen from the intent it started. It taps the picture
 * centre before and after choosing a sticker, then checks that pausing saves the stamp and that
 * restarting the colouring screen shows it.
 */
package com.dalrelio.coloringglitterkawaii.stickers;

import static com.dalrelio.coloringglitterkawaii.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringglitterkawaii.ColoringActivity;
import com.dalrelio.coloringglitterkawaii.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenActivityTest {
    @Test
    public void chosenStickerIsStampedSavedAndShownOnTheColouringScreen() {
        ActivityController<ColoringActivity> controller = coloring(3);
        controller.get().stickerScreen(null);
        // Pausing and stopping the colouring screen imitates the sticker screen covering it, so
        // that restart() later runs its return path.
        controller.pause().stop();
        // Built from the intent the colouring screen started, so the sticker screen gets the same
        // picture extras.
        ActivityController<StickerScreenActivity> stickerController = Robolectric.buildActivity(StickerScreenActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup();
        StickerScreenActivity stickers = stickerController.get();
        ImageView picture = stickers.findViewById(R.id.stickerPicture);
        int x = bitmap(picture).getWidth() / 2, y = bitmap(picture).getHeight() / 2;
        // With no sticker chosen yet, tapping leaves the centre white.
        tapPicture(picture, x, y);
        assertEquals(Color.WHITE, bitmap(picture).getPixel(x, y));
        stickers.findViewById(R.id.sticker0).performClick();
        assertTrue(stickers.findViewById(R.id.sticker0).isSelected());
        // After choosing sticker0, the same tap changes the centre pixel.
        tapPicture(picture, x, y);
        int red = bitmap(picture).getPixel(x, y);
        assertNotEquals(Color.WHITE, red);
        // Pausing the sticker screen saves the picture under the name read back below.
        stickerController.pause();
        Bitmap saved = new ImageSaver(stickers).setFileName("1_pic_3.png").setDirectoryName("bitmaps").load();
        assertEquals(red, saved.getPixel(x, y));
        // Coming back, the colouring view must show the saved pixel at the same (x, y), so both
        // screens are assumed to use the same bitmap size.
        controller.restart().resume();
        assertEquals(red, bitmap((ImageView) controller.get().findViewById(R.id.coloringView)).getPixel(x, y));
    }
}
