/*
 * Unpacks a downloaded theme archive into the theme directory and reports the result. checkEntries
 * first rejects any entry that resolves outside the destination. The archive is then unzipped, its
 * shitouSkin folder is renamed to a timestamped folder, and every file listed under urls in
 * Configure.json is checked. On success, other folders holding the same theme_id are deleted and a
 * message with theme_name and installPath is sent. Each failure sends status 8. The downloaded
 * archive is deleted at the end.
 */
package com.raltaria.setting.theme;

import android.util.Log;

import com.google.gson.JsonObject;
import com.raltaria.launcher.download.FileUtils;
import com.raltaria.model.StoragePaths;
import com.raltaria.setting.device.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeInstallThread extends Thread {
	final ThemeInstallCallback callback;
	final File file;

	ThemeInstallThread(ThemeInstallCallback callback, File file) {
		this.callback = callback;
		this.file = file;
	}

	/**
	 * Entry names are appended to destDir without a separator, so destDir must end in one, as
	 * themeDir does. Example: base "/t/theme" with entry "../x" resolves to "/t/x", which fails
	 * the test and throws ZipException.
	 */
	private static void checkEntries(File archive, String destDir) throws IOException {
		// An empty destination resolves to the working directory, which matches the relative paths
		// an empty prefix produces.
		String base = new File(destDir.length() == 0 ? "." : destDir).getCanonicalPath();
		ZipFile zip = new ZipFile(archive);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String target = new File(destDir + entries.nextElement().getName()).getCanonicalPath();
				// Adding the separator stops a sibling such as "/t/themeX" from passing a prefix
				// test against "/t/theme". An entry that resolves to the base itself is allowed.
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new ZipException("Entry outside target directory");
				}
			}
		} finally {
			zip.close();
		}
	}

	@Override
	public void run() {
		String installMessage = null;
		// The millisecond timestamp names the install folder, so repeated installs of the same
		// theme get separate folders.
		String installTime = "" + System.currentTimeMillis();
		callback.installPath = StoragePaths.themeDir + installTime + "/";
		if (file.exists()) {
			try {
				checkEntries(file, StoragePaths.themeDir);
				ZipUtil.unzip(file, StoragePaths.themeDir);
				File shitouSkin = new File(StoragePaths.themeDir + "shitouSkin/");
				File installDir = new File(callback.installPath);
				// The archive's top-level shitouSkin folder becomes this install's folder, which
				// frees that name for the next archive.
				shitouSkin.renameTo(installDir);
				JSONObject configure = FileUtils.readJsonFile(callback.installPath
						+ "Configure.json");
				JSONArray urlsArray = configure.getJSONArray("urls");
				boolean filesComplete = true;
				if (urlsArray != null) {
					// Stops at the first missing file. A value of "img/bg.png" must exist as
					// installPath + "img/bg.png".
					for (int i = 0; i < urlsArray.length(); i++) {
						JSONObject urlJSON = urlsArray.getJSONObject(i);
						String imagePath = urlJSON
								.getString("value");
						File imageFile = new File(callback.installPath
								+ imagePath);
						if (!imageFile.exists()) {
							filesComplete = false;
							break;
						}
					}
					installMessage = "";
				} else {
					filesComplete = false;
					installMessage = "安装失败，皮肤包配置错误！";
				}
				if (filesComplete) {
					File fileFolder = new File(StoragePaths.themeDir);
					if (fileFolder.exists() && fileFolder.isDirectory()) {
						File[] files = fileFolder.listFiles();
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								// getAbsolutePath has no trailing slash, so the new folder is
								// compared without one. With themeDir "/t/theme/" and installTime
								// "1700", the new folder is "/t/theme/1700", and it is skipped.
								if (!files[i].getAbsolutePath().equals(
										StoragePaths.themeDir + installTime)) {
									JSONObject themeJSONObj = FileUtils
											.readJsonFile(
													files[i].getAbsolutePath()
															+ "/Configure.json");
									if (themeJSONObj != null) {
										// Any other folder whose Configure.json carries this
										// theme's id is an earlier install of it and is removed.
										if (themeJSONObj
												.getInt("theme_id") == callback.themeInfo
												.getId()) {
											File otherThemePathFile = new File(
													files[i].getAbsolutePath());
											if (otherThemePathFile.exists()
													&& otherThemePathFile
															.isDirectory()) {
												callback.deleteRecursively(otherThemePathFile);
											}
										}

									}
								}
							}

						}

					}
					// The config is read again here to take theme_name for the success message.
					JSONObject configureFile = FileUtils
							.readJsonFile(callback.installPath
									+ "/Configure.json");
					String themeName = configureFile
							.getString("theme_name");
					JsonObject notifyMessageObj = new JsonObject();
					notifyMessageObj.addProperty("theme_id",
							callback.themeInfo.getId());
					notifyMessageObj.addProperty("theme_type", themeName);
					notifyMessageObj.addProperty("progress", 100);
					notifyMessageObj.addProperty("status", 6);
					notifyMessageObj.addProperty("installPath",
							callback.installPath);
					callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
							.toString());
				} else {
					installMessage = "安装失败，皮肤包配置错误！";
					// The incomplete install folder is removed, so the failed install leaves no
					// folder behind.
					callback.deleteRecursively(new File(callback.installPath));
					JsonObject notifyMessageObj = new JsonObject();
					notifyMessageObj.addProperty("theme_id",
							callback.themeInfo.getId());
					notifyMessageObj.addProperty("progress", 100);
					notifyMessageObj.addProperty("status", 8);
					callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
							.toString());
				}

			} catch (ZipException e) {
				// All four catch branches send the same failure message and print the trace.
				// ZipException includes the outside-target rejection from checkEntries.
				installMessage = "安装失败！";
				JsonObject notifyMessageObj = new JsonObject();
				notifyMessageObj.addProperty("theme_id",
						callback.themeInfo.getId());
				notifyMessageObj.addProperty("progress", 100);
				notifyMessageObj.addProperty("status", 8);
				callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
						.toString());
				e.printStackTrace();
			} catch (IOException e) {
				installMessage = "安装失败！";
				JsonObject notifyMessageObj = new JsonObject();
				notifyMessageObj.addProperty("theme_id",
						callback.themeInfo.getId());
				notifyMessageObj.addProperty("progress", 100);
				notifyMessageObj.addProperty("status", 8);
				callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
						.toString());
				e.printStackTrace();
			} catch (JSONException e) {
				installMessage = "安装失败！";
				JsonObject notifyMessageObj = new JsonObject();
				notifyMessageObj.addProperty("theme_id",
						callback.themeInfo.getId());
				notifyMessageObj.addProperty("progress", 100);
				notifyMessageObj.addProperty("status", 8);
				callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
						.toString());
				e.printStackTrace();
			} catch (Exception e) {
				installMessage = "安装失败！";
				JsonObject notifyMessageObj = new JsonObject();
				notifyMessageObj.addProperty("theme_id",
						callback.themeInfo.getId());
				notifyMessageObj.addProperty("progress", 100);
				notifyMessageObj.addProperty("status", 8);
				callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
						.toString());
				e.printStackTrace();
			}
		} else {
			installMessage = "安装失败，皮肤包不存在！";
			JsonObject notifyMessageObj = new JsonObject();
			notifyMessageObj.addProperty("theme_id",
					callback.themeInfo.getId());
			notifyMessageObj.addProperty("progress", 100);
			notifyMessageObj.addProperty("status", 8);
			callback.java2js.notifyDownloadThemeProgress(notifyMessageObj
					.toString());
		}
		// installMessage is assigned on each path above before it is logged.
		Log.e("InstallThemeMessage:", installMessage);
		// The archive is removed whether the install succeeded or failed.
		if (file.exists()) {
			file.delete();
		}
	}
}
