/*
 * Waits until 16 seconds have passed since the latest setSsid call, then posts message 2 with the
 * SSID to WifiConnector.handler if the device is on that SSID, or message 3 with a String array of
 * text and SSID if not. A setSsid during a check restarts the wait. Every exit from
 * checkConnection clears the static running flag, and a false WifiConnector.receiverEnabled
 * abandons the check before or after the wait or before sending.
 */
package com.raltaria.launcher.network;

import android.os.Message;

import com.raltaria.utils.app.Logger2;

class ConnectCheckThread extends Thread {

	/**
	 * Static, so isRunning reflects whichever instance last started or finished.
	 */
	private static boolean running = false;
	String ssid = null;
	long lastSetTime = 0;
	String tag = ConnectCheckThread.class.getSimpleName();
	final long intervalMillis = 16000;

	public ConnectCheckThread(String ssid) {
		Logger2.logWarning(tag, "new");
		setSsid(ssid);
	}

	public static boolean isRunning() {
		return running;
	}

	private void checkConnection() {

		if (!WifiConnector.receiverEnabled) {
			Logger2.logWarning(tag, "return");
			running = false;
			return;
		}

		Logger2.logWarning(tag, "doLogic");

		// 等待至最后一次设置ssid后满16秒
		waitRemaining();

		if (!WifiConnector.receiverEnabled) {
			Logger2.logWarning(tag, "return");
			running = false;
			return;
		}

		// 从系统进程中获得当前连接的ssid
		String currSsid = WifiUtils.getConnectedSsid(WifiConnector
				.getWifiManager(WifiConnector.context));

		Message msg = Message.obtain();
		// Snapshot compared at the end to detect a setSsid made during the check.
		String ssid_local = this.ssid;

		if (currSsid != null && currSsid.equals(ssid_local)) { // 如果当前连接的ssid与线程创建时的ssid相同
			Logger2.logWarning(tag, "conn suc");
			msg.what = 2;
			msg.obj = ssid_local;
		} else { // 如果当前连接的ssid与线程创建时的ssid不同,则可以认为连接失败
			Logger2.logWarning(tag, "conn fail");
			msg.what = 3;
			msg.obj = new String[] { "身份验证失败", ssid_local };
		}

		// 发送handler消息
		if (!WifiConnector.receiverEnabled) {
			Logger2.logWarning(tag, "return");
			running = false;
			return;
		}
		WifiConnector.handler.sendMessage(msg);

		// 检查期间ssid被重新设置时再次检查
		if (ssid_local.equals(this.ssid)) {
			running = false;
			Logger2.logWarning(tag, "isRun_ false");
		} else {
			checkConnection();
		}
	}

	private void waitRemaining() {

		if (!WifiConnector.receiverEnabled) {
			Logger2.logWarning(tag, "return");
			running = false;
			return;
		}
		// 未满16秒则睡眠剩余时间后再次检查

		long remainingMillis = intervalMillis
				- (System.currentTimeMillis() - lastSetTime);
		// Example: setSsid 10 seconds ago leaves 6000 ms, so it sleeps 6000 ms and recomputes,
		// catching any later setSsid; a lastSetTime in the future gives more than the interval and
		// no sleep.
		if (remainingMillis <= intervalMillis && remainingMillis > 1) {
			try {
				Thread.sleep(remainingMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			waitRemaining();
		}
		Logger2.logWarning(tag, "sleep end");
	}

	public void setSsid(String ssid) {
		Logger2.logWarning(tag, "nowConnSsid_ " + this.ssid + "   setSsid_ "
				+ ssid);
		lastSetTime = System.currentTimeMillis();
		this.ssid = ssid;
	}

	public String getSsid() {
		return this.ssid;
	}

	@Override
	public void run() {
		Logger2.logWarning(tag, "isRun_ true");
		running = true;

		checkConnection();

		// getSsid returns null once the thread has finished.
		ssid = null;

	}

}
