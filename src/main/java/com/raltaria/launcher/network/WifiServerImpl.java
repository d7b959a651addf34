package com.raltaria.launcher.network;

import android.net.wifi.WifiManager;

import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.app.Logger2;

/**
 * Forwards wifi events to the Java2JsBridge.
 */
public class WifiServerImpl implements WifiEventListener {
	private static final String LOG_TAG = WifiServerImpl.class.getSimpleName();
	@Override
	public void onWifiConnected(String ssid) {
		Logger2.logInfo(LOG_TAG, "WifiServerImpl . whenWifiConnected");
		Java2JsBridge.getInstance().notifyWifiConnected(ssid);
	}

	@Override
	public void onConnectFailed(String ssid, String reasonId) {
		Java2JsBridge.getInstance().sendConnFailure(ssid, reasonId);
	}

	@Override
	public void onNetworkStateChanged(String jsonModels, boolean isJustNowConn) {
		Java2JsBridge.getInstance().sendWifiList(jsonModels, isJustNowConn);
	}

	@Override
	public void onChangeFinished(boolean isNeedReconnect, WifiManager wifiManager, int networkId, String ssid) {
		Logger2.logWarning(LOG_TAG, "whenChangeFinish_ isConned:" + isNeedReconnect + "  ssid_" + ssid);

		// Only when a reconnect is needed: the connection check is started for a non-null ssid,
		// then wifiManager reconnects.
		if (isNeedReconnect) {
			if (ssid != null) {
				WifiConnector.startHelper(ssid);
			}
			// wifiManager must be non-null whenever isNeedReconnect is true.
			wifiManager.reconnect();
		}
	}

	@Override
	public void onEthernetConnected() {
		Java2JsBridge.getInstance().notifyEthIn();
	}
	
	@Override
	public void onEthernetDisconnected() {
		Java2JsBridge.getInstance().notifyEthOut();
	}
	
}
