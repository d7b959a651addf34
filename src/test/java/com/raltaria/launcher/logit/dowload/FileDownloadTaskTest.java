/*
 * Checks the image cache jobs on both bridges: Js2Java in model and
 * com.raltaria.setting.logit.Js2Java. It covers downloading to a given path, caching by URL,
 * looking up the cache and moving files. It also checks that missing images and names with a space
 * are reported. The bytes of hdp.png are read from the stub server's files, so every stored file
 * can be compared with them. Standard output is captured to find the JS callbacks.
 */
package com.raltaria.launcher.logit.dowload;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image cache jobs as JS calls them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {
	/**
	 * Its path under the download host matches the stub file read into served.
	 */
	static final String URL = "http://download.tvstore.example/application/image/hdp.png";
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	final PrintStream out = System.out;
	byte[] served;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		System.setOut(new PrintStream(js, true));
		served = Files.readAllBytes(Paths.get("stubs/outside/files/application/image/hdp.png"));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	@Test
	public void downloadImgWritesThePathAndShowsTheKey() throws Exception {
		File path = new File(Environment.getExternalStorageDirectory(), "shitouOS/CacheImg/hdp.png");
		// downloadImg writes the image to the given path, then calls showImg with the key passed
		// in.
		Js2Java.downloadImg("banner1", URL, path.getPath());
		waitFor(() -> js.toString().contains("showImg"));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.showImg(\"banner1\")"));
		assertArrayEquals(served, Files.readAllBytes(path.toPath()));
	}

	@Test
	public void downLoadImageCachesChecksAndMovesInBothBridges() throws Exception {
		assertEquals("", Js2Java.checkImageExist(URL));
		Js2Java.downLoadImage(URL);
		waitFor(() -> js.toString().contains("onImageDownFinished"));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.onImageDownFinished(\"" + URL + "\")"));
		String cached = Js2Java.checkImageExist(URL);
		// The cache path is the external storage directory, then shitouOS/ImageCache/image, then
		// the file name from the URL.
		assertEquals(Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache/image/hdp.png", cached);
		assertArrayEquals(served, Files.readAllBytes(Paths.get(cached)));
		File moved = new File(Environment.getExternalStorageDirectory(), "hdp.png");
		// Only the destination is checked here, for the same bytes.
		Js2Java.fileMove(cached, moved.getPath());
		assertArrayEquals(served, Files.readAllBytes(moved.toPath()));
		// 复制失败（目标文件夹不存在）时应用私有的原文件留着
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.png");
		Files.write(own.toPath(), served);
		Js2Java.fileMove(own.getPath(), new File(Environment.getExternalStorageDirectory(), "none/own.png").getPath());
		assertTrue(own.exists());

		String other = "http://download.tvstore.example/application/image/moretv.png";
		// The settings bridge caches into the same directory and reports through the same
		// callback.
		com.raltaria.setting.logit.Js2Java.downLoadImage(other);
		waitFor(() -> js.toString().contains("onImageDownFinished(\"" + other));
		assertEquals(Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache/image/moretv.png",
				com.raltaria.setting.logit.Js2Java.checkImageExist(other));
	}

	@Test
	public void aMissingImageIsReportedAndANameWithASpaceIsFetchedInBothBridges() throws Exception {
		String image = "http://download.tvstore.example/application/image/";
		// Two missing files, plus the same name written with a raw space and with %20. Each bridge
		// gets one missing file and one spelling.
		String[] urls = { image + "none.png", image + "hdp tv.png", image + "none2.png", image + "hdp%20tv.png" };
		Js2Java.downLoadImage(urls[0]);
		Js2Java.downLoadImage(urls[1]);
		com.raltaria.setting.logit.Js2Java.downLoadImage(urls[2]);
		com.raltaria.setting.logit.Js2Java.downLoadImage(urls[3]);
		// Every URL, found or not, gets onImageDownFinished with its exact text.
		waitFor(() -> Arrays.stream(urls).allMatch(u -> js.toString().contains("onImageDownFinished(\"" + u + "\")")));
		for (String url : urls) {
			assertTrue(js.toString(), js.toString().contains("js: st.java2js.onImageDownFinished(\"" + url + "\")"));
		}
		// The missing image has no cache entry. Both spellings of the spaced name are cached with
		// the same bytes as served.
		assertEquals("", Js2Java.checkImageExist(urls[0]));
		assertArrayEquals(served, Files.readAllBytes(Paths.get(Js2Java.checkImageExist(urls[1]))));
		assertArrayEquals(served, Files.readAllBytes(Paths.get(com.raltaria.setting.logit.Js2Java.checkImageExist(urls[3]))));
	}
}
