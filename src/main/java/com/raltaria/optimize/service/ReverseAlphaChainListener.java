package com.raltaria.optimize.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Mirror of AlphaChainListener. When the fade-down ends, it starts the fade-up animator it was
 * given, closing the pulse loop.
 */
class ReverseAlphaChainListener implements Animator.AnimatorListener {

    final HintFadeListener owner;
    final ObjectAnimator nextAnimator;

    ReverseAlphaChainListener(HintFadeListener owner, ObjectAnimator nextAnimator) {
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
