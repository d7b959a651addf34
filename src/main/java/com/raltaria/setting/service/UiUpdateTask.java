/*
 * Checks once per timer run whether a newer build of this app is offered and, if so, hands the
 * download to UpdateApkDownloadService instead of starting it here. Like PlayerUpdateTask, it
 * fetches JSON, reads the first entry of the data array and compares its version_code with the
 * installed versionCode.
 */
package com.raltaria.setting.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimerTask;

import org.json.JSONObject;

class UiUpdateTask extends TimerTask {

	final CheckUpdateService service;

	UiUpdateTask(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL("https://api.update-host.example/update/shitouui?token=YOUR_API_TOKEN");
			conn = (HttpURLConnection) url.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				String jsonContent = service.readStream(is);
				JSONObject jsonObj = new JSONObject(jsonContent);
				JSONObject dataJsonObj = jsonObj.getJSONArray("data").getJSONObject(0);
				// 比较版本
				long version_code = dataJsonObj.getLong("version_code");
				PackageManager pm = service.getPackageManager();
				// Looks up the package this service runs in, so the package always exists and the
				// comparison is against the running app.
				PackageInfo packageInfo = pm.getPackageInfo(service.getPackageName(), 0);
				long local_version_code = packageInfo.versionCode;
				if (version_code > local_version_code) {
					Intent i = new Intent(service, UpdateApkDownloadService.class);
					// The whole entry travels as a JSON string and is parsed again in
					// UpdateApkDownloadService.onStart.
					i.putExtra("downloadInfo", dataJsonObj.toString());
					i.putExtra("apkType", 1);
					// true makes the download finish without opening the installer.
					i.putExtra("justDownload", true);
					service.startService(i);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Exceptions are printed and swallowed so the Timer keeps scheduling later checks.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
