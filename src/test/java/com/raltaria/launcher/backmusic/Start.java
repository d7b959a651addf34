package com.raltaria.launcher.backmusic;

import android.app.Application;

import com.raltaria.stubserver.OutsideServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The program's start under Robolectric (README): starts the first component that builds today,
 * MusicService, with a path, then pauses it and plays it on with cmd=play, and prints what it did.
 * The replacement for the outside servers (stubs/, OutsideServer) is started first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Start {
	@Test
	public void start() {
		OutsideServer.start(); // the outside servers' replacement, reached through the proxy settings
		String path = "/sdcard/shitouOS/music/start.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MusicService service = Robolectric.buildService(MusicService.class, MusicServiceTest.play(path))
				.create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
		System.out.println("MusicService started with " + path + ", playing: " + MusicService.player.isPlaying());
		for (String cmd : new String[] {"pause", "play"}) {
			service.onStartCommand(new android.content.Intent().putExtra("cmd", cmd), 0, 2);
			System.out.println("cmd=" + cmd + ", playing: " + MusicService.player.isPlaying());
		}
	}
}
