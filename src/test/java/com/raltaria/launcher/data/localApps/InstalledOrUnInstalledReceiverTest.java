/*
 * Drives InstalledOrUnInstalledReceiver through an install, an uninstall and a reinstall of one
 * package on a started AppActivity. It checks the local app table, the Mi and iPad home tables,
 * the JS calls and the toast broadcast. The bridge's calls to JS appear on standard output as "js:
 * ..." lines, so each test captures output into js after setup and restores it afterwards.
 */
package com.raltaria.launcher.data.localApps;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.model.Js2Java;
import com.raltaria.preference.LauncherSP;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledOrUnInstalledReceiverTest {
	static final String PKG = "com.tvgame.tankwar";
	/**
	 * Collects everything printed while a test runs; the assertions search it for the calls sent
	 * to JS.
	 */
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	final PrintStream out = System.out;
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		// the start's own pass over the installed apps is over
		waitFor(() -> new LauncherSP(app).getBooleanPref("key_ipad_systemAppFolder_isCreated"));
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * As Android runs a manifest receiver: a new one for each broadcast. (Robolectric registers
	 * manifest receivers with their actions only, so a broadcast with package: data misses them.)
	 */
	void send(String action) {
		// The receiver reads the package name from the package: URI. Idling the main looper runs
		// whatever it posted there before the test goes on.
		new InstalledOrUnInstalledReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + PKG)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newAppIsClassifiedStoredAndShownAndAReinstallGetsItsOldPlaces() throws Exception {
		LocalAppFactory apps = new LocalAppFactory(app);
		ThemeMiHomeFactory mi = new ThemeMiHomeFactory(app);
		ThemeIPadHomeItemTableFactory ipad = new ThemeIPadHomeItemTableFactory(app);
		AppActivityTest.install(PKG);
		send(Intent.ACTION_PACKAGE_ADDED);
		// The row appears asynchronously, so the test polls for it and then idles the main looper
		// for the work it posted.
		waitFor(() -> apps.getByPackageName(PKG) != null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, apps.getByPackageName(PKG).getFlag()); // a game, says the app check
		// the system's own icon stays drawable
		assertFalse(((BitmapDrawable) app.getPackageManager().getApplicationIcon(PKG)).getBitmap().isRecycled());
		// The JSON sent to JS starts with _id 0 followed by the package name. The whole captured
		// output is the failure message.
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.getLocalInstallApp(\"{\\\"_id\\\":0,\\\"packageName\\\":\\\"" + PKG));
		// The last broadcast the application sent must carry the toast action.
		Intent toast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("raltaria.shitourom.action.TOAST", toast.getAction());
		// Sets a Mi type of 7 and records the iPad id before the removal, so the reinstall can
		// show that both were remembered.
		Js2Java.updateMiType(PKG, 7);
		String ipadId = ipad.findByPackageName(PKG).getId();

		// After the removal, the package is gone from all three tables, and JS is told through
		// updateUI with the package name.
		send(Intent.ACTION_PACKAGE_REMOVED);
		assertNull(apps.getByPackageName(PKG));
		assertNull(mi.findByPackageName(PKG));
		assertNull(ipad.findByPackageName(PKG));
		assertTrue(js.toString().contains("js: st.java2js.updateUI(\"" + PKG + "\")"));

		// On reinstall the Mi type 7 and the same iPad id come back, although the rows had been
		// deleted.
		send(Intent.ACTION_PACKAGE_ADDED);
		waitFor(() -> apps.getByPackageName(PKG) != null);
		assertEquals(7, mi.findByPackageName(PKG).getMiType());
		assertEquals(ipadId, ipad.findByPackageName(PKG).getId());
	}
}
