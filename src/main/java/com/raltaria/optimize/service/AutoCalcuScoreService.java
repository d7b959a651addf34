/*
 * Keeps the health score in static fields shared with HealthBallService and computes it away from
 * the main thread. onCreate starts a ScoreCalculator thread through getSystemInfo, and score stays
 * -1 until a result is stored. getScore also pushes any known score to the floating ball, and
 * getStatusList hands out a copy.
 */
package com.raltaria.optimize.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.optimize.HealthScore;

import java.util.ArrayList;
import java.util.List;

public class AutoCalcuScoreService extends Service {
	public AutoCalcuScoreService() {
		super();
	}

	static final String TAG = AutoCalcuScoreService.class.getSimpleName();
	static boolean enabled = true;
	/**
	 * -1 means not yet computed; getScore and HealthBallService.initScore both test for it.
	 */
	static int score = -1;
	static List<OptimizeStatus> statusList = new ArrayList<OptimizeStatus>();
	public static boolean scoreReady = false;
	public static boolean calculating = false;
	static long lastUpdateTime = 0L;

	public static int getScore() {
		if (score != -1) {
			HealthBallService.sendScore(score);
		}
		return score;

	}

	/**
	 * Creates a new HealthScore for each call and returns the score it computes from the six
	 * inputs.
	 */
	public static int calculateScore(int cpuInfo, double runningRam, double runningStorage, double systemRom, int rubbishCount,
			boolean ignoreRom) {
		final HealthScore hs = new HealthScore();
		hs.computeScore(cpuInfo, runningRam, runningStorage, systemRom, rubbishCount,
				ignoreRom);
		return hs.getScore();
	}

	/**
	 * Each call starts its own thread; immediately is passed on to ScoreCalculator.
	 */
	public static void getSystemInfo(Context context, boolean immediately)
	{
		Logger2.logWarning(TAG, "getSystemInfo(" + immediately + ") start thread---");
		Thread thread = new Thread(new ScoreCalculator(immediately, context));
		thread.start();
	}

	public static List<OptimizeStatus> getStatusList() {
		// The copy keeps callers from changing statusList, but it is shallow, so the
		// OptimizeStatus objects themselves are shared.
		ArrayList<OptimizeStatus> list = new ArrayList<OptimizeStatus>();
		list.addAll(statusList);
		return list;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger2.logWarning(TAG, "onCreate()");
		getSystemInfo(this, true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
