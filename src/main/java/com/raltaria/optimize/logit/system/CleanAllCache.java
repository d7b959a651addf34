/*
 * Clears app caches through CleanSystemGarbageUtils, then reports the amount as cleaned. The
 * figure is the static total from the last CacheInfoProvider calculation, not a measurement of
 * what was removed.
 */
package com.raltaria.optimize.logit.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;

import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;

public class CleanAllCache {
	Context context;
	private final String actionName = "freeStorageAndNotify";

	public CleanAllCache(Context context) {
		super();
		this.context = context;
	}

	@SuppressLint("UseValueOf")
	public void cleanSystemCache(int threadId, OptimizeCallback callback) {
		CleanSystemGarbageUtils system = new CleanSystemGarbageUtils(context);
		system.cleanPackageCaches();

		OptimizeStatus optimizeStatus = new OptimizeStatus(5, 2, String.format(context.getString(R.string.optimizedSystem), Formatter.formatFileSize(context, CacheInfoProvider.totalCacheSize)));
		try {
			callback.reportCleaned(optimizeStatus);
		} catch (InterruptedException e) {
			// An interrupted report is only logged with the caller's thread id, not rethrown.
			Logger2.logError("CleanAllCache", threadId + "   --系统垃圾--", e);
		}
	}
}
