/*
 * Picks a base directory in a fixed order of preference. If the path from getCurrentStoragePath is
 * one of the mounts that StorageUtils.listExternalStorages returns, that path plus "/shitouOS/" is
 * used as USB. Otherwise the primary external storage is used as INNER_SDK when StatFs reports a
 * non-zero size for it, and failing that the app cache directory is used as DATA. Each call builds
 * a new StorageInfo.
 */
package com.raltaria.launcher.mountsmanager;

import android.content.Context;
import android.os.Environment;

import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageSelector {

	public static StorageInfo selectStorage(Context context) {
		StorageInfo storageInfo = new StorageInfo();
		String currentPath = getCurrentStoragePath(context);
		ArrayList<String> storages = StorageUtils.listExternalStorages(context);
		// Plain string equality, so the same mount written with a trailing slash or another
		// spelling does not match.
		for (int i = 0; i < storages.size(); ++i) {
			if (storages.get(i).equals(currentPath)) {
				storageInfo.setPath(currentPath + "/shitouOS/");
				storageInfo.setStorageType(StorageType.USB);
				return storageInfo;
			}
		}
		// 内置SD卡是否可用
		if (StorageUtils.getTotalBytes(StorageUtils.getExternalStoragePath()) != 0) {
			storageInfo.setPath(StorageUtils.getExternalStoragePath() + "/shitouOS/");
			storageInfo.setStorageType(StorageType.INNER_SDK);
		} else {
			String dataPath = context.getCacheDir().getAbsolutePath()
					+ "/shitouOS/";
			// The chmod runs in a separate process and exec does not wait for it; an IOException
			// only prints a stack trace, so the path is returned whether or not the mode changed.
			// The directory is not created here.
			String command = "chmod -R 755 " + dataPath;
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			storageInfo.setPath(dataPath);
			storageInfo.setStorageType(StorageType.DATA);

		}

		return storageInfo;
	}

	/**
	 * Returns the primary external storage path when that directory exists, otherwise the app
	 * cache directory, and logs the choice.
	 */
	public static String getCurrentStoragePath(Context context) {

		File ecternalStorage = Environment.getExternalStorageDirectory();
		String storagePath = null;
		if (ecternalStorage.exists()) {
			storagePath = ecternalStorage.getAbsolutePath();
		} else {
			storagePath = context.getCacheDir().getAbsolutePath();
		}
		Logger2.logInfo("MountsUtils", "getCurrentStoneGamePath =>" + storagePath);
		return storagePath;

	}

}
