/*
 * Reacts to the end of a track by announcing it in a broadcast and then, when the service holds a
 * playlist, playing the next entry through the service's shared player.
 */
package com.raltaria.launcher.backmusic;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	private final MusicService service;

	CompletionListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		service.msgIntent.putExtra("msg", 1);
		service.sendBroadcast(service.msgIntent);
		if (!(service.playlist == null)) {
			// The index stops at the last entry, so with a playlist of length 3 and index 2 the
			// final track plays again.
			if (service.playIndex < service.playlist.length - 1) {
				service.playIndex = service.playIndex + 1;
			}
			service.prepareAndPlay(service.playlist[service.playIndex]);
		}
	}
}
