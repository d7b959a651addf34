/*
 * Starts playback as soon as the asynchronous prepare begun in MusicService.prepareAndPlay
 * finishes.
 */
package com.raltaria.launcher.backmusic;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	private final MusicService service;

	PreparedListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
