/*
 * Finds log files and APK archives on mounted external storage and deletes them on request.
 * scanExternalStorage resets the running total and walks the storage root recursively through
 * scanDirectory. That walk fills two lists, which cleanFiles and isNothingToClean also read, and
 * adds file sizes to totalSize. APKs whose package is not installed are listed but not counted.
 * cleanFiles needs a prior scan, because it reads both lists without a null check, and it drops
 * them when done so isNothingToClean reports true until the next scan. getInstance keeps one
 * shared instance holding this state.
 */
package com.raltaria.optimize.logit.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;

import com.raltaria.optimize.logit.system.OptimizeCallback;
import com.raltaria.optimize.models.LogAndApk;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageCleaner {
	private final static String TAG = StorageCleaner.class.getSimpleName();

	private Context context;
	/**
	 * Install states stored on each APK entry; cleanFiles deletes every APK whose state is not
	 * NOT_INSTALLED.
	 */
	private static int SAME_VERSION = 0, NOT_INSTALLED = 1, OLDER_VERSION = 2;

	/**
	 * Created by the first getInstance call with a non-null context; contexts passed later are
	 * ignored.
	 */
	private static StorageCleaner instance = null;

	/**
	 * Created lazily by scanDirectory and set back to null by cleanFiles. Entries are only
	 * appended, and only cleanFiles clears them.
	 */
	List<LogAndApk> apkFiles = null;
	List<LogAndApk> logFiles = null;

	File storageRoot = null;
	/**
	 * Running byte total that every recursive scanDirectory call adds to directly;
	 * scanExternalStorage and cleanFiles reset it to 0.
	 */
	long totalSize = 0;

	private StorageCleaner(Context context) {
		this.context = context;
	}

	/**
	 * Returns on the first installed package whose name ends the given name. For example, archive 5
	 * against installed 5 gives SAME_VERSION, against installed 3 or 7 OLDER_VERSION, and with no
	 * such package NOT_INSTALLED.
	 */
	private int checkInstallStatus(PackageManager pManager, String archivePackageName, int versionCode) {
		List<PackageInfo> pInfos = pManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (int i = 0, len = pInfos.size(); i < len; i++) {
			PackageInfo pInfo = pInfos.get(i);

			String packageName = pInfo.packageName;
			int savedVersionCode = pInfo.versionCode;

			if (archivePackageName.endsWith(packageName)) {
				if (versionCode == savedVersionCode) return SAME_VERSION;
				if (versionCode != savedVersionCode) return OLDER_VERSION;
			}
		}

		return NOT_INSTALLED;
	}

	/**
	 * Visits the first count entries of files and recurses into each non-empty subdirectory. The
	 * recursive return value is not needed because the field totalSize is updated in place.
	 */
	private long scanDirectory(File directory, File[] files, long count) {
		// A null listing leaves the total unchanged and returns it as is.
		if (files == null) return this.totalSize;
		if (apkFiles == null) apkFiles = new ArrayList<LogAndApk>();
		if (logFiles == null) logFiles = new ArrayList<LogAndApk>();
		PackageManager packageManager = null;
		for (int i = 0; i < count; i++) {
			File file = files[i];
			String fileName = file.getName();
			// shitougame 缓存目录不扫描,避免其中的log文件被扫描进来
			if (fileName.endsWith("shitougame")) continue;
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				// listFiles returns null for unreadable paths, so such directories are skipped
				// rather than failing the scan.
				if (subFiles != null) {
					int length = subFiles.length;
					if (length > 0) {
						scanDirectory(file, subFiles, length);
					}
				}
			}
			// Suffix matching, so "app.log", "errorlog.txt" and "log.txt" all qualify.
			if (fileName.endsWith(".log") || fileName.endsWith("log.txt")) {
				LogAndApk logInfo = new LogAndApk();
				logInfo.setPath(file.getAbsolutePath());
				long fileLen = file.length();
				logInfo.setSize(fileLen);

				this.totalSize += fileLen;
				Logger2.logWarning(TAG, "log " + fileName + "   " + fileLen);
				logFiles.add(logInfo);
			} else if (fileName.endsWith(".apk")) {
				packageManager = context.getPackageManager();
				// replace removes every ".apk", so ".apk" becomes "" and is skipped, while
				// "a.apk.apk" becomes "a" and is kept.
				if (!(fileName.replace(".apk", "").trim()).equals("")) {
					PackageInfo packageInfo = null;
					// Archives the package manager cannot parse, whether it returns null or
					// throws, are left out of the list entirely.
					try {
						packageInfo = packageManager
								.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
						if (packageInfo == null) continue;
					} catch (Exception e) {
						Logger2.logError("debug", "nena_", e);
						continue;
					}
					int installType = checkInstallStatus(packageManager,
							packageInfo.applicationInfo.packageName, packageInfo.versionCode);
					LogAndApk apkInfo = new LogAndApk();
					apkInfo.setPath(file.getAbsolutePath());
					long fileLen = file.length();
					apkInfo.setSize(fileLen);

					// Uninstalled-package APKs still go into the list with their state but add
					// nothing to the reported total, matching cleanFiles, which skips them.
					if (installType != NOT_INSTALLED) {
						this.totalSize += fileLen;
						Logger2.logWarning(TAG, "apk " + fileName + "   " + fileLen);
					}

					apkInfo.setAppInstalledType(installType);
					apkFiles.add(apkInfo);
				}
			}
		}
		return this.totalSize;
	}

	public static StorageCleaner getInstance(Context context) {
		if (context == null) return null;
		if (instance == null) {
			instance = new StorageCleaner(context);
		}
		return instance;
	}

	/**
	 * Returns 0 when external storage is not mounted or its root lists as empty or null.
	 */
	public long scanExternalStorage() {
		totalSize = 0;
		// 从手机内存卡开始搜索垃圾文件
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			storageRoot = new File(Environment.getExternalStorageDirectory().toString());
			System.out.println(storageRoot.length());

			File[] files = storageRoot.listFiles();
			if (files != null) {
				int length = files.length;
				if (length > 0) {
					totalSize = scanDirectory(storageRoot, files, length);
				}
			}
		}
		return totalSize;
	}

	/**
	 * Reports each file to the callback before deleting it. If reportProgress returns false, the
	 * method returns null at once and leaves the lists in place; files already deleted then fail
	 * isFile on a later call and are skipped. Freed space is the sum of scan-time sizes of files
	 * whose delete succeeded.
	 */
	public OptimizeStatus cleanFiles(OptimizeCallback callback) {
		OptimizeStatus optimizeStatus = new OptimizeStatus(4, 1, "");
		long apkFilterTotalSize = 0, logFilterTotalSize = 0;

		// Walks APKs from the last entry to the first; logs below are walked in list order.
		for (int i = apkFiles.size() - 1; i >= 0; i--) {
			// 过滤出已安装的版本
			if (apkFiles.get(i).getAppInstalledType() != NOT_INSTALLED) {
				File file = new File(apkFiles.get(i).getPath());
				// Files removed or replaced by a directory since the scan are skipped and not
				// counted as freed.
				if (file.isFile()) {
					if (callback != null) {
						String optimizeing = String.format(this.context.getString(R.string.optimizeingStorage), file.getName());
						optimizeStatus.setText(optimizeing);
						if (!callback.reportProgress(optimizeStatus)) return null;
					}
					if (file.delete()) {
						// 统计释放的空间
						apkFilterTotalSize += apkFiles.get(i).getSize();
					}
				}
			}
		}
		Logger2.logErrorMessage(TAG, "cleanApk : 释放了" + Formatter.formatFileSize(context, apkFilterTotalSize) + "空间");
		// 执行清理工作
		for (int i = 0, len = logFiles.size(); i < len; i++) {
			File file = new File(logFiles.get(i).getPath());
			if (file.isFile()) {
				if (callback != null) {
					String optimizeing = String.format(this.context.getString(R.string.optimizeingStorage), file.getName());
					optimizeStatus.setText(optimizeing);
					if (!callback.reportProgress(optimizeStatus)) return null;
				}
				if (file.delete()) {
					logFilterTotalSize += logFiles.get(i).getSize();
				}
			}
		}
		Logger2.logErrorMessage(TAG, "cleanLog : 释放了" + Formatter.formatFileSize(context, logFilterTotalSize) + "空间");
		optimizeStatus.setStatus(2);
		String optimized = String.format(this.context.getString(R.string.optimizedStorage), Formatter.formatFileSize(context, apkFilterTotalSize + logFilterTotalSize));
		optimizeStatus.setText(optimized);
		// Emptying and nulling both lists makes isNothingToClean true and lets the next scan
		// create fresh lists.
		apkFiles.removeAll(apkFiles);
		logFiles.removeAll(logFiles);
		apkFiles = null;
		logFiles = null;
		totalSize = 0;
		// With no callback the result is null even after a full clean, the same value a cancelled
		// run returns.
		if (callback != null) return optimizeStatus;
		else return null;
	}

	/**
	 * Reports nothing to clean when the lists are missing (no scan since the last clean) or both
	 * empty.
	 */
	public boolean isNothingToClean() {
		return apkFiles == null || logFiles == null || apkFiles.size() == 0 && logFiles.size() == 0;
	}
}
