/*
 * Sums the cache sizes of installed apps that are neither system apps nor on the user's
 * do-not-kill list, by calling PackageManager's getPackageSizeInfo through reflection once per
 * eligible package. calculateAllCacheSizes flags only the last request. Each PackageStatsObserver
 * adds its reply into the static totals, and the last reply, or a failure of the last request,
 * calls notifyFinished to send the formatted total to the callback. setCallback must run first,
 * since notifyFinished uses callback without a null check.
 */
package com.raltaria.optimize.logit.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.preference.OptimizeRSP;
import com.raltaria.shitouui.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class CacheInfoProvider {
	private PackageManager packageManager;
	Context context;
	/**
	 * Static so PackageStatsObserver adds into them and CleanAllCache reads them; totalCacheSize
	 * is reset per calculation, cachedPackageCount is not reset here.
	 */
	public static long totalCacheSize = 0;
	public static int cachedPackageCount = 0;
	private final String sizeQueryMethod = "getPackageSizeInfo";

	OptimizeCallback callback = null;
	/** 用户设的不杀列表 (ProviderOptimize 存在 OptimizeRSP 里) */
	private Set<String> doNotKillList;

	public CacheInfoProvider(Context context) {
		super();
		this.context = context;
		packageManager = context.getPackageManager();
		doNotKillList = new OptimizeRSP(context).getDoNotKillList();
	}

	/**
	 * Reflection failures are only printed. If the failed request was the last package, the finish
	 * notification is sent here, as its observer will never send it.
	 */
	private void requestPackageSize(boolean isLastPackage, String packageName) {
		try {
			// 通过反射找出PackageManager中的getPackageSizeInfo方法
			Method method = PackageManager.class.getMethod(sizeQueryMethod, String.class, IPackageStatsObserver.class);
			// 调用getPackageSizeInfo方法 获取缓存大小和应用大小
			method.invoke(packageManager, packageName, new PackageStatsObserver(this, isLastPackage));
		} catch (Exception e) {
			e.printStackTrace();
			if (isLastPackage) {
				notifyFinished();
			}
		}
	}

	private boolean isSystemOrKept(PackageInfo pInfo) {
		String packageName = pInfo.packageName;
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || doNotKillList.contains(packageName);
	}

	final boolean notifyFinished() {
		OptimizeStatus status = new OptimizeStatus(5, 0, context.getString(R.string.optimizeSystem, Formatter.formatFileSize(context, totalCacheSize)));
		return callback.reportFinished(status);
	}

	/*
	 * 查询所有非系统、非保留应用的缓存大小，最后一个应用查询完成后通知回调。
	 */
	public void calculateAllCacheSizes() {
		String lastPackageName = "";
		// True until the first eligible package is seen. Each request is delayed one step so the
		// final one can be flagged: with eligible A, B and C, A is requested on reaching B, B on
		// reaching C, and C after the loop as last.
		boolean moreThanOne = true;
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		int packageCount = packageInfos.size();
		if (packageCount == 0) {
			totalCacheSize = 0;
			notifyFinished();
			return;
		}
		for (int i = 0; i < packageCount; i++) {
			if (i == 0) totalCacheSize = 0;
			PackageInfo pInfo = packageInfos.get(i);
			if (isSystemOrKept(pInfo)) { // 系统应用或者需要保留的应用，忽略
				continue;
			}
			if (moreThanOne) {
				moreThanOne = false;
			} else {
				requestPackageSize(false, lastPackageName);
			}
			lastPackageName = pInfo.packageName;
		}
		// No eligible package was found, so finish is reported immediately with a zero total.
		if (moreThanOne) { // 没有可查询的应用
			totalCacheSize = 0;
			notifyFinished();
		} else {
			requestPackageSize(true, lastPackageName);
		}
	}

	public void setCallback(OptimizeCallback callback) {
		this.callback = callback;
	}

}
