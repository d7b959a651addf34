/*
 * Background service that plays audio paths through one static MediaPlayer shared with its
 * listeners. A start intent may carry a "cmd" extra (pause, stop or play) and a "path" with
 * "pathList" and "idx" that replace the playlist. prepareAndPlay loads a path asynchronously,
 * PreparedListener starts it once it is ready, and CompletionListener moves through the playlist.
 * onCreate must run before any command, because it builds the player.
 */
package com.raltaria.launcher.backmusic;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service {
	/**
	 * Static, so it outlives one service instance; onCreate builds it only when null, and
	 * onDestroy releases it and clears it.
	 */
	public static MediaPlayer player = null;
	private final IBinder binder = new LocalBinder(this);

	String[] playlist = null;
	int playIndex = 0;
	/**
	 * Reused for every completion broadcast; the listener sets its "msg" extra before sending it.
	 */
	Intent msgIntent = new Intent("MusicPlayer_Msg");

	/**
	 * Stop and reset return the player to idle so a new data source can be set; playback starts
	 * later in the prepared callback, not here.
	 */
	public void prepareAndPlay(String path) {
		try {
			player.stop();
			player.reset();
			player.setDataSource(path);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new PreparedListener(this));
			player.setOnCompletionListener(new CompletionListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		player.reset();
		player.release();
		// Let the next onCreate build a fresh player
		player = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String command = intent.getStringExtra("cmd");
			if (!(command == null)) {
				if (command.equals("pause")) {
					if (player.isPlaying()) {
						player.pause();
					}
				} else if (command.equals("stop")) {
					player.stop();
					player.reset();
				} else if (command.equals("play")) {
					player.start();
				}
			}
			String url = intent.getStringExtra("path");
			// An empty or absent path leaves the playlist as it is. Otherwise playlist and index
			// are both replaced, and a missing "pathList" gives a null playlist, which stops
			// auto-advance.
			if (url != null && !url.equals("")) {
				playlist = intent.getStringArrayExtra("pathList");
				playIndex = intent.getIntExtra("idx", 0);
				Log.w("startPlay", url);
				prepareAndPlay(url);
			}
		}
		// START_STICKY lets the system recreate the service after it is killed, possibly with a
		// null intent, which the check above skips.
		return START_STICKY;
	}
}
