/*
 * Retries enableWifi every 1.5 seconds until it returns true, then starts a scan and posts message
 * 1 carrying forceScan to WifiConnector.handler, up to seven times, 10 seconds apart. The scan
 * loop also ends when WifiConnector.started is cleared elsewhere, as getWifiAccessPointList does
 * once results arrive. requestStop or an interrupt ends the thread at the next check.
 */
package com.raltaria.launcher.network;

import android.os.Message;

import com.raltaria.utils.app.Logger2;

class WifiScanThread extends Thread {

	private boolean forceScan = false;
	private boolean stopped = false;
	int scanCount = 0;

	public WifiScanThread(boolean forceScan) {
		super();
		this.forceScan = forceScan;
	}

	public void requestStop() {
		stopped = true;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		WifiConnector.started = true;

		scanCount = 0;
		while (!stopped) {
			boolean wifiOpen = WifiUtils.enableWifi(WifiConnector.wifiManager);
			Logger2.logWarning(WifiConnector.TAG, "wifi_isOpen:" + wifiOpen);

			if (wifiOpen) {
				break;
			}
			scanCount++;
			try {
				WifiScanThread.sleep(1500);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
				return;
			}
		}

		if (stopped) {
			return;
		}

		scanCount = 0;
		while (!stopped && WifiConnector.started) {
			Logger2.logWarning(WifiConnector.TAG, "wifi_doScan__" + scanCount);

			WifiUtils.startScan(WifiConnector.wifiManager);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = forceScan;

			if (WifiConnector.handler == null) {
				WifiConnector.initHandler();
			}

			WifiConnector.handler.sendMessage(msg);
			scanCount++;
			// Trace: the seventh post brings scanCount to 7, so started is cleared and the loop
			// exits after 7 scans and 6 sleeps.
			if (scanCount <= 6) {
				
				if (stopped) {
					return;
				}
				try {
					WifiScanThread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
				if (stopped) {
					return;
				}
			} else {
				WifiConnector.started = false;
			}
		}

		// Only a loop exit clears refreshThread; the early returns leave it set.
		WifiConnector.refreshThread = null;

	}
}
