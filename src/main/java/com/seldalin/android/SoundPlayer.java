package com.seldalin.android;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Holds at most one MediaPlayer. It is non-null only while a clip is playing.
 */
public final class SoundPlayer {
	/**
	 * 声音播放监听
	 */
	private static SoundPlayerListener audioListener;

	/**
	 * 声音管理
	 */
	private static MediaPlayer mediaPlayer;

	/**
	 * 设置声音播放监听
	 * @param listener 声音播放监听
	 */
	public static void setListener(SoundPlayerListener listener) {
		Log.i("GameChannelAgent", "setListener==========================");
		audioListener = listener;
	}

	/**
	 * 播放声音
	 * @param url 播放声音路径url
	 */
	public static void play(String url) {
		Log.i("GameChannelAgent- play-url ",url);
		// A new play stops and releases the current clip, and that clip's completion listener is
		// not called.
		if (mediaPlayer != null) {
			Log.i("GameChannelAgent", "mediaPlayer - play mediaPlayer != null");
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// create() returns a prepared player, so start() can follow directly, or null when the url
		// cannot be opened, and then nothing plays.
		mediaPlayer = MediaPlayer.create(ActivityManager.getActivity(), Uri.parse(url));
		if (mediaPlayer == null) return;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("GameChannelAgent","mediaPlayer - CompletionListener");
				// The player is released before the callback, so onComplete may call play() again.
				stop();
				if (null != audioListener) {
					Log.i("GameChannelAgent","mediaPlayer - stop audioListener.onComplete()");
					audioListener.onComplete();
				}
			}
		});
		mediaPlayer.start();
	}

	/**
	 * 停止播放
	 */
	public static void stop() {
		Log.i("GameChannelAgent", "mediaPlayer - stop");
		if (mediaPlayer != null) {
			// 停止播放
			mediaPlayer.stop();

			// 释放资源
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
