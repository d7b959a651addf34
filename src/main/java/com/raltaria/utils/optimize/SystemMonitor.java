package com.raltaria.utils.optimize;

import android.app.ActivityManager;
import android.content.Context;

import com.raltaria.optimize.logit.process.ProcessCleaner;

/**
 * 内存、外部存储和 CPU 的占用百分比 (0–100)。
 */
public class SystemMonitor {

	/**
	 * total 为 0 (读不到) 时为 0
	 */
	private static int percent(long used, long total) {
		return total == 0 ? 0 : (int) (used * 100 / total);
	}

	public static int getMemoryUsage(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return percent(info.totalMem - info.availMem, info.totalMem);
	}

	public static int getStorageUsage(Context context) {
		StorageInfo storageInfo = StorageInfo.getInstance(context);
		long total = storageInfo.getTotalStorage();
		return percent(total - storageInfo.getAvailableStorage(), total);
	}

	/**
	 * 读 /proc/stat 两次，中间等 360 毫秒
	 */
	public static int getCpuUsage(Context context) {
		try {
			return (int) ProcessCleaner.getInstance(context).getCpuUsage();
		} catch (InterruptedException e) {
			return 0;
		}
	}
}
