/*
 * Callback that HomeWatcher's receiver calls once per detected home-key press, on the main thread.
 */
package com.raltaria.receiver.BootCompleted;

public interface HomeWatchListener {
	public abstract void onHomePressed();
}
