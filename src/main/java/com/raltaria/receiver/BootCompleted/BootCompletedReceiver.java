/*
 * Runs for whichever broadcast it is registered for; the action is only logged and never checked.
 * It fetches the shared AppConfig once per receiver instance. The flag is written before Wi-Fi is
 * enabled, so a failed enable is only logged and is not retried on a later broadcast.
 */
package com.raltaria.receiver.BootCompleted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.launcher.network.WifiUtils;
import com.raltaria.model.AppConfig;
import com.raltaria.utils.app.Logger2;

import org.cocos2dx.javascript.AppActivity;

/**
 * Launches the main activity and turns Wi-Fi on, but only while the config's wifi-opened flag is
 * unset; openWifi sets it, so later broadcasts skip both.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	private static final String TAG = BootCompletedReceiver.class.getSimpleName();
	AppConfig appState = null;
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d(TAG, "onReceive action : " + action);
		
		if (appState == null) {
			appState = AppConfig.getInstance(context);
		}
		
		if (!appState.isWifiOpenedOnBoot()) {
			Intent launchIntent = new Intent(context, AppActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
			openWifi(context,action);
		}
	}
	
	public void openWifi(Context context,String action) {
		// Set first, so the launch and the Wi-Fi attempt happen at most once for as long as
		// AppConfig keeps this flag.
		appState.setWifiOpenedOnBoot(true);
		WifiManager wifiManager = WifiConnector.getWifiManager(context);
		boolean res = WifiUtils.enableWifi(wifiManager);
		Logger2.logWarning(TAG, res + " openWifi");
	}
}
