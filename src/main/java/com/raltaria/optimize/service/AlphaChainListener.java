package com.raltaria.optimize.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Starts nextAnimator whenever the watched animator ends. One sits on each pulse animator: when
 * the fade-down ends it starts the fade-up, and the other way round, forming the icon pulse loop.
 */
class AlphaChainListener implements Animator.AnimatorListener {

    final HintFadeListener owner;
    final ObjectAnimator nextAnimator;

    AlphaChainListener(HintFadeListener owner, ObjectAnimator nextAnimator) {
        this.owner = owner;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
