/*
 * Runs two hourly update checks while the service is alive. onCreate starts one Timer for the UI
 * check and one for the player check, and onDestroy cancels both. The tasks call back into
 * readStream to read HTTP responses. The player task hands newer-version data to startDownload,
 * which runs a FileDownloader thread that reports to PlayerDownloadListener.
 */
package com.raltaria.setting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.raltaria.launcher.download.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  定时检查界面与播放器更新的服务
 */
public class CheckUpdateService extends Service {

	static String TAG = "CheckUpdateService";

	/** 两个检查各自的定时器，onDestroy 时取消 */
	Timer uiTimer, playerTimer;

	/**
	 * Decodes the stream as UTF-8 in 1024-char chunks, writes them through a writer into a byte
	 * buffer and turns the buffer back into a String; it closes all three streams, including the
	 * caller's input stream.
	 */
	final String readStream(InputStream is) throws IOException {
		InputStreamReader input = new InputStreamReader(is, "UTF-8");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(output);
		char[] buffer = new char[1024];
		int len = 0;
		while ((len = input.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
		output.flush();
		String resultString = output.toString();
		out.close();
		output.close();
		input.close();
		return resultString;
	}
	
	/**
	 * All six keys must be present; a missing key or a wrong type throws JSONException, which is
	 * printed and ends the method before any download starts.
	 */
	static void startDownload(JSONObject jsonObj, Context context) {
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

		PlayerDownloadListener listener = new PlayerDownloadListener(context, version_code, version_name, package_md5, description, update_model);
		// Downloads to a file with prefix shitouPlayer_update and suffix .apk and passes the
		// expected MD5 along; the work runs on its own thread, so the calling timer thread is not
		// held up.
		FileDownloader downloader = new FileDownloader(download_url, "shitouPlayer_update", ".apk", package_md5, listener);
		new Thread(downloader).start();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service offers no binding interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		uiTimer = new Timer();
		// First run after 5000 ms, then every 3600 * 1000 = 3,600,000 ms, which is one hour; each
		// Timer runs its task on its own background thread.
		uiTimer.schedule(new UiUpdateTask(this), 5000, 3600 * 1000);
		playerTimer = new Timer();
		playerTimer.schedule(new PlayerUpdateTask(this), 5000, 3600 * 1000);
	}

	@Override
	public void onDestroy() {
		Log.w(TAG, "onDestroy");
		// Cancelling stops further runs, and a run already in progress is allowed to finish.
		uiTimer.cancel();
		playerTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

}
