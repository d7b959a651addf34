/*
 * Calls the static Js2Java bridge methods as the JS layer does, after AppActivity setup has set
 * Js2Java.js2javacontext. Each test checks either the returned string or the js: line printed to
 * System.out, which start captures and restore releases. waitFor and app are shared with other
 * test classes: waitFor polls a condition while main-looper work runs, and app inserts a local app
 * row. Each test covers one area: device info, first-run flags and preferences, recommendation
 * caches, local app lists, the Mi, Mac and iPad desktops, uninstall and settings, and the
 * optimizer with its score.
 */
package com.raltaria.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.optimize.service.AutoCalcuScoreService;
import com.raltaria.optimize.service.AutoCalcuScoreServiceTest;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

/** Each job as JS calls it, on the app started by AppActivity; the answer or the js: line is checked. */
@RunWith(RobolectricTestRunner.class)
public class Js2JavaTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	final PrintStream out = System.out;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * Polls at most 200 times with 20 ms sleeps, about four seconds, idling the main looper each
	 * round so posted callbacks run. It returns silently on timeout, so callers assert the
	 * condition afterwards.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Adds a row through LocalAppFactory with the package as its label and an empty path. In
	 * localAppLists, flag 1 lists as a game, 2 as a video, and 3 and 4 as other apps.
	 */
	public static void app(String pkg, int flag) {
		LocalAppInfo info = new LocalAppInfo();
		info.setPackageName(pkg);
		info.setAppLabel(pkg);
		info.setPath("");
		info.setFlag(flag);
		new LocalAppFactory(Js2Java.js2javacontext).add(info);
	}

	@Test
	public void info() throws Exception {
		assertEquals("{\"versionCode\":1,\"versionName\":\"1.0\"}", Js2Java.getVersionInfo());
		assertEquals(1001, Js2Java.getApplicationMetaDataByInt("UMENG_CHANNEL"));
		assertEquals("1001", Js2Java.getMetaData("UMENG_CHANNEL"));
		ShadowBuild.setModel("dm_1001_pub");
		// The model is cut back here, so dm_1001_pub comes back as dm_1001.
		assertEquals("dm_1001", Js2Java.getModel());
		JSONObject now = new JSONObject(Js2Java.getDateTime());
		// week is Calendar's DAY_OF_WEEK minus one, so Sunday (1) gives 0 and Saturday (7) gives
		// 6.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, now.getInt("week"));
		assertEquals(0, Js2Java.isSystemApp(Js2Java.js2javacontext.getPackageName()));
		File json = new File(Environment.getExternalStorageDirectory(), "a.json");
		Files.write(json.toPath(), "[1]".getBytes());
		// The file holds a JSON array, and the answer expected for it is an empty string.
		assertEquals("", Js2Java.getJsonFormSdcard(json.getPath()));
		Js2Java.writeJsLog("{\"tag\":\"t\",\"text\":\"hello\",\"time\":\"9:00\",\"fileName\":\"a.log\"}");
		File log = new File(StoragePaths.jsLogDir, "a.log");
		waitFor(log::exists);
		// The log line joins time, tag and text with ": " and ends in a newline, so 9:00, t and
		// hello give "9:00: t: hello".
		assertEquals("9:00: t: hello\n", new String(Files.readAllBytes(log.toPath())));
	}

	@Test
	public void firstRunGuideAndPreferences() throws Exception {
		// The config file is waited for, so the write may finish off the calling thread.
		Js2Java.savePersonId("{\"id\":7}");
		File config = new File(StoragePaths.configFile);
		waitFor(config::exists);
		assertEquals("{\"id\":7}", new String(Files.readAllBytes(config.toPath())));
		// The flag reads "true" until startGuideEnd is called. Flags come back as the strings
		// "true" and "false".
		assertEquals("true", Js2Java.isFristStart());
		Js2Java.startGuideEnd();
		assertEquals("false", Js2Java.isFristStart());
		Js2Java.setIsNeedShowEducate(false);
		assertEquals("false", Js2Java.isNeedShowEducate());
		Js2Java.educateEnd();
		assertTrue(Js2Java.isShowScoreView);
		// Boolean preferences travel as ints, and 0 is read back as 0. The int key n was never
		// set, yet it reads 1.
		Js2Java.setBooleanValuePreference("k", 0);
		assertEquals(0, Js2Java.getBooleanValueByPreference("k"));
		assertEquals(1, Js2Java.getIntValueByPreference("n"));
		Js2Java.setValueByPreference("s", "v");
		assertEquals("v", Js2Java.getValueByPreference("s"));
		Js2Java.setDeskTheme(3, "mac");
		assertEquals(3, (int) Js2Java.getDesktopTheme());
	}

	@Test
	public void recommendCachesRoundTripAndClear() {
		// One item is saved through all four setters. Each getter must return it with an image
		// path containing CacheImg/.
		String data = "[{\"id\":5,\"title\":\"T\",\"content_id\":9,\"content_type\":1,"
				+ "\"img\":\"http://download.tvstore.example/application/image/hdp.png\"}]";
		Js2Java.saveRecommendGameData(data);
		Js2Java.saveRecommendGameHomeData(data);
		Js2Java.saveRecommendVideoData(data);
		Js2Java.saveRecommendVideoHomeData(data);
		String[] got = {Js2Java.getRecommendGameJson(""), Js2Java.getRecommendGameHomeJson(""),
				Js2Java.getRecommendVideoJson(""), Js2Java.getRecommendVideoHomeJson("")};
		for (String json : got) {
			assertTrue(json, json.contains("\"title\":\"T\"") && json.contains("CacheImg/"));
		}
		Js2Java.cleanHomeCache();
		// After cleanHomeCache each getter returns an empty array, so the four joined give
		// [][][][].
		assertEquals("[][][][]", Js2Java.getRecommendGameJson("") + Js2Java.getRecommendGameHomeJson("")
				+ Js2Java.getRecommendVideoJson("") + Js2Java.getRecommendVideoHomeJson(""));
	}

	@Test
	public void localAppLists() {
		app("g", 1);
		app("v", 2);
		app("o", 3);
		// The player package is added twice, yet it appears in none of the lists checked below.
		app("org.cocos2dx.ShiTouMediaPlayer", 3);
		app("org.cocos2dx.ShiTouMediaPlayer", 3);
		app("s", 4);
		// The all list keeps insertion order and drops the player package.
		assertEquals("[g, v, o, s]", names(Js2Java.LocalAppToJson("all")));
		assertEquals("[g]", names(Js2Java.ObjectsToGameJson("")));
		assertEquals("[v]", names(Js2Java.ObjectsToVideoJson("")));
		assertEquals("[o, s]", names(Js2Java.ObjectsToOtherAppJson("")));
		assertEquals(1, Js2Java.checkAppIsExist("g"));
		// checkAppIsExist answers 1 for a known package and -1 for an unknown one.
		assertEquals(-1, Js2Java.checkAppIsExist("x"));
	}

	static String names(String json) {
		// Replaces each JSON object with its packageName and puts a space after each comma. For
		// example, [{…"packageName":"g"…},{…"packageName":"v"…}] becomes [g, v].
		return json.replaceAll("\\{[^}]*\"packageName\":\"([^\"]*)\"[^}]*\\}", "$1").replace(",", ", ");
	}

	@Test
	public void miDesktop() throws Exception {
		app("a", 1);
		app("b", 2);
		// The Mi table holds only rows copied into it, so the local apps are inserted before any
		// update.
		new ThemeMiHomeFactory(Js2Java.js2javacontext).insertMissingApps(new LocalAppFactory(Js2Java.js2javacontext).getAll());
		Js2Java.updateMiType("a", 7);
		Js2Java.updateSortNum("a", 4);
		// This is the JSON array form, for batch updates; a is updated through the two-argument
		// form above.
		Js2Java.updateSortNum("[{\"packageName\":\"b\",\"sortNum\":9}]");
		JSONObject a = new JSONObject(Js2Java.getAppByPackageName("a"));
		assertEquals(7, a.getInt("miType"));
		assertEquals(4, a.getInt("sortNum"));
		JSONArray all = new JSONArray(Js2Java.getAppsToJsonForMiTheme());
		assertEquals(2, all.length());
		// The array lists a and then b, so index 1 is b with its sortNum of 9.
		assertEquals(9, all.getJSONObject(1).getInt("sortNum"));
	}

	@Test
	public void macMenuFillsUpAt9() {
		String[] result = new String[5];
		// Four adds succeed and the fifth reports full, while getCount then reads 9. So the menu
		// stops at nine entries and already held five before the loop.
		for (int i = 0; i < 5; i++) {
			app("m" + i, 3);
			result[i] = Js2Java.addAppToMacThemeMenu("{\"packageName\":\"m" + i + "\"}");
		}
		assertEquals("[success, success, success, success, full]", Arrays.toString(result));
		assertEquals(9, Js2Java.getCount());
		assertEquals("true", Js2Java.isExistInMenu("m0"));
		assertTrue(Js2Java.getMacThemeMenuToJson().contains("\"packageName\":\"m3\""));
		Js2Java.delAppFromMacThemeMenuApp("m0");
		assertEquals("false", Js2Java.isExistInMenu("m0"));
		// Deleting an entry tells JS to refresh the menu with an empty argument.
		assertTrue(js.toString().contains("js: st.java2js.refreshMacThemeMenu(\"\")"));
	}

	@Test
	public void ipadFolders() throws Exception {
		ThemeIPadHomeItemTableFactory ipad = new ThemeIPadHomeItemTableFactory(Js2Java.js2javacontext);
		for (int i = 0; i < 3; i++) {
			// substring gives the ids a, b and c, paired with packages p0 to p2, all on page 0.
			ipad.addItem(new IPadAppItemInfo("abc".substring(i, i + 1), "x", null, "p" + i, 0, 1, i, 0, 0));
		}
		// 0 means success. The folder takes a in, and b is moved in next, so the folder holds two
		// apps.
		assertEquals(0, Js2Java.ipadCreateFolder("{\"folderName\":\"F\",\"appInfo\":{\"id\":\"a\",\"pageIndex\":0,\"sortNum\":0}}"));
		String folder = new JSONArray(Js2Java.ipadGetFolderList()).getJSONObject(0).getString("id");
		assertEquals(0, Js2Java.ipadMoveToFolder(folder, "b"));
		assertEquals(2, new JSONArray(Js2Java.ipadGetAppsByFolderId(folder)).length());
		assertEquals(0, Js2Java.ipadRenameFolder("{\"folderName\":\"G\",\"appInfo\":{\"id\":\"" + folder + "\"}}"));
		assertEquals("G", new JSONObject(Js2Java.ipadGetAppInfoById(folder)).getString("lable"));
		// The exchange gives c the folder's place, sort 0. Saving [[folder, c]] puts c second in
		// its inner list, so its sort becomes 1.
		assertEquals(0, Js2Java.ipadExchangePosition(folder, "c"));
		assertEquals(0, new JSONObject(Js2Java.ipadGetAppInfoById("c")).getInt("sortNum"));
		assertEquals(0, Js2Java.ipadSaveSortResult("[[\"" + folder + "\",\"c\"]]"));
		assertEquals(1, new JSONObject(Js2Java.ipadGetAppInfoById("c")).getInt("sortNum"));
		assertEquals(0, Js2Java.ipadDismissFolder(folder));
		// With no folders left the list is an empty string, not [], and all three apps are back on
		// page 0.
		assertEquals("", Js2Java.ipadGetFolderList());
		assertEquals(3, new JSONArray(Js2Java.ipadGetAppsByPageIndex(0)).length());
	}

	@Test
	public void uninstallAndSystemSettings() {
		ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
		app("u", 3);
		// A locally known app is removed through the system's ACTION_DELETE with a package: URI.
		Js2Java.unInstalledApp("u");
		Intent delete = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE + " package:u", delete.getAction() + " " + delete.getData());
		ThemeIPadHomeItemTableFactory ipad = new ThemeIPadHomeItemTableFactory(Js2Java.js2javacontext);
		ipad.addItem(new IPadAppItemInfo("d", "x", null, "desktop.only", 0, 1, 0, 0, 0));
		// A package found only on the iPad desktop is deleted from that table with no system
		// uninstall. JS hears of it through updateUI once the looper runs.
		Js2Java.unInstalledApp("desktop.only");
		assertNull(ipad.findByPackageName("desktop.only"));
		assertNull(started.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js.toString().contains("js: st.java2js.updateUI(\"desktop.only\")"));
		Js2Java.startSystemSetting();
		assertEquals("com.android.settings.Settings", started.getNextStartedActivity().getComponent().getClassName());
		AppActivityTest.install("com.example.tvsetting");
		// checkActivities(true) makes starts of activities that cannot be resolved fail, so the
		// default settings component is no longer usable.
		started.checkActivities(true); // a box without com.android.settings opens the installed settings app
		Js2Java.startSystemSetting();
		Intent settings = started.getNextStartedActivity();
		assertNotNull(settings);
		assertEquals("com.example.tvsetting.Main", settings.getComponent().getClassName());
	}

	@Test
	@Config(shadows = AutoCalcuScoreServiceTest.MemoryShadow.class)
	public void optimizerAndScore() throws Exception {
		Js2Java.getSystemOptimizeList();
		waitFor(() -> js.toString().contains("js: st.java2js.updateOptimizeList("));
		Js2Java.optimize(1);
		waitFor(() -> js.toString().contains("js: st.java2js.updateOptimizeStatus("));
		// Both JS lines must carry JSON, a list for updateOptimizeList and an object for
		// updateOptimizeStatus.
		Js2Java.setIsFinish();
		String sent = js.toString();
		assertTrue(sent, sent.contains("js: st.java2js.updateOptimizeList(\"[{") && sent.contains("js: st.java2js.updateOptimizeStatus(\"{"));
		Js2Java.calculateSystemInfo();
		// getScore stays -1 until the score has been computed on another thread.
		waitFor(() -> AutoCalcuScoreService.getScore() != -1);
		Js2Java.getSystemInfo();
		// The score is the last argument of the getSystemInfo line, after the quoted string.
		assertTrue(js.toString(), js.toString().contains("\"," + AutoCalcuScoreService.getScore() + ")"));
		assertTrue(new JSONArray(Js2Java.getSystemInfoData()).getString(0).startsWith("盒子型号"));
	}
}
