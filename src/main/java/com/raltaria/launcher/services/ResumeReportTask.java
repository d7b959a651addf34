/*
 * Runnable that sends the service's resume report, posted ten seconds after the screen turns on.
 */
package com.raltaria.launcher.services;

class ResumeReportTask implements Runnable{
	final ShiTouService service;
	
	ResumeReportTask(ShiTouService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		service.sendResumeReport();
	}
}
