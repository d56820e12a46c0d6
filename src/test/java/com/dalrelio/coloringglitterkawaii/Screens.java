/*
 * Static helpers shared by the screen tests. They open the colouring screen with the same extras a
 * thumbnail click sends, turn sound on with a known media duration, and read the app's private
 * static sound fields by reflection. They also run the main looper's queued work and build touch
 * events, including taps given in picture coordinates.
 */
package com.dalrelio.coloringglitterkawaii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braveren.coloringlib.Sound;
import com.dalrelio.coloringglitterkawaii.util.MusicManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Test helpers: start screens as the app does, touch them, and read the app's private sound state. */
public class Screens {
    public static ActivityController<ColoringActivity> coloring(int picI) {
        // Same extras as a thumbnail click sends: picture index, the string "1/pic_b/" and
        // category number 1.
        Intent intent = new Intent().putExtra("picI", picI).putExtra("sCategoryNumber", "1/pic_b/").putExtra("nCategoryNumber", 1);
        return Robolectric.buildActivity(ColoringActivity.class, intent).setup();
    }

    public static void soundOn() {
        MusicManager.setSoundEnable(true);
        // Robolectric's media player needs media info for a data source before it can prepare it.
        // Here every source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static MediaPlayer player() throws Exception {
        return (MediaPlayer) get(MusicManager.class, "player");
    }

    public static SoundPool soundPool() throws Exception {
        return (SoundPool) get(Sound.class, "soundPool");
    }

    public static Object get(Class<?> type, String name) throws Exception {
        // Throws NoSuchFieldException if the name is not declared on exactly this class. get(null)
        // works only because the fields read here are static.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void idle() {
        // Runs tasks posted to the main thread, such as dialog dismissals, page layout and posted
        // clicks, so their effects can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest dialog. */
    public static void answer(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // A button's click handling can post further work, so the looper is idled before the
        // caller checks the result.
        idle();
    }

    public static Bitmap bitmap(ImageView view) {
        // Assumes the view's drawable is a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Touches the view with one pointer per x, y pair, at the given action. */
    public static void touch(View view, int action, float... xy) {
        // Each pointer takes one x, y pair. An odd trailing value is dropped, so 5 values give 2
        // pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1 in the order the pairs are given.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, meta and button state are 0, x and y precision are 1,
        // and device, edge flags, source and flags are 0. The action is passed unchanged, with no
        // pointer index packed in.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Taps the image view on the given point of its picture. */
    public static void tapPicture(ImageView view, float x, float y) {
        float[] p = {x, y};
        // The image matrix maps bitmap coordinates to view coordinates in place, so p becomes the
        // spot where the view draws (x, y).
        view.getImageMatrix().mapPoints(p);
        // A down followed by an up at the same point forms a tap.
        touch(view, MotionEvent.ACTION_DOWN, p);
        touch(view, MotionEvent.ACTION_UP, p);
    }
}
