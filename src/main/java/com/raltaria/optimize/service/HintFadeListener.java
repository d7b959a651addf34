/*
 * Handles the end of the hint fade animator. After a fade-in it builds two alpha animators on the
 * service's icon that restart each other in a loop, stores them on the service, starts the loop
 * with the fade-down, and slides the arrow in. After a fade-out it hands over to the service's
 * tearDown.
 */
package com.raltaria.optimize.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

class HintFadeListener implements Animator.AnimatorListener {

    final HintOptimizeService service;
    final boolean fadeIn;

    HintFadeListener(HintOptimizeService service, boolean fadeIn) {
        this.service = service;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fadeIn) {
            // These two animators restart each other through their end listeners, so the pulse
            // repeats. cancel() also delivers onAnimationEnd, so tearDown removes the listeners
            // before cancelling them.
            ObjectAnimator iconPulseUp = ObjectAnimator
                    .ofFloat(service.iconImage, "alpha", 0.4f, 1f)
                    .setDuration(service.iconDuration);
            ObjectAnimator iconPulseDown = ObjectAnimator
                    .ofFloat(service.iconImage, "alpha", 0.9f, 0.5f)
                    .setDuration(service.iconDuration);

            // Linear timing keeps each pulse even. The ranges do not meet: down ends at 0.5 and up
            // starts at 0.4, and up ends at 1 and down starts at 0.9, so each switch jumps
            // slightly.
            iconPulseUp.setInterpolator(new LinearInterpolator());
            iconPulseDown.setInterpolator(new LinearInterpolator());

            iconPulseUp.addListener(new AlphaChainListener(this, iconPulseDown));
            iconPulseDown.addListener(new AlphaChainListener(this, iconPulseUp));
            // Once this method returns, the service fields are the only references to the running
            // loop.
            service.iconPulseUp = iconPulseUp;
            service.iconPulseDown = iconPulseDown;

            iconPulseDown.start();
            service.slideArrow(true);
        } else {
            service.tearDown();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
