package com.raltaria.launcher.services;

import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

/**
 * Every two minutes while the screen is on, stores now as the last play time and marks the
 * power-off type "yes".
 */
class PeriodicCheckThread extends Thread{
	final ShiTouService service;
	
	PeriodicCheckThread(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void run() {		
		for (;;) {
			// An interrupt is only logged, and the loop keeps running.
			try {
				sleep(120 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(service.isScreenOn == true){
				String curTime = CommonUtils.getCurrentTime();
				Logger2.logInfo("ShiTouService", curTime);
				service.cache.setPlayTime(curTime);
				service.cache.setPowerOffType("yes");
			}
		}
	}
}
