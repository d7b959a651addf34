/*
 * Follows the holiday splash through its start. The manager singleton is reset and online work is
 * marked pending. A connectivity broadcast then makes the app fetch the day's show, store its
 * image and count one download on the server. Js2Java.getHolidayShow returns the show until JS
 * marks it shown. The stub server's show list is read before and after, to see the counter move by
 * exactly one.
 */
package com.raltaria.launcher.holiday;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.model.AppConfig;
import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The holiday splash from the first connection to JS marking it shown. */
@RunWith(RobolectricTestRunner.class)
public class HolidayShowManagerTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/** the shows with their counters, as the replacement server holds them */
	static String shows() {
		// The "\\A" delimiter makes Scanner return the whole body as one token. On failure the
		// exception text is returned, which downloads() cannot parse and reports as -1.
		try (InputStream in = new URL("http://api.launcher.example/start_show").openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Returns the download_count of the entry with the given id in the "data" array. Returns -1
	 * when the id is absent or the text is not that JSON.
	 */
	static int downloads(String shows, int id) {
		try {
			JSONArray list = new JSONObject(shows).getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i).getInt("download_count");
			}
		} catch (JSONException e) {
			// not the list
		}
		return -1;
	}

	@Test
	public void firstConnectionCachesTodaysShowUntilJsMarksItShown() throws Exception {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// a new process: the manager and the first-connection flag live as long as it
		Field instance = HolidayShowManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field means the test starts with no manager left over from an
		// earlier test.
		instance.set(null, null);
		AppConfig.getInstance(app).setOnlineWorkPending(true);
		// Before any connection nothing is cached, so the getter gives an empty string.
		assertEquals("", Js2Java.getHolidayShow());

		String before = shows();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !Js2Java.getHolidayShow().isEmpty());
		JSONObject show = new JSONObject(Js2Java.getHolidayShow());
		// The stored image file's md5 must equal the image_md5 carried in the show JSON.
		assertEquals(show.getString("image_md5"), FileDigest.fileMd5(show.getString("image_path")));
		int id = show.getInt("id");
		// The counter rises asynchronously. The test waits until it passes the earlier value and
		// then requires exactly one more.
		waitFor(() -> downloads(shows(), id) > downloads(before, id));
		assertEquals(downloads(before, id) + 1, downloads(shows(), id));

		Js2Java.updateHolidayShowed(show.put("showed", 1).toString());
		// After updateHolidayShowed with showed set to 1, that show's id entry no longer appears
		// in the returned text.
		assertFalse(Js2Java.getHolidayShow().contains("\"id\":" + id + ","));
	}
}
