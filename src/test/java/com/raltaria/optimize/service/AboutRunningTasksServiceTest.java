/*
 * Checks that the service watching the front app starts the hint service when a game or video app
 * comes forward. It also checks that the server's classification is stored in local tables and
 * still applies once the network is gone. toFront replaces the activity manager's task list with
 * one task whose top activity is in the given package. hints counts HintOptimizeService starts,
 * and each step waits for that count to rise by one.
 */
package com.raltaria.optimize.service;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.raltaria.launcher.data.database.blackList.InstalledLocalGamesFactory;
import com.raltaria.launcher.data.database.video.VideoFactory;
import com.raltaria.stubserver.OutsideServer;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutRunningTasksServiceTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	int hints(Application app) {
		int started = 0;
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			// Services are matched by class name, since every service the application started is
			// in this list.
			if (intent.getComponent().getClassName().equals(HintOptimizeService.class.getName())) started++;
		}
		return started;
	}

	void toFront(Application app, String pkg) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	@Test
	public void theServersAnswerShowsTheHintAndLandsInTheLocalTablesWhichAnswerTheNextTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		toFront(app, "com.tvgame.racing");
		// Only create is called, with no start command; the service must notice the front app on
		// its own.
		Robolectric.buildService(AboutRunningTasksService.class).create();
		waitFor(() -> hints(app) == 1);
		assertEquals(1, hints(app));
		assertTrue(HintOptimizeService.isGameMode);
		assertNotNull(new InstalledLocalGamesFactory(app).getByKeyValue("PackageName", "com.tvgame.racing"));

		toFront(app, "com.moretv.android");
		waitFor(() -> hints(app) == 2);
		assertEquals(2, hints(app));
		assertFalse(HintOptimizeService.isGameMode);
		assertNotNull(new VideoFactory(app).findByColumn("packageName", "com.moretv.android"));

		// the network goes down: nothing listens where the proxy points
		try (ServerSocket gone = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
		}
		toFront(app, "com.tvgame.racing");
		waitFor(() -> hints(app) == 3);
		assertEquals(3, hints(app));
		assertTrue(HintOptimizeService.isGameMode);
	}
}
