/*
 * Reacts to network broadcasts for the launcher. Every onReceive starts two background services,
 * runs a one-shot batch of online work once a connection is active, and updates the overlay's
 * network icon, with toasts on ethernet and Wi-Fi transitions. The online work asks a server to
 * classify each local app returned by queryNotFlag5 through AppCheckCallback. On matching devices
 * it also requests updates for an update tool and a settings app through UpgradeCallback and
 * SettingCallback. System managers and NetworkInfo are cached lazily in static fields shared by
 * all instances and helpers, while AppConfig carries state between broadcasts.
 */
package com.raltaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.download.SettingUpdateFactory;
import com.raltaria.launcher.download.UtoolUpdateFactory;
import com.raltaria.launcher.holiday.HolidayShowManager;
import com.raltaria.launcher.logit.http.app.AppCheckRequest;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.model.AppConfig;
import com.raltaria.optimize.service.AboutRunningTasksService;
import com.raltaria.optimize.service.AutoCalcuScoreService;
import com.raltaria.systemUi.logic.AddToastUtil;
import com.raltaria.systemUi.logic.SystemInfoOverlay;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

import java.util.List;

public class NetReceiver extends BroadcastReceiver {
	static final String TAG = NetReceiver.class.getSimpleName();
	private static WifiManager wifiManager = null;
	/**
	 * Holds the last result of CommonUtils.isNetworkAvailable; it is refreshed only on
	 * connectivity-change broadcasts or by a call to refreshNetFlag.
	 */
	public static boolean netFlag = false;


	public static void refreshNetFlag(Context context) {
		netFlag = CommonUtils.isNetworkAvailable(context);
	}

	private static ConnectivityManager connectivityManager = null;
	private static NetworkInfo ethernetInfo = null;
	private static NetworkInfo wifiInfo = null;
	
	private AppConfig prefs = null;

	Intent aboutTasksIntent = null;
	Intent scoreIntent = null;

	/**
	 * 查询本地应用的类型, 并将结果写入本地数据库
	 */
	private void checkLocalApps(Context context, NetworkInfo networkInfo) {
		// networkInfo must be non-null here; checkNetworkConnected only calls this with a
		// CONNECTED active network.
		Logger2.logErrorMessage(TAG, "active:" + networkInfo.getTypeName());
		LocalAppFactory localAppFactory = new LocalAppFactory(context);
		List<LocalAppInfo> localAppInfos = localAppFactory.queryNotFlag5();

		// Each record gets its own request and callback, and results arrive asynchronously through
		// AppCheckCallback, which saves the record.
		for (LocalAppInfo availableApp : localAppInfos) {
			final String packageName = availableApp.getPackageName();
			AppCheckRequest request = new AppCheckRequest();
			request.setCallback(new AppCheckCallback(NetReceiver.this, availableApp, context));
			request.execute(packageName);
		}
	}

