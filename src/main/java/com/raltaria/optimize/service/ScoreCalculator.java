package com.raltaria.optimize.service;

import android.content.Context;
import android.text.format.Formatter;

import com.raltaria.optimize.logit.process.ProcessCleaner;
import com.raltaria.optimize.logit.storage.StorageCleaner;
import com.raltaria.optimize.logit.system.CacheInfoProvider;
import com.raltaria.optimize.logit.system.OptimizeCallback;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.optimize.StorageInfo;
import com.raltaria.utils.optimize.SystemMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans memory (task 3), storage (4) and system caches (5) with the cleaners, then fills
 * AutoCalcuScoreService's score and status list and hands the score to the health ball. The cache
 * total arrives through reportFinished, usually on the main thread after run has returned, so the
 * score is computed there.
 */
class ScoreCalculator implements Runnable, OptimizeCallback {

	final boolean immediately;
	final Context context;
	private final List<OptimizeStatus> list = new ArrayList<OptimizeStatus>();
	private int cpuUsage;
	private int memoryUsage;
	private int storageUsage;
	private int killableCount;
	private long junkSize;

	ScoreCalculator(boolean immediately, Context context) {
		this.immediately = immediately;
		this.context = context;
	}

	/**
	 * Unless asked for immediately, a score younger than a minute is kept.
	 */
	@Override
	public void run() {
		if (!immediately && System.currentTimeMillis() - AutoCalcuScoreService.lastUpdateTime < 60 * 1000) {
			return;
		}
		AutoCalcuScoreService.calculating = true;
		ProcessCleaner processCleaner = ProcessCleaner.getInstance(context);
		ArrayList<Integer> pids = processCleaner.scanProcesses(true);
		long memory = processCleaner.getPrivateDirtyMemory(pids);
		list.add(new OptimizeStatus(3, 0, context.getString(R.string.optimizeRam, Formatter.formatFileSize(context, memory))));
		junkSize = StorageCleaner.getInstance(context).scanExternalStorage();
		list.add(new OptimizeStatus(4, 0, context.getString(R.string.optimizeStorage, Formatter.formatFileSize(context, junkSize))));
		killableCount = pids.size();
		cpuUsage = SystemMonitor.getCpuUsage(context);
		memoryUsage = SystemMonitor.getMemoryUsage(context);
		storageUsage = SystemMonitor.getStorageUsage(context);

		CacheInfoProvider cacheInfoProvider = new CacheInfoProvider(context);
		cacheInfoProvider.setCallback(this);
		cacheInfoProvider.calculateAllCacheSizes();
	}

	/**
	 * The ball is shown with the score only if it is waiting for one (scoreReady) and is not hidden;
	 * otherwise it just gets the new score.
	 */
	@Override
	public boolean reportFinished(OptimizeStatus result) {
		list.add(result);
		StorageInfo storageInfo = StorageInfo.getInstance(context);
		long dataTotal = storageInfo.getDataTotal();
		double systemRom = (dataTotal - storageInfo.getDataAvailable()) * 100.0 / dataTotal;
		int rubbishCount = killableCount + (int) ((junkSize + CacheInfoProvider.totalCacheSize) >> 20);
		int score = AutoCalcuScoreService.calculateScore(cpuUsage, memoryUsage, storageUsage, systemRom, rubbishCount,
				dataTotal == 0);
		Logger2.logWarning(AutoCalcuScoreService.TAG, "score_ " + score);

		AutoCalcuScoreService.statusList = list;
		AutoCalcuScoreService.score = score;
		AutoCalcuScoreService.lastUpdateTime = System.currentTimeMillis();
		AutoCalcuScoreService.calculating = false;
		if (AutoCalcuScoreService.scoreReady && HealthBallService.visible) {
			AutoCalcuScoreService.scoreReady = false;
			HealthBallService.showBall(score);
		} else {
			HealthBallService.sendScore(score);
		}
		return true;
	}

	@Override
	public boolean reportProgress(OptimizeStatus progress) {
		return false;
	}

	@Override
	public boolean reportCleaned(OptimizeStatus status) {
		return false;
	}
}
