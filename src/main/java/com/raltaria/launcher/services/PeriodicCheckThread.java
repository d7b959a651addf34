/*
 * Background loop that, every two minutes while the screen is on, stamps the shared cache with the
 * current time as play time and sets the power-off type to "yes", so the stored play time is at
 * most about two minutes old.
 */
package com.raltaria.launcher.services;

import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

class PeriodicCheckThread extends Thread{
	final ShiTouService service;
	
	PeriodicCheckThread(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void run() {		
		for (;;) {
			// An interrupt (the service's onDestroy) ends the thread.
			try {
				sleep(120 * 1000);
			} catch (InterruptedException e) {
				return;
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
