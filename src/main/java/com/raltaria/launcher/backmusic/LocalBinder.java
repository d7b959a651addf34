/*
 * Binder returned to clients on bind; it holds the service but exposes nothing from it.
 */
package com.raltaria.launcher.backmusic;

import android.os.Binder;

class LocalBinder extends Binder {
	private final MusicService service;

	LocalBinder(MusicService service) {
		this.service = service;
	}

}
