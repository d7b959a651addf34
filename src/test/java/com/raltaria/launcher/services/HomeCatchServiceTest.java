/*
 * Checks that the created service reacts to home-key broadcasts by starting the launcher activity.
 * startedBy sends one broadcast, drains the main looper so the registered receiver runs, and
 * returns the next activity start it caused, or null.
 */
package com.raltaria.launcher.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raltaria.stubserver.OutsideServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeCatchServiceTest {
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/**
	 * Receivers run on the main looper, so without the idle step getNextStartedActivity would see
	 * nothing yet.
	 */
	Intent startedBy(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeKeyBringsTheLauncherToTheFront() {
		Robolectric.buildService(HomeCatchService.class).create();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		Intent started = startedBy(home);
		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
		// The flags must equal NEW_TASK exactly, with no other flag set alongside it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertEquals(AppActivity.class.getName(), startedBy(new Intent("com.youku.remote.KEY_HOME")).getComponent().getClassName());
		// A close-dialogs broadcast whose reason is not homekey must start nothing.
		assertNull(startedBy(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps")));
	}
}
