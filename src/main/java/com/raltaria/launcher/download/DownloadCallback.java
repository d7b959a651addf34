/*
 * Receives download events for one update. On success it hands the file to the installer thread,
 * passing canUpdate as the reboot flag. On error or cancel it only logs and deletes any partial
 * file that exists.
 */
package com.raltaria.launcher.download;

import android.content.Context;

import java.io.File;

import com.raltaria.utils.app.Logger2;

class DownloadCallback implements DownloadListener {
	private final UpdateInfo updateInfo;
	private final Context context;
	private final UpdateUtils utils;

	DownloadCallback(UpdateUtils utils, UpdateInfo updateInfo, Context context) {
		this.utils = utils;
		this.updateInfo = updateInfo;
		this.context = context;
	}

	@Override
	public void onCancelled() {
		// A cancel has no file, so only the log line runs.
		onDownloadError(null);
	}

	@Override
	public void onDownloading(int progress) {
	}

	@Override
	public void onDownloaded(File file) {
		Logger2.logWarning("UpdateUtils", updateInfo.getFileName() + "  onDownloaded");
		UpdateUtils.installAsync(file, context, updateInfo.canUpdate());
	}

	@Override
	public void onDownloadError(File file) {
		Logger2.logWarning("UpdateUtils", updateInfo.getFileName() + "  onDownloadError");
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

}
