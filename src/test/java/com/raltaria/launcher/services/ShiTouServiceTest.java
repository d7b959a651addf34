/*
 * Drives the foreground service through several steps. A launch report fails, and a screen-on
 * report then also sends the stored one. A screen-off records play time, and destroying the
 * service must end its periodic check thread. A second test checks how the device id is derived.
 * Report counts are the lines of the analytics log that the server writes. Time moves only by
 * stepping the main looper ten seconds at a time, and waitFor polls for work done on other
 * threads.
 */
package com.raltaria.launcher.services;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raltaria.launcher.data.database.DACLocal.DACLocalFactory;
import com.raltaria.preference.SysCacheFactory;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.utils.CommonUtils;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShiTouServiceTest {
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/** Reports the analytics host has had. */
	static int reports() throws Exception {
		OutsideServer server = OutsideServer.start();
		// With no log file yet the count is zero; otherwise each line is one report.
		return Files.exists(server.dacLog) ? Files.readAllLines(server.dacLog).size() : 0;
	}

	static void after10s() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void launchReportThatFailsIsStoredAndGoesOutWithTheNextReport() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		int before = reports();
		DACLocalFactory failed = new DACLocalFactory(app);
		// The failed-report table is opened before the service starts so it can be polled;
		// startCommand passes flags 0 and start id 1.
		ShiTouService service = Robolectric.buildService(ShiTouService.class).create().startCommand(0, 1).get();
		// Tapping the foreground notification must start a service, not an activity.
		assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).isServiceIntent());
		try {
			System.setProperty("http.proxyPort", "1"); // nothing listens there: the launch report fails
			after10s();
			waitFor(() -> failed.getAll().size() == 1);
		} finally {
			// Runs in finally, so the remaining steps and later tests come after this call even if
			// the wait throws.
			OutsideServer.start();
		}
		assertEquals(1, failed.getAll().size());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		after10s();
		waitFor(() -> failed.getAll().isEmpty());

		assertEquals(before + 2, reports()); // the resume report, then the stored launch report
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(new SysCacheFactory(app).getPlayTime());

		// the two-minute check ends with the service
		Thread check = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof PeriodicCheckThread).findFirst().get();
		service.onDestroy();
		check.join(1000);
		assertFalse(check.isAlive());
	}

	@Test
	public void reportsCarryTheBoxsOwnIdWhenWifiGivesOnlyThePlaceholderMac() throws Exception {
		// The expected id is the SHA-1 of the stored UUID's bytes as 40 lowercase hex digits,
		// zero-padded. A digest whose first byte is 0x0a must print as "0a…", and BigInteger alone
		// would drop that leading zero.
		byte[] uuidHash = MessageDigest.getInstance("SHA-1").digest(new SysCacheFactory(app).getOrCreateUuid().getBytes());
		assertEquals(String.format("%040x", new BigInteger(1, uuidHash)), CommonUtils.collectDeviceInfo(app).uuid);
	}
}
