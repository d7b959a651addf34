package com.raltaria.utils.optimize;

/**
 * 健康分：100 分减去各项扣分，结果在 0 到 100 之间。
 */
public class HealthScore {
	private int score = 100;

	/**
	 * cpuInfo、runningRam、runningStorage、systemRom 为占用百分比 (0–100)，rubbishCount 为可清理的
	 * 进程数加垃圾文件和缓存的 MB 数，最多扣 20 分。ignoreRom 时不计 systemRom。
	 */
	public void computeScore(int cpuInfo, double runningRam, double runningStorage, double systemRom, int rubbishCount,
			boolean ignoreRom) {
		double penalty = cpuInfo * 0.15 + runningRam * 0.3 + runningStorage * 0.15 + Math.min(rubbishCount, 20);
		if (!ignoreRom) {
			penalty += systemRom * 0.2;
		}
		score = (int) Math.max(0, Math.min(100, Math.round(100 - penalty)));
	}

	public int getScore() {
		return score;
	}
}
