/*
 * Runs once after the first layout to record the middle row's unscaled position, size and scale as
 * the middle slot's pose, which the other layout listeners and animateSwap build on.
 */
package com.raltaria.systemUi.view;

import android.view.ViewTreeObserver;

class MiddleLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SystemInfoPanel panel;

	MiddleLineLayoutListener(SystemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onGlobalLayout() {
		panel.middleLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		panel.secondLineX = panel.middleLine.getX();
		panel.secondLineY = panel.middleLine.getY();

		panel.middleLineWidth = panel.middleLine.getWidth();
		panel.middleLineHeight = panel.middleLine.getHeight();

		panel.secondLineScaleX = panel.middleLine.getScaleX();
		panel.secondLineScaleY = panel.middleLine.getScaleY();

		// A zero topLineY means TopLineLayoutListener ran before these values existed, so the top
		// slot's Y is derived here instead.
		if (panel.topLineY == 0.0F) {
			panel.topLineY = (panel.secondLineY - panel.lineOffset - panel.middleLineHeight* (1 - panel.scaleFactor) / 2);
			panel.topLine.setY(panel.topLineY + panel.middleLineHeight * (1 - panel.scaleFactor) / 2);
		}

	}
}
