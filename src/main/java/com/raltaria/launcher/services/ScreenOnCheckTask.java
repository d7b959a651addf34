/*
 * Runnable posted by the screen receiver that runs checkAndReport on the receiver's owning
 * service.
 */
package com.raltaria.launcher.services;

class ScreenOnCheckTask implements Runnable{
	final ScreenStateReceiver receiver;
	
	ScreenOnCheckTask(ScreenStateReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		this.receiver.service.checkAndReport();
	}
}
