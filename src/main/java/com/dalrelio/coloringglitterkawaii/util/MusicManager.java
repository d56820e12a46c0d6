package com.dalrelio.coloringglitterkawaii.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.dalrelio.coloringglitterkawaii.R;

/**
 * One looping background track shared by all screens. Starting it while it plays keeps it playing,
 * so the music carries on between screens.
 */
public class MusicManager {
	private static final int[] TRACKS = {R.raw.music};
	private static MediaPlayer player;
	private static boolean soundEnable = true;

	public static void start(Context context, int track) {
		if (player == null) {
			// create returns null where no player can be made; the app then stays silent.
			player = MediaPlayer.create(context.getApplicationContext(), TRACKS[track]);
			if (player == null) return;
			player.setLooping(true);
		}
		if (!player.isPlaying()) player.start();
	}

	public static void pause() {
		if (player != null && player.isPlaying()) player.pause();
	}

	public static void setSoundEnable(boolean enable) {
		soundEnable = enable;
	}

	public static boolean isSoundEnable() {
		return soundEnable;
	}
}
