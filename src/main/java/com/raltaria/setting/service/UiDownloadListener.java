/*
 * Reports a UI update download to the JavaScript side through Java2JsBridge. On success it stores
 * the update's details in LauncherSP and may open the installer. It shares static state with
 * UpdateApkDownloadService: it clears the downloading flag on completion or error, uses that
 * service's context for preferences and installation, and checks justDownload to decide whether to
 * install.
 */
package com.raltaria.setting.service;

import com.google.gson.JsonObject;
import com.raltaria.launcher.download.DownloadListener;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.preference.LauncherSP;
import com.raltaria.utils.PackageUtils;

import java.io.File;

final class UiDownloadListener implements DownloadListener {

	final Java2JsBridge bridge;
	final long versionCode;
	final String versionName;
	final String md5;
	final String description;
	final String model;

	UiDownloadListener(Java2JsBridge bridge, long versionCode, String versionName, String md5, String description, String model) {
		this.bridge = bridge;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.md5 = md5;
		this.description = description;
		this.model = model;
	}

	@Override
	public void onCancelled() {
		onDownloadError(null);
	}

	@Override
	public void onDownloading(int progress) {
		// Each progress callback sends a JSON message with the progress value and status 2.
		System.out.println("progressN:" + progress);
		JsonObject obj = new JsonObject();
		obj.addProperty("progress", progress);
		obj.addProperty("status", 2);
		bridge.notifyApkDownloaded(obj.toString());
	}

	@Override
	public void onDownloaded(File file) {
		// Cleared first, so the flag is already reset if a later step throws.
		UpdateApkDownloadService.downloading = false;
		JsonObject obj = new JsonObject();
		obj.addProperty("progress", 100);
		obj.addProperty("status", 3);
		bridge.notifyApkDownloaded(obj.toString());

		// UpdateApkDownloadService.startUpdate creates this listener, so that service has run
		// onCreate and set the static context by now.
		LauncherSP mSp = new LauncherSP(UpdateApkDownloadService.context);
		mSp.saveString("key_updateapk_versioncode", "" + versionCode);
		mSp.saveString("key_updateapk_versionname", versionName);
		mSp.saveString("key_updateapk_md5", md5);
		mSp.saveString("key_updateapk_downloadtime", "" + System.currentTimeMillis());
		mSp.saveString("key_updateapk_description", description);
		mSp.saveString("key_updateapk_model", model);

		// justDownload holds the value from the latest start intent; UiUpdateTask passes true, so
		// its timed downloads are stored but not installed.
		if (UpdateApkDownloadService.justDownload == false) {
			// 启动安装
			PackageUtils.openInstallActivity(UpdateApkDownloadService.context, file.getAbsolutePath());
		}
	}
	
	@Override
	public void onDownloadError(File file) {
		UpdateApkDownloadService.downloading = false;
		JsonObject obj = new JsonObject();
		// Errors and cancellations report progress 0 with status 7.
		obj.addProperty("progress", 0);
		obj.addProperty("status", 7);
		bridge.notifyApkDownloaded(obj.toString());
	}

}
