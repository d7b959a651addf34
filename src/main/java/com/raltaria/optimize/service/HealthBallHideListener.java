package com.raltaria.optimize.service;

import android.animation.Animator;
import android.view.View;

/**
 * When the fade-out ends, the overlay is made invisible, so isShowing turns false and the next
 * showScore fades it in again.
 */
class HealthBallHideListener implements Animator.AnimatorListener {

	final HealthBallService service;

	HealthBallHideListener(HealthBallService service) {
		this.service = service;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		HealthBallService.rootView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
