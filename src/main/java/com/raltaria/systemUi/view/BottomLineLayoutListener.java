/*
 * Runs once after the first layout: records the bottom row's size, shrinks it to the panel's
 * scaleFactor and stores the bottom slot's X, Y and scale, the pose animateSwap later moves a row
 * from toward the middle slot.
 */
package com.raltaria.systemUi.view;

import android.view.ViewTreeObserver;

class BottomLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SystemInfoPanel panel;

	BottomLineLayoutListener(SystemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so later layout passes do not rescale and move the row again.
		panel.bottomLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		panel.bottomLineWidth = panel.bottomLine.getWidth();
		panel.bottomLineHeight = panel.bottomLine.getHeight();

		panel.thirdLineX = (panel.bottomLine.getX() - panel.bottomLineWidth* (1 - panel.scaleFactor));
		panel.thirdLineScaleX = (panel.bottomLine.getScaleX() * panel.scaleFactor);
		panel.thirdLineScaleY = (panel.bottomLine.getScaleY() * panel.scaleFactor);

		panel.bottomLine.setX(panel.bottomLine.getX() - panel.bottomLineWidth* (1 - panel.scaleFactor) / 2);
		panel.bottomLine.setScaleX(panel.thirdLineScaleX);
		panel.bottomLine.setScaleY(panel.thirdLineScaleY);

		panel.thirdLineY = (panel.secondLineY + panel.lineOffset - panel.middleLineHeight* (1 - panel.scaleFactor) / 2);

		panel.bottomLine.setY(panel.thirdLineY);
	}
}
