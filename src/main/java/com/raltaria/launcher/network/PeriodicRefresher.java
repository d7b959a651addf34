/*
 * While WifiConnector.receiverEnabled stays true, repeatedly waits about refreshIntervalMs and
 * posts message 1 carrying true to WifiConnector.handler, creating the handler first if it is
 * null.
 */
package com.raltaria.launcher.network;

import android.os.Message;

import com.raltaria.utils.app.Logger2;

class PeriodicRefresher implements Runnable {

	private String tag = "RefEvery30Second";

	
	private void sleepAndRefresh (long ms){

		Logger2.logWarning(tag, "nena_sleep()_ "+ ms);

		    try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		  // Recounts the wait from WifiConnector.lastUpdateTime: with ms 30000 and the last update
		  // 10 seconds ago, it sleeps 20000 ms more; a remainder of 1000 ms or less ends the wait.
		  long remainingMillis = ms-(System.currentTimeMillis() - WifiConnector.lastUpdateTime);  
		  if(remainingMillis > 1000){
			  sleepAndRefresh(remainingMillis);
		  }
	}
	
	
	@Override
	public void run() {
	
		while (WifiConnector.receiverEnabled) {
			Logger2.logWarning(tag, "nena_run()");
			
			sleepAndRefresh(WifiConnector.refreshIntervalMs);
			    Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = true;
				
				if (WifiConnector.handler == null) {
					WifiConnector.initHandler();
				}
				
				WifiConnector.handler.sendMessage(msg);

		}
		// Cleared on leaving, so the next list refresh starts a new refresher.
		WifiConnector.netRefresher = null;
	}

}
