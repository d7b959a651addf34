/*
 * Downloads one image URL on whatever thread runs it. It URL-encodes the string, streams the body
 * into a ".tmp" file, and renames that file over the target path on success. Whatever the outcome,
 * including a non-200 response or an I/O error, it ends by calling
 * owner.java2js.notifyImageDownloaded with the original, unencoded URL. setDownloadPaths must be
 * called before run; otherwise the fields keep their empty defaults.
 */
package com.raltaria.model;

import android.util.Log;

import com.raltaria.utils.app.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

class DownloadImageRunnable implements Runnable {

	private String targetPath = "";
	private String tempPath = "";
	private String url = "";
	final Js2Java owner;

	 DownloadImageRunnable(Js2Java owner) {
		this.owner = owner;
	}

	/**
	 * The temp path is derived here, so calling this again retargets both files together.
	 */
	public void setDownloadPaths(String url, String targetPath) {
		this.url = url;
		this.targetPath = targetPath;
		this.tempPath = targetPath + ".tmp";
	}

	public void run() {

		boolean success = false;
		FileOutputStream fos = null;
		InputStream is = null;
		File tempFile = null;
		HttpURLConnection conn = null;
		URL u = null;
		try {
			String urlEncode = URLEncoder.encode(url);
			// 只转义空格和中文等字符：分隔符 / : ? = & 和原有的 %xx 转义保持原样（%25 最后还原）
			urlEncode = urlEncode.replace("+", "%20").replace("%2F", "/").replace("%3A", ":")
					.replace("%3F", "?").replace("%3D", "=").replace("%26", "&").replace("%25", "%");
			Log.d(Js2Java.TAG, "download by url :" + urlEncode);
			Logger2.logWarning(Js2Java.TAG, "download by url :" + urlEncode);
			u = new URL(urlEncode);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(60 * 1000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				// 按下载失败处理，最后同样通知 JS 下载结束
				throw new IOException("response code " + code);
			}
			is = new BufferedInputStream(conn.getInputStream());
			// Any temp file left from an earlier attempt is deleted and recreated empty before
			// writing.
			tempFile = new File(tempPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
			fos = new FileOutputStream(tempFile);
			int len;
			byte[] buffer = new byte[4096];
			while (true) {
				len = is.read(buffer);
				if (len == -1)
					break;
				fos.write(buffer, 0, len);
			}

			fos.flush();

			success = true;

		} catch (MalformedURLException e) {
			Log.d(Js2Java.TAG, "MalformedURLException by DownLoadImageRunnable.run", e);
			Logger2.logWarning("MalformedURLException by DownLoadImageRunnable.run",""+ e);
		} catch (ProtocolException e) {
			Log.d(Js2Java.TAG, "ProtocolException by DownLoadImageRunnable.run", e);
			Logger2.logWarning("ProtocolException by DownLoadImageRunnable.run",""+ e);
		} catch (IOException e) {
			Log.d(Js2Java.TAG, "IOException by DownLoadImageRunnable.run", e);
			Logger2.logWarning("IOException by DownLoadImageRunnable.run",""+ e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.d(Js2Java.TAG, "IOException by DownLoadImageRunnable.run", e);
				Logger2.logWarning("IOException by DownLoadImageRunnable.run",""+ e);
			}
		}
		// tempFile is non-null here because success is set only after the temp file has been
		// written; the target is deleted first so that the rename can take its place.
		if (success) {
			File target = new File(this.targetPath);
			if (target.exists()) {
				target.delete();
			}
			boolean reuslt = tempFile.renameTo(target);
			Logger2.logInfo(Js2Java.TAG, tempFile + " renameTo " + target + " is "
					+ reuslt);
			Log.d("最终文件是否存在:", "" + target.exists());
			Logger2.logWarning("最终文件是否存在:", "" + target.exists());
		} else {
			Log.d(Js2Java.TAG, "下载失败！");
			Logger2.logWarning(Js2Java.TAG, "下载失败！");
		}
		// Runs after both branches, so the notification alone does not mean the file exists.
		owner.java2js.notifyImageDownloaded(this.url);
	}
}
