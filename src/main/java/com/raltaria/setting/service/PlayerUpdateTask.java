/*
 * Checks once per timer run whether a newer player build is offered. It fetches JSON, reads the
 * first entry of its data array and compares that entry's version_code with the installed player
 * package's versionCode. When the server's value is higher, it hands the entry to
 * CheckUpdateService.startDownload.
 */
package com.raltaria.setting.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raltaria.utils.app.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimerTask;

import org.json.JSONObject;

class PlayerUpdateTask extends TimerTask {

	final CheckUpdateService service;

	PlayerUpdateTask(CheckUpdateService service) {
		this.service = service;
	}


	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL("https://api.update-host.example/update/shitou_player?token=YOUR_API_TOKEN");
			conn = (HttpURLConnection) url.openConnection();
			// Any status other than 200 is ignored without logging, and the check waits for the
			// next run.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				String jsonContent = service.readStream(is);
				JSONObject jsonObj = new JSONObject(jsonContent);
				JSONObject dataJsonObj = jsonObj.getJSONArray("data").getJSONObject(0);
				// 比较版本
				long version_code = dataJsonObj.getLong("version_code");
				PackageManager pm = service.getPackageManager();
				// If the player package is not installed, this throws NameNotFoundException, which
				// the generic Exception handler logs, so no download starts.
				PackageInfo packageInfo = pm.getPackageInfo("org.cocos2dx.ShiTouMediaPlayer", 0);
				long local_version_code = packageInfo.versionCode;
				// Example: server 12 against installed 11 starts a download; 11 against 11 does
				// nothing.
				if (version_code > local_version_code) {
					CheckUpdateService.startDownload(dataJsonObj, this.service);
				}
			}
		} catch (MalformedURLException e) {
			Logger2.logError(CheckUpdateService.TAG, "MalformedURLException ", e);
		} catch (IOException e) {
			Logger2.logError(CheckUpdateService.TAG, "IOException ", e);
		} catch (Exception e) {
			// Catching everything keeps exceptions from escaping run, which would otherwise end
			// the Timer and stop all later checks.
			Logger2.logError(CheckUpdateService.TAG, "Exception ", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
