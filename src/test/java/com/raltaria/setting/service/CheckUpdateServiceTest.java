/*
 * Tests the update flow for the UI and player apks. CheckUpdateService polls the stub server on
 * two timers, the download runs in UpdateApkDownloadService, and Js2Java reports and installs what
 * was fetched. start() builds AppActivity, drops the services it started, and redirects System.out
 * so that the printed "js: " calls can be searched; restore() puts the stream back. Robolectric
 * only records service starts, so runStartedDownload takes the recorded intent and runs it. Other
 * tests cover timer shutdown on destroy, a checksum mismatch, completing a partial file, and
 * putting an update off.
 */
package com.raltaria.setting.service;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.launcher.logit.dowload.DownloadServiceTest;
import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateServiceTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	/**
	 * Captured when the test instance is built, before start() swaps System.out.
	 */
	final PrintStream out = System.out;
	final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		app.clearStartedServices();
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/** UpdateApkDownloadService as Android would run the start that was asked for. */
	void runStartedDownload() {
		// Fails unless the next recorded start is the download service.
		Intent download = app.getNextStartedService();
		assertEquals(UpdateApkDownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(UpdateApkDownloadService.class, download).create().startCommand(0, 1);
	}

	@Test
	public void newerUiAndPlayerAreDownloadedInTheBackgroundAndOfferedToJs() throws Exception {
		PackageInfo player = new PackageInfo();
		player.packageName = "org.cocos2dx.ShiTouMediaPlayer";
		// The installed player is at version 136, and the player update reported below must be
		// 137.
		player.versionCode = 136;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
		Robolectric.buildService(CheckUpdateService.class).create();
		Thread.sleep(5000); // both checks first run 5 s after the start
		// Waits until the check has asked for a service to be started.
		waitFor(() -> app.peekNextStartedService() != null);
		runStartedDownload();
		// Both the UI update and the player update must be reported before anything is asserted.
		waitFor(() -> !Js2Java.isExistUpdateApk().isEmpty() && !Js2Java.isExistPlayerUpdateApk().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("15", new JSONObject(Js2Java.isExistUpdateApk()).getString("version_code_latest"));
		assertEquals("137", new JSONObject(Js2Java.isExistPlayerUpdateApk()).getString("version_code_latest"));
		assertTrue(js.toString().contains("js: st.java2js.onDownloadUpdateApk(\"{\\\"progress\\\":100,\\\"status\\\":3}\")"));
		// Downloading alone must start no activity, and the installer only opens on
		// installUpdateApk or installPlayerUpdateApk.
		assertNull(app.getNextStartedActivity());
		Js2Java.installUpdateApk();
		// The install intent's data must point at the downloaded file named for the UI update.
		assertTrue(app.getNextStartedActivity().getDataString().endsWith("/shitouUI_update.apk"));
		Js2Java.installPlayerUpdateApk();
		assertTrue(app.getNextStartedActivity().getDataString().endsWith("/shitouPlayer_update.apk"));
	}

	@Test
	public void destroyEndsBothCheckTimers() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<CheckUpdateService> service = Robolectric.buildService(CheckUpdateService.class).create();
		// Threads that appear during create() and carry java.util.Timer's default "Timer-" names
		// are counted as the service's timers, and two are expected, one per check.
		List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		timers.removeIf(t -> !t.getName().startsWith("Timer-"));
		assertEquals(2, timers.size());
		service.destroy();
		for (Thread timer : timers) {
			// Each timer thread must end within 2 s of destroy().
			timer.join(2000);
			assertFalse(timer.isAlive());
		}
	}

	@Test
	public void fileWithAnotherChecksumIsRefused() throws Exception {
		// No file can match this made-up MD5, so the download must end with status 7, report no
		// update apk and start no installer.
		Js2Java.downloadUpdateApk("{\"download_url\":\"http://download.tvstore.example/update/shitouui_12.apk\","
				+ "\"package_md5\":\"0123456789abcdef0123456789abcdef\",\"version_code\":12,\"version_name\":\"1.2.0\","
				+ "\"description\":\"\",\"update_model\":\"1\"}");
		runStartedDownload();
		waitFor(() -> js.toString().contains("\\\"status\\\":7"));

		assertEquals("", Js2Java.isExistUpdateApk());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void aPartFileIsCompletedFromAServerThatSendsTheWholeFile() throws Exception {
		String apk = "stubs/outside/files/update/shitouui_12.apk";
		byte[] body = Files.readAllBytes(Paths.get(apk));
		// Leaves the first 100 bytes of the apk as an unfinished download. The URL below sends the
		// whole body anyway, yet the finished file must still match the MD5 and report progress
		// 100 with status 3.
		Files.write(Paths.get(Environment.getExternalStorageDirectory().toString(), "shitouUI_update.apk"), Arrays.copyOf(body, 100));
		Js2Java.downloadUpdateApk("{\"download_url\":\"" + DownloadServiceTest.wholeFileUrl("shitouui_12.apk", body) + "\","
				+ "\"package_md5\":\"" + FileDigest.fileMd5(apk) + "\",\"version_code\":12,\"version_name\":\"1.2.0\","
				+ "\"description\":\"\",\"update_model\":\"1\"}");
		runStartedDownload();
		// Waits for either success or failure, so a failure ends the wait early and then fails the
		// assertion below.
		waitFor(() -> js.toString().contains("\\\"status\\\":3") || js.toString().contains("\\\"status\\\":7"));

		assertTrue(js.toString().contains("js: st.java2js.onDownloadUpdateApk(\"{\\\"progress\\\":100,\\\"status\\\":3}\")"));
	}

	@Test
	public void laterHidesOnlyThatUpdateForTheDay() {
		// Putting off update 1 hides only that one: isNeedShowUpdateInfo gives 0 for id 1 and 1
		// for id 2.
		Js2Java.setUpdateLaterOn(1);
		assertEquals(0, Js2Java.isNeedShowUpdateInfo(1));
		assertEquals(1, Js2Java.isNeedShowUpdateInfo(2));
	}
}
