package com.raltaria.launcher.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.raltaria.common.data.shell.Shell;
import com.raltaria.utils.app.Logger2;

/**
 * Handles wifi messages on the main looper: 1 refreshes the list, 2 reports a connection, 3 a
 * failed connection, 4 Ethernet connected, 5 Ethernet disconnected.
 */
final class WifiHandler extends Handler {

	WifiHandler(Looper looper) {
		super(looper);
	}

	boolean scanning = false;

	private void loadSavedNets() {
		// Needs root. scanning allows one loader at a time, and the loader clears it.
		if (Shell.isRootAvailable() && !scanning) {
			scanning = true;
			new Thread(new SavedNetsLoader(this)).start();
		}
	}

	/**
	 * refreshes the network list and reports it to the listener
	 * 
	 * @param isNeedReport
	 *            passed on to the listener
	 */
	final synchronized boolean refreshNetworks(boolean isNeedReport) {
		// Also called from SavedNetsLoader's thread, not only from this handler, so one call runs
		// at a time.
		WifiConnector.scanResults = WifiUtils.getWifiAccessPointList(WifiConnector.wifiManager, WifiConnector.context,
				WifiConnector.savedNets, WifiConnector.configuredNetworks);
		// On a null list nothing is reported and lastUpdateTime is kept.
		if (WifiConnector.scanResults == null) 
			return false;
		WifiConnector.lastUpdateTime = System.currentTimeMillis();
		if (WifiConnector.serializer == null) 
			WifiConnector.serializer = new Gson();
		String jsonModels = WifiConnector.serializer.toJson(WifiConnector.scanResults);
		// The listener hears of changes only while receiving is enabled.
		if (WifiConnector.receiverEnabled) 
			WifiConnector.listener.onNetworkStateChanged(jsonModels, isNeedReport);

		// A periodic refresher is started when none is running.
		if (WifiConnector.netRefresher == null) {
			WifiConnector.netRefresher = new PeriodicRefresher();
			new Thread(WifiConnector.netRefresher).start();
		}
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 3:
				Logger2.logWarning(WifiConnector.TAG, "nena_ HANDLER_CONN_FAILURE");
				// obj must be a String[] holding the reason, then the ssid.
				String[] failure = (String[]) msg.obj;
				WifiConnector.listener.onConnectFailed(failure[1], failure[0]);
				Message message = Message.obtain();
				// Both failure and success queue a list refresh that does not report.
				message.what = 1;
				message.obj = false;
				WifiConnector.handler.sendMessage(message);
				break;
			case 1:
				Logger2.logWarning(WifiConnector.TAG, "nena_ HANDLER_REFRESH_LIST");
				WifiConnector.configuredNetworks = WifiConnector.wifiManager.getConfiguredNetworks();
				loadSavedNets();
				Object isNeedObj = msg.obj;
				boolean isNeedReport = false;
				// A null obj means no report.
				if (isNeedObj != null) 
					isNeedReport = (Boolean) isNeedObj;
				refreshNetworks(isNeedReport);
				break;
			case 2:
				Logger2.logWarning(WifiConnector.TAG, "nena_ HANDLER_CONN_SUCCESS");
				String ssid = (String) msg.obj;
				boolean isConnTo = WifiConnector.wifiManager.pingSupplicant();
				Logger2.logWarning(WifiConnector.TAG, "HANDLER_CONN_SUCCESS_ " + ssid + "__" + isConnTo);
				WifiConnector.listener.onWifiConnected(ssid);
				Message refreshMessage = Message.obtain();
				refreshMessage.what = 1;
				refreshMessage.obj = false;
				WifiConnector.handler.sendMessage(refreshMessage);
				break;

			case 4:
				WifiConnector.listener.onEthernetConnected();
				break;
			case 5:
				WifiConnector.listener.onEthernetDisconnected();
				break;
		}
	}
}
