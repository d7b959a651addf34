/*
 * Runnable that sends the service's launch report, posted with a delay by scheduleLaunchReport.
 */
package com.raltaria.launcher.services;

class LaunchReportTask implements Runnable{
	final ShiTouService service;
	
	LaunchReportTask(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		service.sendLaunchReport();
	}
}
