package com.raltaria.utils.optimize;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.raltaria.launcher.mountsmanager.StorageUtils;

/**
 * 内置存储 (/data)、外部存储和内存的大小，单位字节。读不到的存储算 0。
 */
public class StorageInfo {
	private static StorageInfo instance = null;
	private Context context;

	private StorageInfo(Context context) {
		this.context = context;
	}

	public static StorageInfo getInstance(Context context) {
		if (instance == null) {
			instance = new StorageInfo(context.getApplicationContext());
		}
		return instance;
	}

	public String formatSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	private static long getAvailableBytes(String dir) {
		try {
			StatFs stat = new StatFs(dir);
			return 1l * stat.getBlockSize() * stat.getAvailableBlocks();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public long getDataTotal() {
		return StorageUtils.getTotalBytes(Environment.getDataDirectory().getPath());
	}

	public long getDataAvailable() {
		return getAvailableBytes(Environment.getDataDirectory().getPath());
	}

	public long getTotalStorage() {
		return StorageUtils.getTotalBytes(StorageUtils.getExternalStoragePath());
	}

	public long getAvailableStorage() {
		return getAvailableBytes(StorageUtils.getExternalStoragePath());
	}

	public long getTotalMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.totalMem;
	}
}
