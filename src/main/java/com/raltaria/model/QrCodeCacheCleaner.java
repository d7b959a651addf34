/*
 * Background thread that deletes the regular files directly inside shitouOS/ImageCache/qrcodes on
 * external storage, leaving subdirectories and their contents in place.
 */
package com.raltaria.model;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class QrCodeCacheCleaner extends Thread {

	final ShiTouApplication app;

	 QrCodeCacheCleaner(ShiTouApplication app) {
		this.app = app;
	}

	public void run() {
		String path = Environment.getExternalStorageDirectory()
				+ "/shitouOS/ImageCache/qrcodes/";
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			System.out.println(file + "是文件夹--");
			File[] fileS = file.listFiles();
			for (File FPath : fileS) {
				if (FPath.isFile()) {
				
					Log.e("ShiTouApplication.onCreate()_FPath:", FPath.getPath());
					// The delete happens inside this log argument, so removing the log call would
					// also stop the deletion.
					Log.e("ShiTouApplication.onCreate()_isDeleted:",
							FPath.delete() + "");
				}
			}
		}
	}
}
