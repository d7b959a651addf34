/*
 * Background loop that sleeps switchInterval ms, then posts MSG_ANIMATE if the panel is visible;
 * an interrupt ends it.
 */
package com.raltaria.systemUi.view;

/**
 * 
 * switchInterval：切换间隔
 * 
 *
 */
class SwitchTicker implements Runnable {

	final SystemInfoPanel panel;

	SwitchTicker(SystemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		while (true) {

			try {
				Thread.sleep(this.panel.switchInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			if (panel.visible) {
				panel.refreshHandler.sendEmptyMessage(SystemInfoPanel.MSG_ANIMATE);
			}
		}
	}
}
