/*
 * Drives the system-info bar overlay through broadcasts under Robolectric, with the overlay
 * statics reset before each test by Overlays.newProcess. The first test opens this app's package
 * and expects the bar to show weather fetched through the replacement server. It then sends
 * coordinate, time-tick, connectivity, supplicant and media broadcasts and reads the weather,
 * date, network-icon and USB views after each. The second test sets desktop theme ids and checks
 * where the bar is placed and whether the resume broadcast starts the health ball service.
 */
package com.raltaria.systemUi.logic;

import static com.raltaria.systemUi.logic.Overlays.openApp;
import static com.raltaria.systemUi.logic.Overlays.send;
import static com.raltaria.systemUi.logic.Overlays.waitFor;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.dateView;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.layout;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.netView;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.params;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.tmpView;
import static com.raltaria.systemUi.logic.SystemInfoOverlay.usbView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.raltaria.optimize.service.AutoCalcuScoreServiceTest;
import com.raltaria.optimize.service.HealthBallService;
import com.raltaria.shitouui.R;
import com.raltaria.stubserver.OutsideServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoOverlayTest {
	final Context app = RuntimeEnvironment.getApplication();

	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void newProcess() throws Exception {
		// Run before each test so that the overlay statics do not carry the previous test's
		// Application, window manager or views into this one.
		Overlays.newProcess();
	}

	/**
	 * Sends the broadcast, then compares the resource id that the net view's background was
	 * created from, which Robolectric's shadow drawable records.
	 */
	void net(String action, int icon) {
		send(new Intent(action));
		assertEquals(icon, shadowOf(netView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void barFollowsTheLauncherAndShowsWeatherDateNetAndUsb() throws Exception {
		openApp(app.getPackageName());
		// the caller's address (loopback) is the first city's: Beijing
		waitFor(() -> tmpView.getText().toString().equals("晴 12℃"));
		assertTrue(Overlays.windowViews().contains(layout));
		assertEquals(View.VISIBLE, layout.getVisibility());
		// These coordinates sit near a different city than the loopback address maps to. The
		// server's weatherAt picks the nearest city by latitude and by longitude scaled by
		// cos(latitude), so the weather text must change.
		send(new Intent("com.raltaria.rom.setting.WHEN_COORDINATE_CHANGED").putExtra("latitude", "31.2").putExtra("longitude", "121.5"));
		waitFor(() -> tmpView.getText().toString().equals("小雨 16℃"));

		// Cleared first, so that a match below proves the tick rewrote the text rather than
		// leaving an earlier value.
		dateView.setText("");
		send(new Intent(Intent.ACTION_TIME_TICK));
		// The pattern is a two-digit month and day, a two-digit hour and minute, then one
		// non-blank word, with three spaces between the parts.
		assertTrue(dateView.getText().toString(), dateView.getText().toString().matches("\\d\\d月\\d\\d日   \\d\\d : \\d\\d   \\S+"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		// A connected ethernet network is expected to give the ethernet icon.
		net(ConnectivityManager.CONNECTIVITY_ACTION, R.drawable.basicinfo_eth);
		// Ethernet is removed, so the next connectivity broadcast is judged on Wi-Fi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// RSSI -60 with supplicant state COMPLETED is expected to give the third Wi-Fi level icon.
		// Switching the state to DISCONNECTED then gives the broken-Wi-Fi icon on a
		// supplicant-change broadcast.
		shadowOf(wifi).setRssi(-60);
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		net(ConnectivityManager.CONNECTIVITY_ACTION, R.drawable.basicinfo_wifi3);
		shadowOf(wifi).setSupplicantState(SupplicantState.DISCONNECTED);
		net(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, R.drawable.basicinfo_wifi_break);

		// After the reset the USB view starts INVISIBLE, and only the media-mounted broadcast must
		// make it VISIBLE.
		assertEquals(View.INVISIBLE, usbView.getVisibility());
		// Robolectric's filters for manifest receivers hold only the actions, so no file: data here
		send(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		assertEquals(View.VISIBLE, usbView.getVisibility());

		// Opening any other package must hide the whole bar (INVISIBLE, not GONE).
		openApp("com.example.other");
		assertEquals(View.INVISIBLE, layout.getVisibility());
	}

	/** theme 1 brings the panel, whose CPU reading makes ProcessCleaner (see SystemInfoPanelTest) */
	@Test
	@Config(shadows = AutoCalcuScoreServiceTest.MemoryShadow.class)
	public void desktopThemeSetsTheSceneModeTheBarAndTheBallFollow() {
		String theme = "com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED";
		// Cleared first, so that the assertFalse after theme 5 checks this test's broadcasts and
		// not a running flag left by an earlier test.
		HealthBallService.setRunning(false);
		// a second show before the first has attached the bar: the last mode holds
		SystemInfoOverlay.show(app, true, 5);
		SystemInfoOverlay.show(app, true, 1);
		// Lets the work posted by both show calls run. Bottom-right gravity then proves that mode
		// 1, the later call, is the one in effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
		// The theme change is expected to take effect only when the app-open broadcast shows the
		// bar again. Under theme 5 its gravity becomes top right.
		send(new Intent(theme).putExtra("themeId", 5));
		openApp(app.getPackageName());
		assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
		// The resume broadcast is where the ball would start, and under theme 5 it must stay off.
		send(new Intent(Overlays.RESUME));
		assertFalse(HealthBallService.isRunning());

		// Back to theme 1: the bar returns to bottom right, and on resume the ball must run.
		send(new Intent(theme).putExtra("themeId", 1));
		openApp(app.getPackageName());
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
		send(new Intent(Overlays.RESUME));
		assertTrue(HealthBallService.isRunning());
		// Besides the running flag, the shadow Application must have recorded a started-service
		// intent whose component is HealthBallService.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(HealthBallService.class.getName())));
	}
}
