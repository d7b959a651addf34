/*
 * Checks the score computation and its display. The score must still be computed when package size
 * queries fail. The health ball service must show it once it is computed, and the ball view must
 * draw its fill level correctly under a locale with a decimal comma. The class-wide MemoryShadow
 * returns no per-process memory info, and NoSizeShadow applies only to the first test. Computation
 * runs off the test thread, so the tests poll score; the ball test also idles the main looper so
 * the posted update reaches the view.
 */
package com.raltaria.optimize.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.raltaria.optimize.view.HealthBallView;
import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoCalcuScoreServiceTest.MemoryShadow.class)
public class AutoCalcuScoreServiceTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/** Robolectric's ActivityManager has no per-process memory figures */
	@Implements(ActivityManager.class)
	public static class MemoryShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// Returns an empty array whatever pids are asked for.
			return new Debug.MemoryInfo[0];
		}
	}

	/** Android 8 and later refuse the hidden size query that the cache sizes come from */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class NoSizeShadow extends ShadowApplicationPackageManager {
		@Implementation
		protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
			// Every size query throws, so the score must be reached without any cache sizes.
			throw new UnsupportedOperationException();
		}
	}

	@Test
	@Config(shadows = NoSizeShadow.class)
	public void scoreIsComputedWhereTheCacheSizesCannotBeRead() throws Exception {
		// Reset to -1, the not-yet-computed value, so the wait below sees only a new result.
		AutoCalcuScoreService.score = -1;
		AutoCalcuScoreService.getSystemInfo(RuntimeEnvironment.getApplication(), true);
		// Polls for up to 500 × 10 ms, about five seconds. No looper idling is needed here because
		// nothing is displayed.
		for (int i = 0; i < 500 && AutoCalcuScoreService.score == -1; i++) {
			Thread.sleep(10);
		}
		assertTrue("score " + AutoCalcuScoreService.score, AutoCalcuScoreService.score >= 0);
	}

	@Test
	public void computedScoreIsShownOnTheWaitingBall() throws Exception {
		HealthBallService ball = Robolectric.setupService(HealthBallService.class);
		AutoCalcuScoreService.getSystemInfo(RuntimeEnvironment.getApplication(), true);
		for (int i = 0; i < 500 && AutoCalcuScoreService.score == -1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();

		int score = AutoCalcuScoreService.getScore();
		assertTrue("score " + score, score >= 0 && score <= 100);
		// The ball shows the score followed by the character 分.
		assertEquals(score + "分", ball.scoreText.getText().toString());
		assertEquals(View.VISIBLE, HealthBallService.rootView.getVisibility());
		assertEquals(3, AutoCalcuScoreService.getStatusList().size());
		assertEquals(5, AutoCalcuScoreService.getStatusList().get(2).getTaskId());

		// stopped, it takes its overlay away; the launcher's next resume starts it again
		ball.onDestroy();
		assertFalse(HealthBallService.isRunning());
		assertFalse(((ShadowWindowManagerImpl) shadowOf((WindowManager) ball.getSystemService(Context.WINDOW_SERVICE)))
				.getViews().contains(HealthBallService.rootView));
	}

	/** Records the last chord segment the ball draws. */
	public static class ArcCanvas extends Canvas {
		/**
		 * Only the latest call is kept, since draw is repeated and the final frame is the one
		 * checked.
		 */
		public float start, sweep;

		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
			start = startAngle;
			sweep = sweepAngle;
		}
	}

	/** 25 fills a quarter of the height: the chord half a radius below the centre, 30° off the horizontal */
	@Test
	public void ballFillsToItsLevelWhereTheDecimalSeparatorIsAComma() {
		// Under the German locale, formatted decimals use a comma, and the view must still reach
		// the right level.
		Locale.setDefault(Locale.GERMANY);
		HealthBallView ball = new HealthBallView(RuntimeEnvironment.getApplication());
		ball.layout(0, 0, 300, 300);
		ball.setProgress(25);
		ArcCanvas canvas = new ArcCanvas();
		// Drawing 200 times lets any animated fill settle. A 300 px ball has radius 150, and a
		// quarter fill puts the chord 75 px below the centre, where sin = 0.5. That gives a start
		// of 30° and a sweep of 180 − 2·30 = 120°.
		for (int i = 0; i < 200; i++) {
			ball.draw(canvas);
		}
		assertEquals(30, canvas.start, 0.5);
		assertEquals(120, canvas.sweep, 0.5);
	}
}
