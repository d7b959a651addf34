package com.raltaria.systemUi.logic;

import android.animation.Animator;
import android.view.View;

class ToastAnimatorListener implements Animator.AnimatorListener {

    final AddToastUtil util;

    final boolean keepVisible;

    ToastAnimatorListener(AddToastUtil util, boolean keepVisible) {
        this.util = util;
        this.keepVisible = keepVisible;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation still hides
        // the text and starts the second box's slide-out.
        if (!keepVisible) {
            util.textView.setVisibility(View.INVISIBLE);
            util.slideAnimation(false, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

}