	private void startBackgroundServices(final Context context, String action) {
		// Both intents are built together on the first call and then reused, but startService runs
		// on every broadcast.
		if (aboutTasksIntent == null) {
			aboutTasksIntent = new Intent(context, AboutRunningTasksService.class);
			scoreIntent = new Intent(context, AutoCalcuScoreService.class);
		}
		context.startService(aboutTasksIntent);
		context.startService(scoreIntent);
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			refreshNetFlag(context);
		}
	}

	/**
	 * Returns the installed versionCode of the package, or -1 when it is not installed; callers
	 * treat -1 as "skip this update check".
	 */
	private static int getVersionCode(Context context, String packageName) {
		PackageInfo packageInfo;
		PackageManager packageManager = context.getApplicationContext().getPackageManager();

		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);
			if (packageInfo != null) {                         // 检测设备是否存在该应用
				return packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError(TAG, "versionCode" + " pi1_ error", e);
		}

		return -1;
	}

	public static void checkUpdates(Context context) {
		// Nothing is checked unless the model name contains dm_1001, and each update request is
		// sent only if its target package is installed.
		if (isDm1001Device()) {  // 升级工具 && 设置
			Logger2.logWarning(TAG, "checkIsNeedUpdateSetting");
			String packageName = Build.MODEL.contains("dm_1001") ? "com.hiveview.tv.update" : "org.cocos2dx.ShiTouUpdate";
			int versionCode = getVersionCode(context, packageName);
			if (versionCode != -1) {
				String channelCode = "";
				if(channelCode.equals("")) {
					channelCode = CommonUtils.getRomChannel(context);
				}

				UtoolUpdateFactory factory = new UtoolUpdateFactory();
				factory.setCallback(new UpgradeCallback(context));
				Logger2.logWarning(TAG, "升级工具 检测");
				factory.requestUpdate(versionCode, channelCode);
			}

			// The settings app is looked up under one package name and then a second; the first
			// one installed supplies the version code.
			versionCode = getVersionCode(context, "com.hiveview.tv.ShiTouSetting");
			if (versionCode == -1) {
				versionCode = getVersionCode(context, "org.cocos2dx.ShiTouSetting");
			}
			if (versionCode != -1) {
				String channelCode = CommonUtils.getRomChannel(context);
				SettingUpdateFactory settingUpdateFactory = new SettingUpdateFactory();
				settingUpdateFactory.setCallback(new SettingCallback(context));
				Logger2.logWarning(TAG, "设置 检测");
				settingUpdateFactory.requestUpdate(versionCode, channelCode);
			}
		}
	}

	private static boolean isDm1001Device() {
		return Build.MODEL.contains("dm_1001");
	}

	public static int getWifiRssi(Context context){
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		// A reading of -200 while ethernet is connected becomes 400, the same level
		// handleWifiChange puts on the overlay for a wired link.
		int rssi = wifiManager.getConnectionInfo().getRssi();
		if(rssi==-200 && isEthernetConnected(context)){
			rssi = 400;
		}
		return rssi;
	}

	private void handleWifiChange(Context context, String action) {
		// STATE_CHANGE broadcasts are ignored here; connectivity changes, RSSI changes and any
		// other delivered actions are handled.
		if (!action.equals("android.net.wifi.STATE_CHANGE")) {
			Logger2.logInfo(TAG, "action:" + action);

			if(prefs==null)prefs = AppConfig.getInstance(context);
			// The config holds the last known ethernet state and the last
			// supplicant state name, so toasts fire only on transitions, not on repeated
			// broadcasts.
			boolean isEthConned = prefs.isEthConnected();
			String lastWifi = prefs.getLastWifiState();

			// Only connectivity changes re-read the ethernet state. For other actions, the stored
			// value decides whether Wi-Fi is considered. The overlay level is set to 400 when
			// wired and 600 when not, on each such broadcast.
			if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				boolean ethernetConnected = isEthernetConnected(context);
				if(ethernetConnected){
					SystemInfoOverlay.setWifiLevel(400);
					if(!isEthConned) {
						prefs.setEthConnected(true);
						isEthConned = true;
						Logger2.logWarning(TAG, "isEthConned:" + ethernetConnected);
						AddToastUtil.showToast(context, 9, "有线已连接");
					}
				}else{
					SystemInfoOverlay.setWifiLevel(600);
					if(isEthConned) {
						prefs.setEthConnected(false);
						isEthConned = false;
						Logger2.logWarning(TAG, "isEthConned:" + ethernetConnected);
						AddToastUtil.showToast(context, 9, "有线已断开");
					}
				}
			}

			// Wi-Fi is read only when ethernet is not connected, so a wired link suppresses Wi-Fi
			// icon updates and toasts.
			if(!isEthConned){

				if (wifiManager == null) {
					wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				}
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				SystemInfoOverlay.setWifiLevel(wifiInfo.getRssi());

				// 信号强度变化只更新图标
				if (action.equals("android.net.wifi.RSSI_CHANGED")) {
					return;
				}

				String nowWifi = wifiInfo.getSupplicantState().name();
				Logger2.logWarning(TAG, "lastWifi : " + lastWifi + "   nowState : " + nowWifi);
				// For example, with last COMPLETED and now COMPLETED, the state is saved again and
				// no toast shows. With last DISCONNECTED and now COMPLETED, the connected toast
				// shows.
				if(lastWifi.equals(nowWifi)) {
					Logger2.logWarning(TAG, "return");
					prefs.setLastWifiState(nowWifi);
				}
				else {
					prefs.setLastWifiState(nowWifi);
					String msg = "";
					if (nowWifi.equals(SupplicantState.COMPLETED.name()) ) {
						msg = "WIFI已连接";
						Logger2.logWarning(TAG, "√√√√√-----COMPLETED  " + action);
					} else if (nowWifi.equals(SupplicantState.DISCONNECTED.name())) {
						msg = "WIFI已断开，请检查网络";
						Logger2.logWarning(TAG, "xxxxx-----DISCONNECTED  ");
						SystemInfoOverlay.setWifiLevel(500);
					} else {
						return;
					}
					if(!isEthConned) {
						AddToastUtil.showToast(context, 2, msg);
						boolean wifiConnected = isWifiConnected(context);
						Logger2.logWarning(TAG, wifiConnected + " wifi 已连接");
					}
				}
			}
		}
	}

	public static boolean isEthernetConnected(Context context){
		if(connectivityManager==null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// 设备没有有线网卡时为 null
		if (ethernetInfo == null) {
			return false;
		}
		// Compares state names, so only CONNECTED returns true; CONNECTING, SUSPENDED and the
		// other states return false.
		return ethernetInfo.getState().name().equals(NetworkInfo.State.CONNECTED.name());
	}

	public static boolean isWifiConnected(Context context) {
		if(connectivityManager==null)
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo.isConnected();
	}

	private void checkNetworkConnected(Context context) {
		if(prefs==null)prefs = AppConfig.getInstance(context);
		// The pending flag makes the online work one-shot: it is cleared before the work starts,
		// so later broadcasts skip it until the flag is set again.
		if (prefs.isOnlineWorkPending()) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetInfo!=null) {
				Logger2.logDebug("--------------------activeInfo:", ""+activeNetInfo.getState());
			}
			// Requires an active network in the CONNECTED state; while it is still connecting, the
			// pending flag stays set and a later broadcast retries.
			if (null != activeNetInfo && activeNetInfo.getState() == NetworkInfo.State.CONNECTED && prefs.isOnlineWorkPending()) {
				Logger2.logWarning(TAG, "net is connected");
				prefs.setOnlineWorkPending(false);
				HolidayShowManager.getInstance(context).beginRequest();
				// The holiday request, app checks and update checks are started back to back
				// without waiting for each other's results.
				checkLocalApps(context, activeNetInfo);
				checkUpdates(context);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		startBackgroundServices(context, action);
		checkNetworkConnected(context);
		handleWifiChange(context, action);
	}

}
