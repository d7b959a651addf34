/*
 * An Animator listener for the ball's fade-in whose four callbacks are all empty, so attaching it
 * does not change how the animation starts, repeats, ends or is cancelled.
 */
package com.raltaria.optimize.service;

import android.animation.Animator;

/**
 * Listens to the ball's fade-in; showScore has already made rootView visible.
 */
class HealthBallShowListener implements Animator.AnimatorListener {

	final HealthBallService service;

	HealthBallShowListener(HealthBallService service) {
		this.service = service;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
