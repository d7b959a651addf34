/*
 * Clears the cache contents of every installed package that is neither a system app nor on the
 * user's do-not-kill list. It builds one shell rm command per such package and logs each command.
 * All commands then run in a single Shell.execCommand call, and only its error output is logged.
 */
package com.raltaria.optimize.logit.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raltaria.common.data.shell.Shell;
import com.raltaria.preference.OptimizeRSP;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CleanSystemGarbageUtils {
	PackageManager packageManager = null;
	private final String logTag = "CleanSystemGarbageUtils";
	/** 用户设的不杀列表 (ProviderOptimize 存在 OptimizeRSP 里) */
	private Set<String> doNotKillList;

	public CleanSystemGarbageUtils(Context context) {
		super();
		packageManager = context.getPackageManager();
		doNotKillList = new OptimizeRSP(context).getDoNotKillList();
	}

	/**
	 * Only the error message of the run is kept; its result code is not checked.
	 */
	private void logCommandResults(String[] cmds) {
		Logger2.logWarning(logTag, "errorMsg_ " + Shell.execCommand(cmds, false, true).errorMsg);
	}

	/**
	 * System apps are protected whatever the list says, and each one is logged; other apps are
	 * protected only if listed.
	 */
	private boolean isProtectedPackage(PackageInfo pInfo, String packageName) {
		boolean isProtectedApp = false;
		if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
			isProtectedApp = true;
			Logger2.logWarning(logTag, "isDefault_ " + packageName);
		} else { // 需要保留的非系统软件
			isProtectedApp = doNotKillList.contains(packageName);
		}
		return isProtectedApp;
	}

	public void cleanPackageCaches() {
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		final int packageCount = packageInfos.size();

		List<String> cmds = new ArrayList<String>();
		for (int i = 0; i < packageCount; i++) {
			PackageInfo pInfo = packageInfos.get(i);
			String packageName = pInfo.packageName;
			if (isProtectedPackage(pInfo, packageName)) continue;
			// The shell expands the trailing glob, so the entries inside cache are removed while
			// the cache directory itself stays.
			cmds.add("rm -rf /data/data/" + packageName + "/cache/*");
		}
		String[] cmdArray = cmds.toArray(new String[cmds.size()]);
		final int cmdsLen = cmdArray.length;
		Logger2.logWarning(logTag, "doClean_len " + cmdsLen);

		for (int i = 0; i < cmdsLen; i++) {
			String cmd = cmdArray[i];
			Logger2.logWarning(logTag, "doClean_ " + cmd);
		}

		// Runs even when no command was built, passing an empty array.
		logCommandResults(cmdArray);
	}

}
