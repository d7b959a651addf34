package com.raltaria.launcher.network;

import android.net.wifi.WifiManager;

/**
 * onNetworkStateChanged may also arrive off the main thread, from SavedNetsLoader.
 */
public interface WifiEventListener {
	void onWifiConnected(String ssid);

	void onConnectFailed(String ssid, String reasonId);

	void onNetworkStateChanged(String jsonModels, boolean isJustNowConn);

	void onChangeFinished(boolean isNeedReconnect, WifiManager wifiManager, int networkId, String ssid);

	void onEthernetConnected();

	void onEthernetDisconnected();
}
