/*
 * Starts the hint service as OptimizeStarter requests it, with mode 1, then steps the main looper
 * clock through its animation chain. With the choreographer paused, frames advance only as idleFor
 * moves time, so 300 steps of 50 ms give the chain 15 seconds in all.
 */
package com.raltaria.optimize.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.raltaria.shitouui.R;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.utils.optimize.OptimizeStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HintOptimizeServiceTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/** Frames run only as the clock is stepped, so a pulse left running fails instead of hanging. */
	@Test
	public void gameHintRunsItsChainThenRemovesItselfAndEndsThePulse() {
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		OptimizeStarter.startOptimize(app, 1);
		HintOptimizeService service = Robolectric.buildService(HintOptimizeService.class,
				shadowOf(app).getNextStartedService()).create().get();
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
				(WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
		// Creating the service adds exactly one overlay view, and that view must be gone by the
		// end.
		assertEquals(1, windows.getViews().size());

		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Mode 1 must put the game background on the arrow image.
		assertEquals(R.drawable.game_bg, shadowOf(service.arrowImage.getBackground()).getCreatedFromResId());
		assertEquals(0, windows.getViews().size());
		assertFalse(service.iconPulseUp.isRunning() || service.iconPulseDown.isRunning());
	}
}
