/*
 * Drives a connectivity broadcast for a first Ethernet connection and checks everything the
 * receiver sets off: the local app records get new flags, two update apks run the root replace
 * script, the connection toast shows, and holiday-show data is cached. The setup order matters.
 * The activity is built first, then the device model and installed packages are faked, the shadow
 * connectivity manager is given a connected Ethernet network, and static caches and config flags
 * are reset, all before the broadcast. The results come from background work, so the test polls
 * with waitFor instead of asserting straight after sending.
 */
package com.raltaria.receiver;

import static com.raltaria.model.Js2JavaTest.app;
import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.holidayShow.HolidayShowInfoCachFactory;
import com.raltaria.launcher.holiday.HolidayShowManager;
import com.raltaria.model.AppConfig;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.systemUi.logic.AddToastUtil;

import java.io.File;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {
	final Application context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/**
	 * Registers a package with only a name and a versionCode, so that code looking this package up
	 * finds it at that version.
	 */
	void installed(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/**
	 * What a downloaded update's run of the /system replace script leaves in the log: the script
	 * needs su, which this machine lacks; the apk is removed either way.
	 */
	static List<ShadowLog.LogItem> rootScriptRuns() {
		return ShadowLog.getLogsForTag("LauncherUi_UpdateUtils");
	}

	@Test
	public void firstEthernetConnectionReclassifiesTheLocalAppsAndFetchesTheDm1001Updates() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		// The model string is set before the broadcast, and the expected pair of update downloads
		// depends on it.
		ShadowBuild.setModel("dm_1001");
		installed("com.hiveview.tv.update", 1);
		installed("com.hiveview.tv.ShiTouSetting", 1);
		// Local app records start with flags 3, 3 and 1, and the assertions below expect 2, 1 and
		// 3 after reclassification.
		app("com.moretv.android", 3);
		app("com.tvgame.tankwar", 3);
		app("x.other", 1);
		// The active network and the per-type entry are both set, so either lookup reports a
		// connected Ethernet link.
		NetworkInfo eth = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(eth);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, eth);
		// The receiver keeps its ConnectivityManager in a static field. Nulling it makes the
		// receiver fetch the shadowed manager set up above, not one cached by an earlier test.
		ReflectionHelpers.setStaticField(NetReceiver.class, "connectivityManager", null); // kept from its first use
		// Clears the singleton so the holiday manager is rebuilt against this test's context.
		ReflectionHelpers.setStaticField(HolidayShowManager.class, "instance", null);
		// The pending flag and a cleared Ethernet flag together mark this broadcast as the first
		// connection, and the online work awaited below depends on that.
		AppConfig.getInstance(context).setOnlineWorkPending(true); // the first connection of this process
		AppConfig.getInstance(context).setEthConnected(false);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		LocalAppFactory apps = new LocalAppFactory(context);
		// Waits until the last record is reclassified and both update apks have run the script,
		// which shows up as two log entries under the tag.
		waitFor(() -> apps.getByPackageName("x.other").getFlag() == 3 && rootScriptRuns().size() == 2);

		assertEquals(2, apps.getByPackageName("com.moretv.android").getFlag());
		assertEquals(1, apps.getByPackageName("com.tvgame.tankwar").getFlag());
		// Each run fails at su because the test machine has none, and the test expects this exact
		// message.
		for (ShadowLog.LogItem run : rootScriptRuns()) {
			assertEquals("commandResult.errorMsg_ su: not found", run.msg);
		}
		// The downloaded apk is gone even though the script run failed.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ShiTouSetting-release-signed.apk").exists());
		// Reads the text view of the AddToastUtil singleton by reflection, and the text must be
		// the Ethernet-connected message.
		assertEquals("有线已连接", ((TextView) ReflectionHelpers.getField(
				ReflectionHelpers.getStaticField(AddToastUtil.class, "instance"), "textView")).getText().toString());
		// Holiday-show caching finishes on its own schedule, so it gets a separate wait.
		waitFor(() -> !new HolidayShowInfoCachFactory(context).getAll().isEmpty());
		assertFalse(new HolidayShowInfoCachFactory(context).getAll().isEmpty());
	}
}
