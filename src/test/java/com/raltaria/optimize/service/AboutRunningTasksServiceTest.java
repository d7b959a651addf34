package com.raltaria.optimize.service;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.raltaria.launcher.data.database.blackList.InstalledLocalGamesFactory;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;
import com.raltaria.stubserver.OutsideServer;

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

	boolean hintStarted(Application app) {
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (started.getComponent().getClassName().equals(HintOptimizeService.class.getName())) return true;
		}
		return false;
	}

	@Test
	public void gameFromTheLocalGameTableComingToTheFrontStartsTheGameHint() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocationGameInfomation game = new LocationGameInfomation();
		game.setPackageName("com.tvgame.tankwar");
		new InstalledLocalGamesFactory(app).insert(game);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.tvgame.tankwar", "com.tvgame.tankwar.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		Robolectric.buildService(AboutRunningTasksService.class).create();
		waitFor(() -> hintStarted(app));
		assertTrue(hintStarted(app));
		assertTrue(HintOptimizeService.isGameMode);
	}
}
