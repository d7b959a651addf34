/*
 * Runs once after the first layout to record the top row's size, shrink it to scaleFactor and
 * store the top slot's X and scale for rows rising there during a swap.
 */
package com.raltaria.systemUi.view;

import android.view.ViewTreeObserver;

class TopLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SystemInfoPanel panel;

	TopLineLayoutListener(SystemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onGlobalLayout() {
		panel.topLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		panel.topLineWidth = panel.topLine.getWidth();
		panel.topLineHeight = panel.topLine.getHeight();

		// Width 250 and factor 0.75 give a slot X 62.5 px left of the laid-out X, while the row
		// itself shifts 31.25 px.
		panel.topLineX = (panel.topLine.getX() - panel.topLineWidth* (1 - panel.scaleFactor));
		panel.topLineScaleX = (panel.topLine.getScaleX() * panel.scaleFactor);
		panel.topLineScaleY = (panel.topLine.getScaleY() * panel.scaleFactor);

		panel.topLine.setX(panel.topLine.getX() - panel.topLineWidth* (1 - panel.scaleFactor) / 2);
		panel.topLine.setScaleX(panel.topLineScaleX);
		panel.topLine.setScaleY(panel.topLineScaleY);

		// Needs the middle row's values; otherwise MiddleLineLayoutListener sets Y.
		if ((panel.secondLineY != 0) && (panel.middleLineHeight != 0)) {
			panel.topLineY = (panel.secondLineY - panel.lineOffset - panel.middleLineHeight* (1 - panel.scaleFactor) / 2);
			panel.topLine.setY(panel.topLineY + panel.middleLineHeight * (1 - panel.scaleFactor) / 2);
		}
	}
}
