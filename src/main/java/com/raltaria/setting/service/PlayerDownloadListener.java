/*
 * Receives FileDownloader callbacks for a player update. Once the file is complete, it records the
 * update's version, MD5, description, model and download time in LauncherSP. It does not start an
 * install. Cancellation and errors leave the stored values untouched because onDownloadError has
 * an empty body.
 */
package com.raltaria.setting.service;

import android.content.Context;

import com.raltaria.launcher.download.DownloadListener;
import com.raltaria.preference.LauncherSP;

import java.io.File;

final class PlayerDownloadListener implements DownloadListener {

	final Context context;
	final long versionCode;
	final String versionName;
	final String md5;
	final String description;
	final String model;

	PlayerDownloadListener(Context context, long versionCode, String versionName, String md5, String description, String model) {
		this.context = context;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.md5 = md5;
		this.description = description;
		this.model = model;
	}

	@Override
	public void onCancelled() {
		// Cancellation is handled the same way as an error.
		onDownloadError(null);
	}

	@Override
	public void onDownloading(int progress) {
		System.out.println("progressN:" + progress);
	}

	@Override
	public void onDownloaded(File file) {
		LauncherSP mSp = new LauncherSP(context);
		// Numbers are stored as strings, so readers must parse the version code and the
		// epoch-millisecond download time back.
		mSp.saveString("key_updateapk_shitouplayer_versioncode", "" + versionCode);
		mSp.saveString("key_updateapk_shitouplayer_versionname", versionName);
		mSp.saveString("key_updateapk_shitouplayer_md5", md5);
		mSp.saveString("key_updateapk_shitouplayer_downloadtime", "" + System.currentTimeMillis());
		mSp.saveString("key_updateapk_shitouplayer_description", description);
		mSp.saveString("key_updateapk_shitouplayer_model", model);
	}

	@Override
	public void onDownloadError(File file) {
	}

}
