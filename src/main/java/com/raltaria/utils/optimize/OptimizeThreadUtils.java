package com.raltaria.utils.optimize;

import android.content.Context;
import android.text.format.Formatter;

import com.raltaria.model.Java2JsBridge;
import com.raltaria.optimize.logit.process.ProcessCleaner;
import com.raltaria.optimize.logit.storage.StorageCleaner;
import com.raltaria.optimize.logit.system.CacheInfoProvider;
import com.raltaria.optimize.logit.system.CleanAllCache;
import com.raltaria.optimize.logit.system.OptimizeCallback;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * JS 的一键优化：任务 3 内存 (ProcessCleaner)、4 存储 (StorageCleaner)、5 系统缓存 (CacheInfoProvider,
 * CleanAllCache)。状态 0 为扫描结果，1 为清理中，2 为完成，都经 Java2JsBridge 交给 JS。
 */
public class OptimizeThreadUtils implements OptimizeCallback {
	private static final String TAG = OptimizeThreadUtils.class.getSimpleName();
	private Context context;
	/** 从 startOptimize 到 stopOptimize (JS 的 setIsFinish) 为 true */
	private volatile boolean optimizing = false;
	/** 当前这一轮优化的线程；别的线程 (已停止或被新一轮取代的) 不再报告 */
	private volatile Thread runThread = null;
	private volatile int gettingId = 0;
	private List<OptimizeStatus> optimizeList = null;

	public OptimizeThreadUtils(Context context) {
		this.context = context;
	}

	public boolean isOptimizing() {
		return optimizing;
	}

	/**
	 * 扫描三项，系统缓存的大小到 reportFinished 时三项一起交给 JS。扫描完时已有更新的请求，这次的就不送。
	 */
	public void loadOptimizeList(final int gettingId) {
		this.gettingId = gettingId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<OptimizeStatus> list = new ArrayList<OptimizeStatus>();
				ProcessCleaner processCleaner = ProcessCleaner.getInstance(context);
				long memory = processCleaner.getPrivateDirtyMemory(processCleaner.scanProcesses(true));
				list.add(new OptimizeStatus(3, 0, context.getString(R.string.optimizeRam, Formatter.formatFileSize(context, memory))));
				long junkSize = StorageCleaner.getInstance(context).scanExternalStorage();
				list.add(new OptimizeStatus(4, 0, context.getString(R.string.optimizeStorage, Formatter.formatFileSize(context, junkSize))));
				if (gettingId != OptimizeThreadUtils.this.gettingId) {
					return;
				}
				optimizeList = list;
				CacheInfoProvider cacheInfoProvider = new CacheInfoProvider(context);
				cacheInfoProvider.setCallback(OptimizeThreadUtils.this);
				cacheInfoProvider.calculateAllCacheSizes();
			}
		}).start();
	}

	/**
	 * 在新线程里依次清理 3、4、5；JS 调 setIsFinish (stopOptimize) 之前 isOptimizing 一直为 true。
	 */
	public void startOptimize(final int threadId) {
		optimizing = true;
		runThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runOptimize(threadId);
				} catch (InterruptedException e) {
					Logger2.logError(TAG, "optimize " + threadId, e);
				}
			}
		});
		runThread.start();
	}

	/**
	 * 清理器被叫停时返回 null，这一轮就此结束
	 */
	private void runOptimize(int threadId) throws InterruptedException {
		ProcessCleaner processCleaner = ProcessCleaner.getInstance(context);
		processCleaner.scanProcesses(false);
		if (!report(processCleaner.cleanMemory(this, null))) {
			return;
		}
		StorageCleaner storageCleaner = StorageCleaner.getInstance(context);
		if (storageCleaner.isNothingToClean()) {
			storageCleaner.scanExternalStorage();
		}
		OptimizeStatus storageStatus;
		if (storageCleaner.isNothingToClean()) {
			storageStatus = new OptimizeStatus(4, 2, context.getString(R.string.optimizedStorage, Formatter.formatFileSize(context, 0)));
		} else {
			storageStatus = storageCleaner.cleanFiles(this);
		}
		if (!report(storageStatus)) {
			return;
		}
		new CleanAllCache(context).cleanSystemCache(threadId, this);
	}

	/**
	 * 只有当前一轮、且还没停止时才交给 JS；返回 false 让清理器停下
	 */
	private boolean report(OptimizeStatus status) {
		if (status == null || !optimizing || Thread.currentThread() != runThread) {
			return false;
		}
		Java2JsBridge.getInstance().updateOptimizeStatus(status);
		return true;
	}

	public void stopOptimize() {
		optimizing = false;
	}

	@Override
	public boolean reportProgress(OptimizeStatus progress) {
		return report(progress);
	}

	@Override
	public boolean reportCleaned(OptimizeStatus status) {
		return report(status);
	}

	@Override
	public boolean reportFinished(OptimizeStatus result) {
		optimizeList.add(result);
		Java2JsBridge.getInstance().updateOptimizeList(optimizeList);
		return true;
	}
}
