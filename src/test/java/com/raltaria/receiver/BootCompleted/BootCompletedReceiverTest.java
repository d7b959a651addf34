/*
 * Checks that a boot-completed broadcast starts AppActivity and switches Wi-Fi on only for the
 * first boot that the stored config flag allows. The flag is cleared first. Two broadcasts are
 * then sent, and only the first may start an activity and leave Wi-Fi enabled.
 */
package com.raltaria.receiver.BootCompleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.model.AppConfig;
import com.raltaria.stubserver.OutsideServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/**
	 * Sends the broadcast, then drains the main looper so that any work the receiver posts to the
	 * main thread has run before the test asserts.
	 */
	void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsTheLauncherAndWifiOncePerBoot() {
		// A false flag makes the next broadcast count as the first boot, the only one allowed to
		// start the launcher and turn Wi-Fi on.
		AppConfig.getInstance(app).setWifiOpenedOnBoot(false); // a fresh boot of this process
		// The test switches Wi-Fi on this same manager instance, so the receiver's change is seen
		// here.
		WifiManager wifi = WifiConnector.getWifiManager(app); // the one the app keeps from its first use
		wifi.setWifiEnabled(false);
		boot();
		assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wifi.isWifiEnabled());

		// The second broadcast in the same process must neither start an activity nor turn Wi-Fi
		// back on.
		wifi.setWifiEnabled(false);
		boot();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(wifi.isWifiEnabled());
	}
}
