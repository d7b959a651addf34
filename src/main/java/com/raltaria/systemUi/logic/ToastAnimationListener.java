package com.raltaria.systemUi.logic;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;

import com.raltaria.shitouui.R;

import java.util.Timer;

class ToastAnimationListener implements Animation.AnimationListener {

    final AddToastUtil util;

    final boolean slideIn;

    final boolean lit;

    ToastAnimationListener(AddToastUtil util, boolean slideIn, boolean lit) {
        this.util = util;
        this.slideIn = slideIn;
        this.lit = lit;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // At the end of a slide-in, lit starts the lit slide-out and unlit fades the text in.
        if (slideIn) {
            util.slideInView.setBackgroundDrawable(util.icon);
            if (lit) {
                util.hasIcon = true;
                util.slideAnimation(false, true);
            } else {
                util.fadeText(true);
            }
            return;
        }
        // At the end of a slide-out, lit replays the light animation, removes the icon and posts
        // message 2 after pauseDuration. Unlit slides in again.
        if (lit) {
            if (!slideIn && lit) {
                util.lightImageView.setBackgroundResource(0);
                util.lightImageView.setBackgroundResource(R.anim.toast_light_anim);
                util.lightAnimation = (AnimationDrawable) util.lightImageView.getBackground();
                util.lightAnimation.start();
            }

            // 移除图标
            util.slideInView.setBackgroundDrawable(null);
            new Timer().schedule(new ToastHideTask(this), util.pauseDuration);
        } else {
            util.slideAnimation(true, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The icon is also set at start so it shows during the slide. Unlit slide-ins also show
        // secondImageView in about 70% white (alpha 0xb2 = 178/255).
        if (slideIn) {
            util.slideInView.setBackgroundDrawable(util.icon);
            if (!lit) {
                util.secondImageView.setBackgroundColor(Color.parseColor("#b2ffffff"));
                util.secondImageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
