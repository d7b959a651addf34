/*
 * Turns screen on and off broadcasts into state changes on the service. Screen on schedules a
 * resume report and a check-and-report, both ten seconds later, and sets isScreenOn. Screen off
 * records the current time as play time, sets the power-off type to "no" and clears isScreenOn.
 */
package com.raltaria.launcher.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

class ScreenStateReceiver extends BroadcastReceiver {	
	final ShiTouService service;
	
	ScreenStateReceiver(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Logger2.logInfo("ShiTouService", "screen on");
			this.service.scheduleResumeReport();
			// The delay is 10000 ms, and Handler() binds to the looper of the thread delivering
			// the broadcast.
			new Handler().postDelayed(new ScreenOnCheckTask(this), 10000);
			this.service.isScreenOn = true;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Logger2.logInfo("ShiTouService", "screen off");
			this.service.cache.setPowerOffType("no");
			String curTime = CommonUtils.getCurrentTime();
			this.service.cache.setPlayTime(curTime);
			this.service.isScreenOn = false;
		}
	}
}
