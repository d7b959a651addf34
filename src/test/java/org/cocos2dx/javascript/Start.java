package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric (README), the host's part only: the replacement for the
 * outside servers is started, AppActivity is launched as Android launches it, its background work
 * is given a few seconds, and then the app's log is printed. What reached the JavaScript side is
 * printed as it happens, one "js: " line each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** before the Application starts, so its address lookup reaches the replacement */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Test
	public void start() throws InterruptedException {
		Robolectric.buildActivity(AppActivity.class).setup();
		for (int i = 0; i < 60; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("log: " + item.tag + ": " + item.msg);
		}
	}
}
