/*
 * Moves the hint sequence on when an animator ends. The fade-in instance starts fading the hint
 * text out, and the fade-out instance slides the arrow back.
 */
package com.raltaria.optimize.service;

import android.animation.Animator;

class HintToggleListener implements Animator.AnimatorListener {

    final HintOptimizeService service;
    final boolean fadeIn;

    HintToggleListener(HintOptimizeService service, boolean fadeIn) {
        this.service = service;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fadeIn) {
            service.fadeHintText(false);
        } else {
            service.slideArrow(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
