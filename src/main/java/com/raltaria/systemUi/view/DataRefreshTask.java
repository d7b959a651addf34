/*
 * Background loop that every 500 ms, while the panel is visible, samples memory, storage and CPU
 * usage into the panel's fields and posts MSG_REFRESH so PanelHandler applies them to the rows on
 * the UI thread.
 */
package com.raltaria.systemUi.view;

import com.raltaria.utils.optimize.SystemMonitor;

class DataRefreshTask implements Runnable {

	final SystemInfoPanel panel;
	final SystemMonitor    monitor;

	DataRefreshTask(SystemInfoPanel panel, SystemMonitor monitor) {
		this.panel = panel;
		this.monitor = monitor;
	}

	@Override
	public void run() {		
		while (true) {
			if (panel.visible) {
				panel.memoryUsage = SystemMonitor.getMemoryUsage(panel.context);
				panel.storageUsage = SystemMonitor.getStorageUsage(panel.context);
				panel.cpuUsage = SystemMonitor.getCpuUsage(panel.context);
				panel.refreshHandler.sendEmptyMessage(SystemInfoPanel.MSG_REFRESH);
			}

			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
