package com.raltaria.launcher.logit.dowload;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The game download jobs as JS calls them on the app started by AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	final PrintStream out = System.out;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		// both singletons keep the context of the first app that used them
		ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
		ReflectionHelpers.setStaticField(Js2Java.class, "gameDB", null);
		Robolectric.buildActivity(AppActivity.class).setup();
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/** The game as JS has it from the catalogue. */
	static String game(int id) throws Exception {
		try (InputStream in = new URL("http://api.launcher.example/games/game_detail.action?gameid=" + id).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static int status(int id) throws Exception {
		return new JSONObject(Js2Java.findGameStatusById(id)).getInt("status");
	}

	@Test
	public void resumedDownloadIsCheckedAndReportedAndAPausedOneKeepsItsRowAndFreesItsSlot() throws Exception {
		String tank = game(101), racing = game(102);
		byte[] apk = Files.readAllBytes(Paths.get("stubs/outside/files/game/tankwar.apk"));
		File file = new File(CommonUtils.createDownloadDir(Js2Java.js2javacontext).getPath(), "com.tvgame.tankwar.apk");
		Files.write(file.toPath(), Arrays.copyOf(apk, 100));
		// the replacement server answers one request at a time: while it is held, racing gets no bytes
		synchronized (OutsideServer.start()) {
			Js2Java.newTask(racing);
			Js2Java.newTask(tank);
			Js2Java.removeDownloadWaitTask("101");
			assertEquals(0, status(101));
			Js2Java.newTask(tank);
			assertEquals(2, status(101));
			Js2Java.pauseDownload("102");
		}
		// the last step of a finished download: without root the code's own fallback opens the system installer
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", app.getNextStartedActivity().getType());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(7, status(101));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(5, status(102));
		String all = Js2Java.getAllTask();
		assertTrue(all, all.contains("\"id\":\"101\"") && all.contains("\"id\":\"102\""));
		assertTrue(Js2Java.findGameById("101").contains("\"packagename\":\"com.tvgame.tankwar\""));
		assertEquals(-1, Js2Java.findGameScoreById(999));
		String sent = js.toString();
		assertTrue(sent, sent.contains("updateDowloadProgress(\"{\\\"gameid\\\":\\\"101\\\",\\\"progress\\\":100,\\\"status\\\":8}\")"));
	}

	@Test
	public void aGameWithEmptyScreenshotAndCategoryListsIsStored() {
		GameDownloadInfo info = new GameDownloadInfo();
		info.setGameid("103");
		info.setScreenshot(new String[0]);
		info.setCategory(new String[0]);
		new DBGameDownloadFactory(RuntimeEnvironment.getApplication()).insert(info);
		assertTrue(Js2Java.findGameById("103").contains("\"id\":\"103\""));
	}
}
