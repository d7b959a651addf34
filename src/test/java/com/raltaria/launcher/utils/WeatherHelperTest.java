/*
 * Checks how weather is fetched and cached when requested the way the JS side asks, and how the
 * settings place is read and changed. Activity setup starts an IP lookup that stores coordinates,
 * and start waits for them before redirecting System.out. Bridge calls to JS appear as js: lines
 * on standard output. weather() clears that capture, calls the bridge, and waits for the
 * onloadWeatherInfo line. cache() parses the cache file written with each fresh answer.
 */
package com.raltaria.launcher.utils;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raltaria.model.StoragePaths;
import com.raltaria.preference.LauncherSP;
import com.raltaria.receiver.LauncherReceiver;
import com.raltaria.setting.logit.Js2Java;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.utils.system.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather jobs of both bridges as JS calls them, against the replacement server's weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	/**
	 * Kept so that restore can put the real stream back; otherwise later tests would print into
	 * this buffer.
	 */
	final PrintStream out = System.out;
	AppActivity app;
	LauncherSP prefs;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() throws Exception {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		prefs = new LauncherSP(app);
		// the start looks the place up by IP and saves its coordinates
		waitFor(() -> prefs.getStringPref("geography_longitude").length() > 0);
		System.setOut(new PrintStream(js, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * The capture is reset before the call so that the wait cannot match a callback line left by
	 * an earlier call.
	 */
	String weather() throws InterruptedException {
		js.reset();
		com.raltaria.model.Js2Java.getWeatherInfo();
		waitFor(() -> js.toString().contains("js: st.java2js.onloadWeatherInfo("));
		return js.toString();
	}

	JSONObject cache() throws Exception {
		return new JSONObject(FileUtils.readFile(StoragePaths.weatherCacheFile));
	}

	@Test
	public void byCoordinatesThenByIpWithoutThemEachCachedForTheDay() throws Exception {
		String latitude = prefs.getStringPref("geography_latitude");
		String first = weather();
		// The first answer lacks request_date and the second call for the same place has it, which
		// is how a cached answer is told apart here.
		assertTrue(first, first.contains("北京") && !first.contains("request_date"));
		assertEquals(latitude, cache().getString("request_latitude"));
		assertTrue(weather().contains("request_date"));

		// With latitude cleared, the next request goes by IP, and its fresh cache entry records
		// request_ip.
		prefs.saveString("geography_latitude", "");
		assertFalse(weather().contains("request_date"));
		assertEquals(prefs.getStringPref("IPAddress"), cache().getString("request_ip"));
		assertTrue(weather().contains("request_date"));

		// no address yet: the weather waits for the address lookup and is that of the address found
		prefs.saveString("IPAddress", "");
		String byLookup = weather();
		// Inside the printed JS argument the JSON quotes are escaped, so the expected text is
		// request_ip, backslash-quote, colon, backslash-quote, then the address the lookup has
		// just saved.
		assertTrue(byLookup, byLookup.contains("request_ip\\\":\\\"" + prefs.getStringPref("IPAddress")));
	}

	@Test
	public void settingsPlaceComesFromTheLookupAndAChangeMovesTheWeather() throws Exception {
		assertEquals("北京", new JSONObject(Js2Java.getGeographyInfo()).getString("geography_city"));
		// Weather by coordinate comes back as the return value, not through a js: line.
		assertTrue(Js2Java.getWeatherByCoordinate("30.642", "104.043").contains("成都"));
		Js2Java.updateGeographyInfo("{\"latitude\":\"31.221\",\"longitude\":\"121.544\",\"province\":\"上海\",\"city\":\"上海\",\"area\":\"浦东\"}");
		assertEquals("上海", new JSONObject(Js2Java.getGeographyInfo()).getString("geography_city"));
		// The change is broadcast with the new coordinates as string extras. LauncherReceiver must
		// be registered for that broadcast, and the next weather must follow the new city.
		Intent sent = shadowOf(app.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.raltaria.rom.setting.WHEN_COORDINATE_CHANGED".equals(i.getAction())).findFirst().get();
		assertEquals("31.221 121.544", sent.getStringExtra("latitude") + " " + sent.getStringExtra("longitude"));
		assertTrue(shadowOf(app.getApplication()).getReceiversForIntent(sent).stream().anyMatch(r -> r instanceof LauncherReceiver));
		assertTrue(weather().contains("上海"));
	}
}
