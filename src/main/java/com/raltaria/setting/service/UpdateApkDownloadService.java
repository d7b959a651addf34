/*
 * Starts a UI update download for each start request. onStart reads the JSON entry and the
 * justDownload flag from the intent, and startUpdate builds a UiDownloadListener and runs a
 * FileDownloader on a new thread. State is shared through static fields: context and downloading
 * are set here and are read or reset by UiDownloadListener, which also reads justDownload.
 */
package com.raltaria.setting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.raltaria.launcher.download.FileDownloader;
import com.raltaria.model.Java2JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载新安装包
 * 
 */
public class UpdateApkDownloadService extends Service {

	private static String TAG = "UpdateApkDownloadService";
	/**
	 * Set in onCreate so the listener can reach a Context after startUpdate returns; it points at
	 * this service instance.
	 */
	static Context context;
	public static boolean justDownload = false;
	public static boolean downloading = false;

	private static void startUpdate(JSONObject jsonObj) {

		// Set before the JSON fields are read; UiDownloadListener resets it when the download ends
		// or fails.
		downloading = true;

		final Java2JsBridge bridge = Java2JsBridge.getInstance();
		String download_url = "";
		String package_md5 = "";
		long version_code = 0;
		String version_name = "";
		String description = "";
		String update_model = "";
		try {
			download_url = jsonObj.getString("download_url");
			package_md5 = jsonObj.getString("package_md5");
			version_code = jsonObj.getLong("version_code");
			version_name = jsonObj.getString("version_name");
			description = jsonObj.getString("description");
			update_model = jsonObj.getString("update_model");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		UiDownloadListener listener = new UiDownloadListener(bridge, version_code, version_name, package_md5, description, update_model);
		// Saves under prefix shitouUI_update with suffix .apk and passes the expected MD5 to
		// FileDownloader.
		FileDownloader downloader = new FileDownloader(download_url, "shitouUI_update", ".apk", package_md5, listener);
		new Thread(downloader).start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w(TAG, "onCreate");
		context = this;
		downloading = false;
	}

	@Override
	public void onDestroy() {
		Log.w(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.w(TAG, "onStart");
		// A null intent carries no download info, so nothing starts.
		if (intent == null) {
			return;
		}
		String downloadInfo = intent.getStringExtra("downloadInfo");
		// Defaults to false, so an intent without this extra leads to installation after the
		// download.
		justDownload = intent.getBooleanExtra("justDownload", false);
		// 更新
		try {
			JSONObject jsonObj = new JSONObject(downloadInfo);
			startUpdate(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w(TAG, "onStartCommand");
		// The default onStartCommand calls onStart, which is where the download actually begins.
		return super.onStartCommand(intent, flags, startId);
	}

}
