/*
 * Runs the game download jobs as JS calls them through Js2Java: queueing, removing a waiting task,
 * pausing, resuming a partial file, and finishing in the system installer. It also covers an
 * archive without game.apk and TaskService starting DownloadService from its queue. Each test
 * clears the DownloadService and Js2Java game-database singletons before starting the activity, so
 * both bind to the current application. Standard output is captured to read the progress calls
 * sent to JS.
 */
package com.raltaria.launcher.logit.dowload;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.logit.TaskService;
import com.raltaria.launcher.models.Task;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.utils.CommonUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

	/**
	 * Reads the status field from the JSON returned by findGameStatusById.
	 */
	static int status(int id) throws Exception {
		return new JSONObject(Js2Java.findGameStatusById(id)).getInt("status");
	}

	/** The address of body on a local server that ignores RANGE: every answer is the whole file (200). */
	public static String wholeFileUrl(String name, byte[] body) throws IOException {
		// Port 0 lets the system pick a free port. The handler answers every path with the same
		// bytes and status 200, whatever Range was asked.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/" + name;
	}

	@Test
	public void resumedDownloadIsCheckedAndReportedAndAPausedOneKeepsItsRowAndFreesItsSlot() throws Exception {
		String tank = game(101), racing = game(102);
		byte[] apk = Files.readAllBytes(Paths.get("stubs/outside/files/game/tankwar.apk"));
		File file = new File(CommonUtils.createDownloadDir(Js2Java.js2javacontext).getPath(), "com.tvgame.tankwar.apk");
		// Writes the first 100 bytes of the real apk where the download goes, so the task starts
		// from a partial file.
		Files.write(file.toPath(), Arrays.copyOf(apk, 100));
		// the replacement server answers one request at a time: while it is held, racing gets no bytes
		synchronized (OutsideServer.start()) {
			// Racing is queued first and holds the only connection, so tank waits behind it.
			Js2Java.newTask(racing);
			Js2Java.newTask(tank);
			// Removing waiting task 101 leaves it at status 0, and queuing it again gives status
			// 2. Racing is then paused while still blocked.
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

		// 101 ends at status 7 with exactly the whole apk on disk. 102 ends at 5, and both tasks
		// are still listed by getAllTask.
		assertEquals(7, status(101));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(5, status(102));
		String all = Js2Java.getAllTask();
		assertTrue(all, all.contains("\"id\":\"101\"") && all.contains("\"id\":\"102\""));
		assertTrue(Js2Java.findGameById("101").contains("\"packagename\":\"com.tvgame.tankwar\""));
		// An unknown game id gives a score of -1.
		assertEquals(-1, Js2Java.findGameScoreById(999));
		String sent = js.toString();
		// The final progress call for 101 carries progress 100 and status 8, in the escaped JSON
		// sent to JS.
		assertTrue(sent, sent.contains("updateDowloadProgress(\"{\\\"gameid\\\":\\\"101\\\",\\\"progress\\\":100,\\\"status\\\":8}\")"));
	}

	@Test
	public void resumeFromAServerWithoutRangeAFileWithoutChecksumAndAnArchiveWithoutAPackage() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		byte[] apk = Files.readAllBytes(Paths.get("stubs/outside/files/game/tankwar.apk"));
		File file = new File(CommonUtils.createDownloadDir(Js2Java.js2javacontext).getPath(), "com.tvgame.tankwar.apk");
		Files.write(file.toPath(), Arrays.copyOf(apk, 100));
		// The catalogue entry with download_url pointed at the local whole-file server. The result
		// must still equal the apk, not the 100-byte prefix followed by the full file.
		Js2Java.newTask(new JSONObject(game(101)).put("download_url", wholeFileUrl("tankwar.apk", apk)).toString());
		waitFor(() -> app.peekNextStartedActivity() != null);
		assertEquals(7, status(101));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// the whole file is there again, and this time the game comes without a checksum
		app.getNextStartedActivity();
		JSONObject tank = new JSONObject(game(101));
		// Without an md5 field the download still ends at status 7.
		tank.remove("md5");
		Js2Java.newTask(tank.toString());
		waitFor(() -> app.peekNextStartedActivity() != null);
		assertEquals(7, status(101));

		// an archive without game.apk is a failed download, with nothing to install
		app.getNextStartedActivity();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			// A zip whose only entry is a data file, with no game.apk.
			z.putNextEntry(new ZipEntry("racing/data/track1.dat"));
			z.write(1);
		}
		Js2Java.newTask(new JSONObject(game(102)).put("md5", "").put("download_url", wholeFileUrl("racing.zip", zip.toByteArray())).toString());
		// The failure shows up as a progress call with progress 0 and status 6. The status stays
		// 6, and no installer activity is started.
		waitFor(() -> js.toString().contains("\\\"gameid\\\":\\\"102\\\",\\\"progress\\\":0,\\\"status\\\":6"));
		assertEquals(6, status(102));
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void aQueuedTaskStartsTheDownloadsUntilTheTaskServiceIsDestroyed() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Clears the services started during setup, so the next one read is the one TaskService
		// starts.
		app.clearStartedServices();
		ServiceController<TaskService> tasks = Robolectric.buildService(TaskService.class).create();
		TaskService.addTask(new Task(1, null));
		Thread.sleep(1500); // the service looks at its queue once a second
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadService.class.getName(), app.getNextStartedService().getComponent().getClassName());

		// After the service is destroyed, a queued task starts no service.
		tasks.destroy();
		TaskService.addTask(new Task(1, null));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getNextStartedService());
	}

	@Test
	public void aGameWithEmptyScreenshotAndCategoryListsIsStored() {
		GameDownloadInfo info = new GameDownloadInfo();
		info.setGameid("103");
		// Both list fields are empty arrays. The insert must not fail, and the game must then be
		// found by id 103.
		info.setScreenshot(new String[0]);
		info.setCategory(new String[0]);
		new DBGameDownloadFactory(RuntimeEnvironment.getApplication()).insert(info);
		assertTrue(Js2Java.findGameById("103").contains("\"id\":\"103\""));
	}
}
