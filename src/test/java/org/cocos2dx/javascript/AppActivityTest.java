/*
 * Launches AppActivity under Robolectric with packages made installed and launchable by install(),
 * then checks what the start leaves behind. The bridge statics must point at the activity and
 * three services must have been started. The local-app database must hold one row per package,
 * with the flags expected for each. A second launch over the same database must add only the newly
 * installed package. The second test hands the app-sync callback an empty check list directly, for
 * a package whose icon is adaptive.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.localApps.ObtainLocationApps;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.services.HomeCatchService;
import com.raltaria.launcher.services.ShiTouService;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.model.Js2Java;
import com.raltaria.setting.service.CheckUpdateService;
import com.raltaria.stubserver.OutsideServer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Test
	public void startJoinsTheBridgeStartsTheServicesAndFillsTheLocalAppsOnceAndASecondStartAddsOnlyNewApps() throws Exception {
		install("com.moretv.android");
		install("com.example.tetris");
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		assertSame(activity, Js2Java.js2javacontext);
		assertSame(activity, Java2JsBridge.activity);
		for (Class<?> service : new Class<?>[] {ShiTouService.class, HomeCatchService.class, CheckUpdateService.class}) {
			// getNextStartedService takes the started intents off in order, so this also checks
			// that the three services started in this order.
			assertEquals(service.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		}
		LocalAppFactory apps = new LocalAppFactory(activity);
		// Polls up to 100 times at 50 ms each, about 5 s, idling the main looper each time, since
		// the rows appear only after setup() has returned.
		for (int i = 0; i < 100 && apps.getAll().size() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, apps.getByPackageName("com.moretv.android").getFlag());
		assertEquals(3, apps.getByPackageName("com.example.tetris").getFlag());

		// a second start over the same database keeps the first catalogue and adds only the new app
		install("com.example.chess");
		// A second activity over the same database. No polling follows, so the test expects the
		// new row to be in place once setup() returns.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(3, apps.getAll().size());
		assertEquals(2, apps.getByPackageName("com.moretv.android").getFlag());
		assertEquals(3, apps.getByPackageName("com.example.tetris").getFlag());
		assertEquals(3, apps.getByPackageName("com.example.chess").getFlag());
		// The JSON list built for the theme must hold the same three apps.
		assertEquals(3, new JSONArray(Js2Java.getAppsToJsonForMiTheme()).length());
	}

	@Test
	public void anEmptyCheckListAndAnAdaptiveIconStillCatalogueTheApp() {
		install("com.example.tetris");
		// Replaces the bitmap icon that install() set with an adaptive icon, which is not a
		// BitmapDrawable.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon("com.example.tetris",
				new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
		// The callback is read from a private field of a new ObtainLocationApps so that a sync
		// result can be given straight to it. The empty list stands for a check that knows none of
		// the apps.
		ResultCallback<ArrayList<LocalAppInfo>> sync = ReflectionHelpers.getField(new ObtainLocationApps(RuntimeEnvironment.getApplication()), "callback");
		sync.onSuccess(new ArrayList<>());

		LocalAppInfo tetris = new LocalAppFactory(RuntimeEnvironment.getApplication()).getByPackageName("com.example.tetris");
		assertEquals(3, tetris.getFlag());
		// The row's path must name a file that exists, even though the icon was adaptive.
		assertTrue(new File(tetris.getPath()).exists());
	}

	/**
	 * Makes pkg look installed and launchable. It adds a PackageInfo, an 8 x 8 bitmap as both the
	 * badged and unbadged icon, and a Main activity with a MAIN/LAUNCHER intent filter, so that
	 * launcher-style activity queries find it.
	 */
	public static void install(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		BitmapDrawable icon = new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		pm.setUnbadgedApplicationIcon(pkg, icon);
		pm.setApplicationIcon(pkg, icon);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}
}
