/*
 * Keeps the context it is built with and does nothing else with it.
 */
package com.raltaria.launcher.backmusic;

import android.content.Context;

public class MusicPlayer {
	private Context context = null;

	public MusicPlayer(Context context) {
		this.context = context;
	}
}
