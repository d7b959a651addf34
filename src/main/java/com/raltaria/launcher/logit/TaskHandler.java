/*
 * Handles messages sent by TaskService: a message whose what is 1 starts DownloadService through
 * the owning service unless that service's downloadService field is already set, and every other
 * code is ignored.
 */
package com.raltaria.launcher.logit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.raltaria.launcher.logit.dowload.DownloadService;

class TaskHandler extends Handler {
	final TaskService service;

	TaskHandler(TaskService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 下载管理任务
		case 1:
			if (service.downloadService == null) {
				Intent startDownloadService = new Intent(service,
						DownloadService.class);
				service.startService(startDownloadService);
			}
			break;
		default:
			break;
		}
	}

}
