/*
 * Finishes the old top row's fade-out by moving it to the bottom slot and fading it back in over
 * half of animDuration.
 */
package com.raltaria.systemUi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class FadeInListener implements Animator.AnimatorListener {

	final SystemInfoPanel	panel;
	final SystemInfoLine	line;

	FadeInListener(SystemInfoPanel panel, SystemInfoLine line) {
		this.panel = panel;
		this.line = line;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The first swap parks the row lower than thirdLineY by half the height lost to scaling,
		// e.g. height 20 and factor 0.75 put it 2.5 px lower; later swaps use thirdLineY itself.
		if (!this.panel.firstRun) {
			this.line.setY(this.panel.thirdLineY);
		} else {
			this.panel.firstRun = false;
			this.line.setY(this.panel.thirdLineY + this.panel.middleLineHeight * (1.0F - this.panel.scaleFactor) / 2.0F);
		}
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.line, "alpha", new float[] { 0.0F, 1.0F }).setDuration(
				this.panel.animDuration / 2);
		fadeIn.start();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
