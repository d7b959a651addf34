/*
 * Runnable that runs ShiTouService.checkAndReport when a Handler posts it.
 */
package com.raltaria.launcher.services;

class InitCheckTask implements Runnable{
	final ShiTouService service;
	
	InitCheckTask(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		service.checkAndReport();
	}
}
