/*
 * Checks the traffic meter overlay under Robolectric. After the app's statics are reset and this
 * package's opening is broadcast, the meter's layout must be in the window manager and visible.
 * Its down and up texts must show the byte deltas added to the shadow traffic counters and then
 * fall back to zero. A provider update of traffic_isShow must hide the meter and then show it
 * again. Every timed part runs through Overlays.waitFor, which steps the main looper 20 ms at a
 * time and fails after about 10 s.
 */
package com.raltaria.systemUi.logic;

import static com.raltaria.systemUi.logic.AddTrafficInfoUtils.downText;
import static com.raltaria.systemUi.logic.AddTrafficInfoUtils.trafficLayout;
import static com.raltaria.systemUi.logic.AddTrafficInfoUtils.upText;
import static com.raltaria.systemUi.logic.Overlays.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.view.View;

import com.raltaria.provider.ProviderUris;
import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class AddTrafficInfoUtilsTest {
	@BeforeClass
	public static void server() {
		// Started in @BeforeClass so that the proxy properties and the default SSL context point
		// at the replacement server before the test body runs.
		OutsideServer.start();
	}

	@Test
	public void meterShowsTheSpeedsEachSecondAndFollowsTheSettingsFlag() throws Exception {
		Overlays.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		Overlays.openApp(app.getPackageName());
		assertTrue(Overlays.windowViews().contains(trafficLayout));
		assertEquals(View.VISIBLE, trafficLayout.getVisibility());

		// the first reading only takes the counters
		waitFor(() -> !AddTrafficInfoUtils.firstReading);
		// The deltas go on top of whatever the counters read now. 1536 extra bytes in one reading
		// interval read as 1536 / 1024 = 1.5 KB/s, and 512 read as 0.5 KB/s.
		ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 1536);
		ShadowTrafficStats.setTotalTxBytes((int) TrafficStats.getTotalTxBytes() + 512);
		waitFor(() -> downText.getText().toString().equals("1.5 KB/s"));
		assertEquals("0.5 KB/s", upText.getText().toString());
		// No more bytes are added, so the next reading's delta is 0 and both texts must drop to 0
		// KB/s.
		waitFor(() -> downText.getText().toString().equals("0 KB/s"));
		assertEquals("0 KB/s", upText.getText().toString());

		// as settings' setTrafficShow writes it
		ContentValues flag = new ContentValues();
		flag.put("traffic_isShow", false);
		// The selection argument carries the key's name. The test expects INVISIBLE, not GONE, for
		// false, and VISIBLE again for true.
		app.getContentResolver().update(ProviderUris.systemUiUri, flag, "traffic_isShow", null);
		waitFor(() -> trafficLayout.getVisibility() == View.INVISIBLE);
		flag.put("traffic_isShow", true);
		app.getContentResolver().update(ProviderUris.systemUiUri, flag, "traffic_isShow", null);
		waitFor(() -> trafficLayout.getVisibility() == View.VISIBLE);
	}
}
