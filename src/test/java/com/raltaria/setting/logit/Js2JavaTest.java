/*
 * Calls the static Js2Java bridge methods the way the settings screens' JS does, then checks their
 * effects on the shadowed Android system and on the JS output. Before each test a fresh
 * AppActivity is set up and the services it started are cleared, so getNextStartedService returns
 * only starts the bridge asks for. System.out is also redirected into a buffer, because java-to-JS
 * calls appear there as lines starting with "js: ", and restore() puts the stream back afterwards.
 * Helpers install fake packages, find sent broadcasts, write theme or skin folders holding a
 * Configure.json, and poll the buffer for JS output produced on other threads.
 */
package com.raltaria.setting.logit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Looper;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.model.StoragePaths;
import com.raltaria.optimize.logit.process.ProcessCleaner;
import com.raltaria.optimize.service.HealthBallService;
import com.raltaria.setting.autoStart.ToggleService;
import com.raltaria.setting.provider.CursorResolver;
import com.raltaria.setting.provider.ProviderUris;
import com.raltaria.setting.theme.ThemeDownloadService;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The settings screens' calls, made as JS makes them once AppActivity has joined the bridge. */
@RunWith(RobolectricTestRunner.class)
public class Js2JavaTest {
	/**
	 * Collects everything printed during a test, and waitForJs and the assertions search it for JS
	 * calls.
	 */
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	/**
	 * Holds the original System.out, saved in start() and put back in restore().
	 */
	PrintStream out;
	AppActivity app;
	PackageManager pm;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		pm = app.getPackageManager();
		// AppActivity 自己启动的服务不算
		shadowOf(app.getApplication()).clearStartedServices();
		out = System.out;
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * Installs a package whose label is its own name, which is why the lists below show the
	 * package name as name.
	 */
	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = pkg;
		shadowOf(pm).installPackage(info);
	}

	/**
	 * Returns the first broadcast sent with the given action, or null if none was sent.
	 */
	Intent broadcast(String action) {
		for (Intent sent : shadowOf(app.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) return sent;
		}
		return null;
	}

	/**
	 * Creates the folder and any missing parents, then writes the JSON as Configure.json, the file
	 * that the theme and skin lookups below read.
	 */
	static File folder(String dir, String configure) throws Exception {
		File folder = new File(dir);
		folder.mkdirs();
		FileWriter writer = new FileWriter(new File(folder, "Configure.json"));
		writer.write(configure);
		writer.close();
		return folder;
	}

	/**
	 * Builds a single-package process named after its package and set to background importance.
	 */
	static RunningAppProcessInfo process(String pkg, int pid) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		info.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		return info;
	}

	@Test
	public void doNotKillListKeepsTheClosedAppsAndTheCleanerSparesThem() throws Exception {
		install("com.example.a");
		install("com.example.b");
		// com.example.a goes in with isOpen false and com.example.b with true. The scan below
		// returns only b's pid 12, so a is spared.
		Js2Java.setPkgDoNotKillList("[{\"pkg\":\"com.example.a\",\"isOpen\":false},{\"pkg\":\"com.example.b\",\"isOpen\":true}]");
		String list = Js2Java.getPkgDoNotKillList();
		// The stored list comes back with icon and name filled in, and name is taken from the
		// package label.
		assertTrue(list, list.contains("{\"pkg\":\"com.example.a\",\"icon\":\"\",\"name\":\"com.example.a\",\"isOpen\":false}"));
		assertTrue(list, list.contains("{\"pkg\":\"com.example.b\",\"icon\":\"\",\"name\":\"com.example.b\",\"isOpen\":true}"));
		// 名单的游标只有列名没有行：两个 CursorResolver 都返回默认值
		assertEquals("none", CursorResolver.getInstance(app).query("String", ProviderUris.optimizeUri, "pkgMapDoNotKillList", "none"));
		assertEquals("none", com.raltaria.provider.CursorResolver.getInstance(app).query("String", ProviderUris.optimizeUri,
				"pkgMapDoNotKillList", "none"));
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.a", 11), process("com.example.b", 12)));
		// 单例会留着先跑的测试的 context
		Field cleaner = ProcessCleaner.class.getDeclaredField("instance");
		cleaner.setAccessible(true);
		cleaner.set(null, null);
		// scanProcesses(true) returns the pids it would clean, and [12] means pid 11 of
		// com.example.a was left out.
		assertEquals(Arrays.asList(12), ProcessCleaner.getInstance(app).scanProcesses(true));
	}

	@Test
	public void autoStartListDisablesABootReceiverThroughToggleService() {
		install("com.example.boot");
		ComponentName boot = new ComponentName("com.example.boot", "com.example.boot.Boot");
		// Registers a BOOT_COMPLETED receiver for the package, after which getAutoStartList
		// reports it with isOpen true.
		shadowOf(pm).addReceiverIfNotPresent(boot);
		shadowOf(pm).addIntentFilterForReceiver(boot, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		String entry = "{\"componentName\":\"com.example.boot.Boot\",\"icon\":\"\",\"isChanged\":false,\"isOpen\":%s,"
				+ "\"name\":\"com.example.boot\",\"pkgName\":\"com.example.boot\"}";
		assertTrue(Js2Java.getAutoStartList().contains(String.format(entry, true)));
		// Turning the entry off with isChanged true starts ToggleService rather than changing the
		// component directly, so the test runs that service itself.
		Js2Java.setAutoStartList("[{\"pkgName\":\"com.example.boot\",\"isOpen\":false,\"isChanged\":true}]");
		Intent toggle = shadowOf(app.getApplication()).getNextStartedService();
		// Robolectric records started services without running them, so the recorded intent is
		// handed to a controller and taken through create, one start command and destroy.
		Robolectric.buildService(ToggleService.class, toggle).create().startCommand(0, 1).destroy();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
		assertTrue(Js2Java.getAutoStartList().contains(String.format(entry, false)));
	}

	@Test
	public void desktopThemeAndSkinsGoThroughTheProviderAndReachJs() throws Exception {
		// This skin's Configure.json carries theme_id 7, which getDesktopTheme reports below.
		File skin = folder(StoragePaths.skinDir + "100", "{\"theme_id\":7,\"theme_name\":\"MacOS\",\"thumbnail\":\"t.png\"}");
		// Theme 2 must reach the theme-change broadcast's themeId extra unchanged.
		Js2Java.setDesktopTheme(2, skin.getPath());
		assertEquals(2, broadcast("com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED").getIntExtra("themeId", 0));
		assertEquals(skin.getPath(), Js2Java.getSkinPath());
		// 存的不是 1 时以皮肤 Configure.json 的 theme_id 为准
		assertEquals(7, Js2Java.getDesktopTheme());
		Js2Java.setTheme("video");
		assertEquals("video", Js2Java.getTheme());
		// Drains the main looper so that the JS update call posted there is printed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.updateTheme(\"2\")"));
		// The skin list gives theme_id as the quoted string "7", unlike the number in the source
		// JSON.
		assertTrue(Js2Java.getSkinJsonArray().contains("\"theme_id\":\"7\",\"theme_name\":\"MacOS\""));
		File theme = folder(StoragePaths.themeDir + "200", "{\"theme_id\":8}");
		// The folder name 200 differs from the id 8, so the lookup must find the theme through its
		// Configure.json and return the folder's absolute path.
		assertEquals(theme.getAbsolutePath(), Js2Java.themeIsInstall(8));
		// setDesktopTheme 藏起了健康球，把静态标志还原，免得影响别的测试
		HealthBallService.showBall(-1);
	}

	/**
	 * Polls up to 100 times at 100 ms each, idling the main looper every round, then asserts with
	 * the buffer's content as the message, so a timeout shows what JS did receive.
	 */
	void waitForJs(String text) throws Exception {
		for (int i = 0; i < 100 && !js.toString().contains(text); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(js.toString(), js.toString().contains(text));
	}

	/**
	 * Asks the bridge for a theme download, then runs the ThemeDownloadService start it recorded.
	 * The URL's host is answered by the stub server through the proxy settings.
	 */
	void download(int id, String md5) {
		Js2Java.doDownloadTheme("{\"download_url\":\"http://download.tvstore.example/theme/macos.stsk\",\"theme_id\":" + id
				+ ",\"package_md5\":\"" + md5 + "\"}");
		Intent start = shadowOf(app.getApplication()).getNextStartedService();
		Robolectric.buildService(ThemeDownloadService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void themeIsDownloadedCheckedAndInstalledAndAWrongMd5IsReported() throws Exception {
		// 别的测试可能清掉了代理设置
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start() returns the running stub server, and the proxy is pointed at its port.
		System.setProperty("http.proxyPort", "" + OutsideServer.start().port);
		// The stub file's real MD5 lets the download pass its check. The triple backslashes in the
		// wait match JSON that is itself quoted inside the printed JS call, and the wait looks for
		// progress 100 with status 6.
		download(3, FileDigest.fileMd5("stubs/outside/files/theme/macos.stsk"));
		waitForJs("{\\\"theme_id\\\":3,\\\"theme_type\\\":\\\"MacOS\\\",\\\"progress\\\":100,\\\"status\\\":6");
		assertTrue(new File(Js2Java.themeIsInstall(3), "dock.png").exists());
		// A four-character MD5 cannot match, so the expected report is progress 0 with status 7.
		download(4, "0123");
		waitForJs("{\\\"theme_id\\\":4,\\\"progress\\\":0,\\\"status\\\":7}");
	}

	@Test
	public void trafficFlagIsKeptByProviderSystemUi() {
		// The flag starts out true, and the setter's value must read back as false.
		assertTrue(Js2Java.getTrafficShow());
		Js2Java.setTrafficShow(false);
		assertFalse(Js2Java.getTrafficShow());
	}

	@Test
	public void miscCallsReachTheSystem() throws Exception {
		install("com.example.video");
		ComponentName main = new ComponentName("com.example.video", "com.example.video.Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		// With a MAIN/LAUNCHER filter registered, launching by package starts that activity, while
		// an unknown package starts nothing.
		Js2Java.launchInstalledApp("com.example.video");
		assertEquals(main, shadowOf(app.getApplication()).getNextStartedActivity().getComponent());
		Js2Java.launchInstalledApp("com.example.absent");
		assertNull(shadowOf(app.getApplication()).getNextStartedActivity());
		// The video URL becomes the intent data, and the package limits which app handles it.
		Js2Java.launchVideoApp("com.example.video", 1, "", "http://v.example/1.mp4");
		Intent view = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("http://v.example/1.mp4"), view.getData());
		assertEquals("com.example.video", view.getPackage());

		// The model, public-version and channel answers below are checked after the device model
		// string is set here.
		ShadowBuild.setModel("letv_c1s_pub");
		assertEquals("leshi", Js2Java.getModel());
		assertTrue(Js2Java.checkIsPublicVersion());
		assertEquals("1001", Js2Java.getMetaData("UMENG_CHANNEL"));
		assertEquals("", Js2Java.getStartView());
		assertEquals(5, Js2Java.getTextBytesLength("石头a"));
		Js2Java.sendBroadcase("com.example.PING");
		assertTrue(broadcast("com.example.PING") != null);

		ScanResult ap = new ScanResult();
		ap.SSID = "home-ap";
		ap.BSSID = "00:11:22:33:44:55";
		ap.capabilities = "[WPA2-PSK-CCMP]";
		// The scan result is placed on the same WifiManager that WifiConnector hands out, so the
		// bridge's list includes this access point.
		shadowOf(WifiConnector.getWifiManager(app)).setScanResults(Arrays.asList(ap));
		// The list reaches JS asynchronously, hence the waitForJs.
		Js2Java.getNetWorkList();
		waitForJs("js: st.java2js.updateWifiList(");
		assertTrue(js.toString().contains("home-ap"));
		Js2Java.finishSelf();
		// finishSelf must finish the activity the bridge is bound to.
		assertTrue(app.isFinishing());
	}
}
