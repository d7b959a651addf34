/*
 * Downloads a URL to a local file on an AsyncTask background thread, writing to a ".tmp" sibling
 * and renaming it over the target only after the whole body has been read. Progress is published
 * for each buffer. The resulting File, or null on failure, goes through onPostExecute to
 * onFileDownloaded, which is empty here, so a subclass must override it to react.
 */
package com.raltaria.model;

import android.os.AsyncTask;

import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadFileTask extends AsyncTask<String, Integer, File> {
	
	final Js2Java owner;

	DownloadFileTask(Js2Java owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected File doInBackground(String... params) {
		// params[0] is the source URL and params[1] is the final file path; the temp path is that
		// path plus ".tmp".
		String url = params[0];
		String tempPath = params[1] + ".tmp";
		String filePath = params[1];
		FileOutputStream output = null;
		InputStream input = null;
		File result = null;
		File tempFile = null;
		boolean success = false;
		try {
			URL urlObj = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			connection.setConnectTimeout(15000);
			connection.connect();
			int statusCode = connection.getResponseCode();
			int fileLength = connection.getContentLength();
			// Any status other than 200 returns null without logging; the finally block still runs
			// but has nothing to close.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
				tempFile = new File(tempPath);
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
				if (tempFile.exists()) {
					tempFile.delete();
				}
				output = new FileOutputStream(tempFile);
				byte data[] = new byte[512];
				int count = 0;
				int total = 0;
				while (true) {
					total = input.read(data);
					count += total;
					// Percentage of bytes read against Content-Length; for example, after one full
					// 512-byte read of a 1024-byte body it is 50.
					int progress = (int) (((float) count / fileLength) * 100);
					publishProgress(progress);
					if (total <= 0) {
						break;
					}
					output.write(data, 0, total);
				}
				success = true;
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger2.logError(Js2Java.TAG, "download error", e);
			success = false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The old target is deleted just before the rename, so it is replaced only once a complete
		// download exists.
		if (success) {
			result = new File(filePath);
			if (result.exists()) {
				result.delete();
			}
			boolean reuslt = tempFile.renameTo(result);
			Logger2.logInfo(Js2Java.TAG, tempFile + " renameTo " + result + " is "
					+ reuslt);
		} else {
			Logger2.logInfo(Js2Java.TAG, tempFile + " download fail ");
		}
		return result;
	}

	@Override
	protected void onPostExecute(File result) {
		onFileDownloaded(result);
	}

	protected void onFileDownloaded(File result) {
		
	}
}
