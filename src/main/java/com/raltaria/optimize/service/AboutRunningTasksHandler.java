package com.raltaria.optimize.service;

import android.os.Handler;
import android.os.Message;

/**
 * Code 1 carries the package that came to the front: it is broadcast, and unless it is on the
 * service's whitelist it is looked up in the game and video tables.
 */
final class AboutRunningTasksHandler extends Handler {

	final AboutRunningTasksService service;

	AboutRunningTasksHandler(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			String packageName = (String) msg.obj;
			service.broadcastNewApp();
			if (!service.packageWhitelist.contains(packageName)) {
				service.queryLocalByPackageName(packageName);
			}
		}
		super.handleMessage(msg);
	}
}
