/*
 * Runnable that, when run, starts an IpFetchThread on a new thread so the caller returns at once;
 * it lends that thread its context.
 */
package com.raltaria.launcher.utils;

import android.content.Context;

public class IPGetter implements Runnable {

	Context context;
	
	public IPGetter(Context context){
		this.context = context;
	}
	
	private void startFetchThread(){
		Thread fetchThread = new IpFetchThread(this);
		fetchThread.start();
	}
	
	@Override
	public void run() {
		this.startFetchThread();
	}

}
