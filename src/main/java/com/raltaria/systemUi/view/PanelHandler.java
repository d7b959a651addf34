/*
 * Turns background-thread messages into UI work on the thread whose Looper it was created on:
 * MSG_REFRESH copies the sampled percentages into the three rows, and MSG_ANIMATE starts a swap
 * unless one is already running.
 */
package com.raltaria.systemUi.view;

import android.os.Handler;
import android.os.Message;

class PanelHandler extends Handler {

	final SystemInfoPanel panel;

	PanelHandler(SystemInfoPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case SystemInfoPanel.MSG_REFRESH: {
			// Builds the rows first if none exist.
			if (panel.storageLine == null) {
				panel.setupViews();
			}

			if (panel.visible) {
				panel.storageLine.setPercent(panel.storageUsage);
				panel.cpuLine.setPercent(panel.cpuUsage);
				panel.memoryLine.setPercent(panel.memoryUsage);
			}

			break;
		}

		case SystemInfoPanel.MSG_ANIMATE: {
			if (panel.visible && !panel.animating) {
				panel.animateSwap();
			}

			break;
		}
		}
	}
}
