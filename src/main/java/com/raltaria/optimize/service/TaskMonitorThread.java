package com.raltaria.optimize.service;

import android.os.Message;

/**
 * Polls the top task once a second. When another package comes to the front, currentPackageName
 * is set here and the service's handler does the broadcast and the lookup on the main thread.
 */
class TaskMonitorThread extends Thread {

	final AboutRunningTasksService service;

	TaskMonitorThread(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			String packageName = service.getRunningTaskInfo().topActivity.getPackageName();
			if (!packageName.equals(service.currentPackageName)) {
				service.currentPackageName = packageName;
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = packageName;
				service.handler.sendMessage(msg);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
