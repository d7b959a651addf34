package com.raltaria.launcher.backmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raltaria.stubserver.OutsideServer;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	static Intent play(String path) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		return intent;
	}

	@Test
	public void aPausedAndResumedPlaylistAnnouncesTheFinishedSongPlaysTheNextAndStopsOnCommand() {
		for (String path : new String[] {"/sdcard/music/a.mp3", "/sdcard/music/b.mp3"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		Intent start = play("/sdcard/music/a.mp3").putExtra("pathList", new String[] {"/sdcard/music/a.mp3", "/sdcard/music/b.mp3"});
		MusicService service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
		assertTrue(MusicService.player.isPlaying());

		Intent pause = new Intent();
		pause.putExtra("cmd", "pause");
		service.onStartCommand(pause, 0, 2);
		assertFalse(MusicService.player.isPlaying());
		Intent resume = new Intent();
		resume.putExtra("cmd", "play");
		service.onStartCommand(resume, 0, 3);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("MusicPlayer_Msg", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(DataSource.toDataSource("/sdcard/music/b.mp3"), shadowOf(MusicService.player).getDataSource());
		assertTrue(MusicService.player.isPlaying());
		Intent stop = new Intent();
		stop.putExtra("cmd", "stop");
		service.onStartCommand(stop, 0, 4);
		assertFalse(MusicService.player.isPlaying());
		service.onDestroy();
	}
}
