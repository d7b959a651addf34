/*
 * Receives one package's size reply for CacheInfoProvider and adds its cache size into the
 * provider's static totals. When flagged as the last package, it sends the finish notification,
 * but only if a callback is set.
 */
package com.raltaria.optimize.logit.system;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.text.format.Formatter;

import com.raltaria.utils.app.Logger2;

class PackageStatsObserver extends IPackageStatsObserver.Stub {
	final boolean isLastPackage;
	final CacheInfoProvider owner;

	PackageStatsObserver(CacheInfoProvider infoProvider, boolean isLast) {
		owner = infoProvider;
		isLastPackage = isLast;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		long cacheSize = pStats.cacheSize;
		// A zero cache counts nowhere. A cache of exactly 12 * 1024 = 12288 bytes raises
		// cachedPackageCount but is not added to totalCacheSize, and any other positive size goes
		// into both.
		if (cacheSize > 0) {
			CacheInfoProvider.cachedPackageCount++;
			if (cacheSize != 12 * 1024) {
				CacheInfoProvider.totalCacheSize += cacheSize;
			}
		}
		Logger2.logWarning("CacheInfoProvider", "initDataSize_    packageName_ " + pStats.packageName + "   cacheSize_ " + pStats.cacheSize);
		if (isLastPackage) {
			Logger2.logWarning("CacheInfoProvider", "initDataSize_ END~  " + CacheInfoProvider.totalCacheSize + " -- " + Formatter.formatFileSize(owner.context, CacheInfoProvider.totalCacheSize));
			if (owner.callback != null) {
				owner.notifyFinished();
			}
		}
	}
}
