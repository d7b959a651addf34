/*
 * Drives the network screen's Wi-Fi and Ethernet jobs through Js2Java on Robolectric's Wi-Fi and
 * connectivity shadows. It covers the scan list and its refresher, the switch and state queries,
 * connecting with failure and then success, and forgetting and re-adding a network. It also covers
 * static IP settings, input checks and the Ethernet wait. Setup installs two scan results, marks
 * Ethernet down, captures standard output and marks the netConn scene shown. Tests feed supplicant
 * and connectivity broadcasts by hand and read the results from the JS calls and the configured
 * networks.
 */
package com.raltaria.launcher.network;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.raltaria.launcher.models.net.NetworkStateReceiver;
import com.raltaria.model.Js2Java;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.stream.Collectors;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** The network screen's jobs as JS calls them, on the app started by AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();
	final PrintStream out = System.out;
	Context app;
	/** the manager the Wi-Fi code keeps (that of the first context it saw) */
	WifiManager wifi;

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		wifi = WifiConnector.getWifiManager(app);
		// Cafe is WPA2-PSK at -40 dBm on 2412 MHz; Home is open at -80 on 2437. They are set on
		// the manager the code uses, so its scans see them.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cafe", "b1", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("Home", "b2", "[ESS]", -80, 2437)));
		net(ConnectivityManager.TYPE_ETHERNET, false);
		System.setOut(new PrintStream(js, true));
		Js2Java.setSceneShow("netConn", true);
	}

	@After
	public void leave() {
		Js2Java.setSceneShow("netConn", false);
		System.setOut(out);
	}

	/**
	 * Sets the same connection info on the code's manager and on this activity's manager, since
	 * the two may differ.
	 */
	void connect(String ssid, SupplicantState state) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(state);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Replaces the info for the given type on the connectivity manager of Js2Java's context. It is
	 * always available, and connected only when up is true.
	 */
	static void net(int type, boolean up) {
		shadowOf((ConnectivityManager) Js2Java.js2javacontext.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						type, 0, true, up));
	}

	/**
	 * Idling after sending lets the registered receivers run before the helper returns.
	 */
	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True while any NetworkStateReceiver is registered on the application.
	 */
	static boolean receiverRegistered() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.broadcastReceiver instanceof NetworkStateReceiver);
	}

	@Test
	public void listHasTheConnectedNetworkFirstAndRefreshesAgainAfterReentering() throws Exception {
		connect("Home", SupplicantState.COMPLETED);
		// Shortens the refresh to 100 ms. The finally block restores 30000 so later tests keep the
		// usual interval.
		WifiConnector.refreshIntervalMs = 100;
		// a refresher started by an earlier test sleeps out its 30 s
		WifiConnector.netRefresher = null;
		try {
			Js2Java.getNetWorkList();
			waitFor(() -> js.toString().contains("\",true)"));
			// Takes the text after the first updateWifiList( call. Home must come first, with
			// isConn true, ahead of Cafe.
			String list = js.toString().split("updateWifiList\\(")[1];
			assertTrue(list, list.startsWith("\"[{\\\"ssid\\\":\\\"Home\\\"") && list.indexOf("isConn\\\":true") < list.indexOf("Cafe"));
			// While the scene is shown the receiver is registered. Hiding it unregisters the
			// receiver, clears refreshThread, and lets the refresher end so netRefresher returns
			// to null.
			assertTrue(receiverRegistered());
			Js2Java.setSceneShow("netConn", false);
			assertFalse(receiverRegistered());
			assertEquals(null, WifiConnector.refreshThread);
			waitFor(() -> WifiConnector.netRefresher == null);
			// After re-entering the scene a new list arrives, so the refresher can start again.
			js.reset();
			Js2Java.setSceneShow("netConn", true);
			Js2Java.getNetWorkList();
			waitFor(() -> js.toString().contains("\",true)"));
			assertTrue(js.toString(), js.toString().contains("\",true)"));
		} finally {
			WifiConnector.refreshIntervalMs = 30000;
		}
	}

	@Test
	public void switchAndStateQueries() {
		// Turning Wi-Fi off and then calling openWifi flips checkWifiIsOpen.
		Js2Java.setWifiIsOpen(false);
		assertFalse(Js2Java.checkWifiIsOpen());
		Js2Java.openWifi();
		assertTrue(Js2Java.checkWifiIsOpen());
		connect("Home", SupplicantState.COMPLETED);
		net(ConnectivityManager.TYPE_WIFI, true);
		// The SSID comes back with its quotes.
		assertEquals("\"Home\"", Js2Java.getConnedSsid());
		assertTrue(Js2Java.checkSsidIsConn("Home"));
		assertTrue(Js2Java.isWifiConned());
		assertFalse(Js2Java.isEthConned());
		assertTrue(Js2Java.checkIsHaveNet());
		// With the supplicant disconnected there is no net, although the Wi-Fi network info still
		// says connected.
		connect("Home", SupplicantState.DISCONNECTED);
		assertFalse(Js2Java.checkIsHaveNet());
		// Ethernet up on its own gives net again.
		net(ConnectivityManager.TYPE_ETHERNET, true);
		assertTrue(Js2Java.isEthConned());
		assertTrue(Js2Java.checkIsHaveNet());
		// 没有有线网卡的盒子
		shadowOf((ConnectivityManager) Js2Java.js2javacontext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
		// Null Ethernet info counts as not connected, and with Wi-Fi also down there is no net.
		assertFalse(Js2Java.isEthConned());
		assertFalse(Js2Java.checkIsHaveNet());
	}

	@Test
	public void connectReportsFailureThenSuccessForgetsAndAddsFromSettings() throws Exception {
		// Connecting runs in the background, so the test polls until checkIsConning reports Cafe.
		Js2Java.doConn("{\"ssid\":\"Cafe\",\"capaType\":1,\"pwd\":\"bad\"}", false);
		waitFor(() -> Js2Java.checkIsConning().equals("Cafe"));
		assertEquals("Cafe", Js2Java.checkIsConning());
		// Association followed by a disconnect with ERROR_AUTHENTICATING must make the code call
		// whenConnFailure with Cafe and its message.
		connect("Cafe", SupplicantState.ASSOCIATING);
		broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		connect("Cafe", SupplicantState.DISCONNECTED);
		broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,
				WifiManager.ERROR_AUTHENTICATING));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.whenConnFailure(\"Cafe\",\"身份验证失败\")"));
		// A second attempt reaching COMPLETED plus a connectivity broadcast gives whenConnSuccess,
		// and Cafe's saved key is now "good".
		Js2Java.doConn("{\"ssid\":\"Cafe\",\"capaType\":1,\"pwd\":\"good\"}", false);
		connect("Cafe", SupplicantState.COMPLETED);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.whenConnSuccess(\"Cafe\")"));
		assertEquals("[\"good\"]", saved("Cafe"));
		// Forgetting removes the Cafe configuration, so its key list becomes empty.
		Js2Java.forgetTheNet("{\"ssid\":\"Cafe\"}");
		assertEquals("[]", saved("Cafe"));

		js.reset();
		// The settings bridge's doAdd follows the same success path and saves the new key.
		com.raltaria.setting.logit.Js2Java.doAdd("Cafe", 1, "again", false);
		connect("Cafe", SupplicantState.ASSOCIATING);
		broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		connect("Cafe", SupplicantState.COMPLETED);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.whenConnSuccess(\"Cafe\")"));
		assertEquals("[\"again\"]", saved("Cafe"));
	}

	/**
	 * Lists the preSharedKey of every configured network whose SSID equals the quoted name; gives
	 * "[]" when there is none.
	 */
	String saved(String ssid) {
		return wifi.getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"" + ssid + "\""))
				.map(c -> c.preSharedKey).collect(Collectors.toList()).toString();
	}

	@Test
	public void staticIpInfoChecksAndEthernetWait() throws Exception {
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"Home\"";
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		// A saved WPA-PSK configuration for Home, added before the list is built.
		wifi.addNetwork(home);
		connect("Home", SupplicantState.COMPLETED);
		Js2Java.getNetWorkList();
		waitFor(() -> js.toString().contains("updateWifiList"));
		JSONObject info = new JSONObject(Js2Java.getTheNetInfo("{\"ssid\":\"Home\",\"capaType\":1}"));
		// Reported as ssid Home, capaType 1, and not static.
		assertEquals("Home 1 false", info.getString("ssid") + " " + info.getInt("capaType") + " " + info.getBoolean("isStatic"));
		info.put("isStatic", true).put("ip", "192.168.1.20").put("gateway", "192.168.1.1").put("dns1", "8.8.8.8");
		// Applying static settings disconnects Wi-Fi, telling JS through whenDisconnectWifi with
		// Home, and then reconnects Home.
		Js2Java.setTheNetInfo(info.toString());
		waitFor(() -> js.toString().contains("whenDisconnectWifi") && Js2Java.checkIsConning().equals("Home"));
		assertTrue(js.toString(), js.toString().contains("js: st.java2js.whenDisconnectWifi(\"Home\")"));
		assertEquals("Home", Js2Java.checkIsConning());

		// An octet of 256 and a three-part DNS address are rejected with messages. A valid address
		// gives an empty string, and with 322 the value itself comes back.
		assertEquals("请输入有效的Ip地址", Js2Java.checkSetInfo("192.168.1.256", 321));
		assertEquals("请输入有效的DNS服务器", Js2Java.checkSetInfo("8.8.8", 324));
		assertEquals("", Js2Java.checkSetInfo("192.168.1.1", 323));
		assertEquals("255.255.0.0", Js2Java.checkSetInfo("255.255.0.0", 322));

		Js2Java.hintEthIsConn();
		long start = System.currentTimeMillis();
		// ethWait must report whenWaitOver with an empty argument, and only at least 5000 ms after
		// the call.
		Js2Java.ethWait();
		waitFor(() -> js.toString().contains("whenWaitOver"));
		waitFor(() -> js.toString().contains("whenWaitOver"));
		assertTrue(js.toString().contains("js: st.java2js.whenWaitOver(\"\")"));
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}
}
