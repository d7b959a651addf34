/*
 * Receives the download events for one theme and forwards each to the JavaScript side as JSON
 * holding theme_id, progress and a status code. On success or error it pops the queue head, clears
 * the downloading flag and starts the next queued theme, all under the ThemeDownloadService class
 * lock. On success it also starts a ThemeInstallThread on the downloaded file. That thread sets
 * installPath and reads this object's themeInfo and java2js.
 */
package com.raltaria.setting.theme;

import com.google.gson.JsonObject;
import com.raltaria.setting.callback.DownloadListener;
import com.raltaria.setting.logit.Java2Js;

import java.io.File;

final class ThemeInstallCallback implements DownloadListener {
	final ThemeInfo themeInfo;
	/**
	 * Null until ThemeInstallThread.run assigns the timestamped folder for this install.
	 */
	String installPath;
	final Java2Js java2js;

	ThemeInstallCallback(ThemeInfo themeInfo, Java2Js java2js) {
		this.themeInfo = themeInfo;
		this.java2js = java2js;
	}

	private void startInstall(final File file) {
		JsonObject notifyMessageObj = new JsonObject();
		notifyMessageObj.addProperty("theme_id", themeInfo.getId());
		notifyMessageObj.addProperty("progress", 100);
		notifyMessageObj.addProperty("status", 5);
		java2js.notifyDownloadThemeProgress(notifyMessageObj.toString());
		new ThemeInstallThread(this, file).start();
	}

	/**
	 * Deletes children before their directory, because File.delete fails on a non-empty directory.
	 * It stops and returns false at the first failure, which leaves the remaining entries in
	 * place.
	 */
	final boolean deleteRecursively(File file) {
		if (file.isDirectory())
			for (String child : file.list())
				if (!deleteRecursively(new File(file, child)))
					return false;
		return file.delete();
	}

	@Override
	public void onCancel() {
		// A cancel takes the error path, so the queue still advances.
		onDownloadError(null);
	}

	@Override
	public void onDownloading(int progress) {
		System.out.println("progressN:" + progress);
		JsonObject notifyMessageObj = new JsonObject();
		notifyMessageObj.addProperty("theme_id", themeInfo.getId());
		notifyMessageObj.addProperty("progress", progress);
		notifyMessageObj.addProperty("status", 2);
		java2js.notifyDownloadThemeProgress(notifyMessageObj.toString());		
	}

	@Override
	public void onDownloaded(File file) {
		synchronized (ThemeDownloadService.class) {
			if(ThemeDownloadService.themeQueue != null && ThemeDownloadService.themeQueue.size() != 0){
				// The head is the theme that startDownload was called with, which is this
				// callback's theme.
				ThemeDownloadService.themeQueue.remove(0);
			}
			ThemeDownloadService.isDownloading = false;
			System.out.println(file.getAbsolutePath());
			JsonObject notifyMessageObj = new JsonObject();
			notifyMessageObj.addProperty("theme_id", themeInfo.getId());
			notifyMessageObj.addProperty("progress", 100);
			notifyMessageObj.addProperty("status", 3);
			java2js.notifyDownloadThemeProgress(notifyMessageObj.toString());
			// The install runs on its own thread, so the next download below starts without
			// waiting for the unzip.
			startInstall(file);
			//下载安装包完成,移除queue中的第一条并开始下一个（判断queue是否还有有存在）
			if(ThemeDownloadService.themeQueue.size() > 0){
				ThemeDownloadService.startDownload(ThemeDownloadService.themeQueue.get(0));
			}
		}
	}

	@Override
	public void onDownloadError(File file) {
		synchronized (ThemeDownloadService.class) {
			if(ThemeDownloadService.themeQueue != null && ThemeDownloadService.themeQueue.size() != 0){
				ThemeDownloadService.themeQueue.remove(0);
			}
			ThemeDownloadService.isDownloading = false;
			JsonObject notifyMessageObj = new JsonObject();
			notifyMessageObj.addProperty("theme_id", themeInfo.getId());
			notifyMessageObj.addProperty("progress", 0);
			notifyMessageObj.addProperty("status", 7);
			java2js.notifyDownloadThemeProgress(notifyMessageObj.toString());
			if(ThemeDownloadService.themeQueue.size() > 0){
				ThemeDownloadService.startDownload(ThemeDownloadService.themeQueue.get(0));
			}
		}
	}
}
