/*
 * Turns connectivity and Wi-Fi supplicant broadcasts into Handler messages: each connectivity
 * change reports whether Ethernet is up, and for Wi-Fi it watches the supplicant state of the
 * current connection, reporting a completed connection or an authentication failure. The static
 * lastState is shared by every instance and suppresses repeats of the same state.
 */
package com.raltaria.launcher.models.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.utils.app.Logger2;

/**
 * 网络状态广播接收者
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkStateReceiver";
	public static boolean wifiIsConed = false;
	Handler handler = null;
	WifiManager mWifiM = null;

	public NetworkStateReceiver(Handler handler, WifiManager mWifiM) {
		this.handler = handler;
		this.mWifiM = mWifiM;
		// wifimFilter accepts both connectivity and supplicant state changes, while ethmFilter
		// accepts only connectivity changes; the strings are the values of
		// ConnectivityManager.CONNECTIVITY_ACTION and WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.
		wifimFilter = new IntentFilter();
		wifimFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		wifimFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");

		ethmFilter = new IntentFilter();
		ethmFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	}

	static SupplicantState lastState = null;

	private String dealWithSsid(String originalSsid) {
		// Strips one pair of surrounding quotes only when both the first and last characters are
		// quotes, so "Home" becomes Home and a lone quote is left as it is.
		if (originalSsid.contains("\"") && originalSsid.length() >= 2) {
			String start = String.valueOf(originalSsid.charAt(0));
			String end = String.valueOf(originalSsid.charAt(originalSsid.length() - 1));
			if (start.equals("\"") && end.equals("\"")) {
				originalSsid = originalSsid.substring(1, originalSsid.length() - 1);
			}
		}
		return originalSsid;
	}

	/**
	 * Does nothing without a handler; obj stays unset when o is null.
	 */
	public void doSendMsg(int what, Object o) {
		if (handler != null) {
			Message m = Message.obtain();
			m.what = what;
			if (o != null) {
				m.obj = o;
			}
			handler.sendMessage(m);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger2.logWarning(TAG, action);
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isEthConned = WifiConnector.isEthernetConnected(context);// 判断有线网的状态
			Logger2.logWarning(TAG, "isEthConned:" + isEthConned);
			// Sends 4 when Ethernet is connected and 5 otherwise, on every connectivity broadcast
			// even if nothing changed.
			if (isEthConned) {
				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
		if (mWifiM == null) {
			mWifiM = WifiConnector.getWifiManager(context);
		}
		WifiInfo mWifiInfo = mWifiM.getConnectionInfo();
		SupplicantState sstate = mWifiInfo.getSupplicantState();
		String ssid = mWifiInfo.getSSID();
		// Skips an SSID of 0x and any state equal to the last one recorded, so a repeated
		// broadcast of the same supplicant state sends nothing.
		if (!ssid.equals("0x") && (lastState == null || !lastState.name().equals(sstate.name()))) {
			if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				// COMPLETED is never recorded here, so a later connectivity broadcast still sees a
				// change and sends message 2 for the completed connection.
				if (sstate != SupplicantState.COMPLETED) {
					lastState = sstate;
					Logger2.logWarning(TAG, lastState + "_ " + ssid);
				}
				// Defaults to -1 when the broadcast has no error extra, which never matches
				// ERROR_AUTHENTICATING.
				int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				Logger2.logWarning(TAG, "EXTRA_ SUPPLICANT_ERROR_ " + supplicantError);
				// The SSID is sent without its quotes.
				if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
					Logger2.logWarning(TAG, ssid + "_ 密码错误");
					doSendMsg(3, new String[] { "身份验证失败", dealWithSsid(ssid) });
				}
			} else {
				lastState = sstate;
				Logger2.logWarning(TAG, lastState + "_ " + ssid);
				if (lastState == SupplicantState.COMPLETED) {
					Logger2.logWarning(TAG, "√√√√√-----COMPLETED");
					doSendMsg(2, dealWithSsid(ssid));
				}
			}
		}
	}

	public IntentFilter wifimFilter = null;
	public IntentFilter ethmFilter = null;
}
