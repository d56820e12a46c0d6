package com.braveren.coloringlib;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds on one SoundPool, played by the names they are put in the map under.
 */
public class Sound {
    private static SoundPool soundPool;
    private static Map<String, Integer> map;

    public static void enableSoundPool() {
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        map = new HashMap<>();
    }

    public static Map<String, Integer> getMap() {
        return map;
    }

    public static int loadSound(int resId, Context context) {
        return soundPool.load(context, resId, 1);
    }

    public static void playSound(String name) {
        Integer id = map.get(name);
        if (id != null) soundPool.play(id, 1, 1, 1, 0, 1);
    }
}
