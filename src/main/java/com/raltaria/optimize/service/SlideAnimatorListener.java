package com.raltaria.optimize.service;

import android.view.animation.Animation;

/**
 * Listens to slideAnimation; fillAfter keeps the end position, so nothing is left to do.
 */
class SlideAnimatorListener implements Animation.AnimationListener {

	final HealthBallService service;

	SlideAnimatorListener(HealthBallService service) {
		this.service = service;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
