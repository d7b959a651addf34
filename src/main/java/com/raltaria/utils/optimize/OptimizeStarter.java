package com.raltaria.utils.optimize;

import android.content.Context;
import android.content.Intent;

import com.raltaria.optimize.service.HintOptimizeService;

public class OptimizeStarter {

	/**
	 * 前台应用是游戏 (1) 或视频 (2) 时显示对应的提示
	 */
	public static void startOptimize(Context context, int status) {
		HintOptimizeService.isGameMode = status == 1;
		context.startService(new Intent(context, HintOptimizeService.class));
	}
}
