/*
 * When the swap ends, rotates the slot references (middle to top, bottom to middle, old top to
 * bottom) and clears animating so the next MSG_ANIMATE is accepted.
 */
package com.raltaria.systemUi.view;

import android.animation.Animator;

class SwapAnimatorListener implements Animator.AnimatorListener {

	final SystemInfoPanel panel;

	SwapAnimatorListener(SystemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		panel.swapLine = panel.middleLine;
		panel.middleLine = panel.bottomLine;
		panel.tempLine = panel.topLine;
		panel.topLine = panel.swapLine;
		panel.bottomLine = panel.tempLine;
		panel.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The highlight moves from the departing middle row to the row rising from the bottom as
		// the animation starts.
		panel.middleLine.applyStyle(false);
		panel.bottomLine.applyStyle(true);
	}
}
