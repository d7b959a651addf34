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

    final boolean isFirst;

    ToastAnimationListener(AddToastUtil util, boolean slideIn, boolean isFirst) {
        this.util = util;
        this.slideIn = slideIn;
        this.isFirst = isFirst;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // At the end of a slide-in, the first box starts the second box's slide-in and the second
        // box fades the text in.
        if (slideIn) {
            util.slideInView.setBackgroundDrawable(util.icon);
            if (isFirst) {
                util.hasIcon = true;
                util.slideAnimation(false, true);
            } else {
                util.fadeText(true);
            }
            return;
        }
        // At the end of a slide-out, the first box replays the light animation, removes the icon
        // and posts message 2 after pauseDuration. The second box starts the first box's
        // slide-out.
        if (isFirst) {
            if (!slideIn && isFirst) {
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
        // The icon is also set at start so it shows during the slide. Second-box slide-ins also
        // show secondImageView in about 70% white (alpha 0xb2 = 178/255).
        if (slideIn) {
            util.slideInView.setBackgroundDrawable(util.icon);
            if (!isFirst) {
                util.secondImageView.setBackgroundColor(Color.parseColor("#b2ffffff"));
                util.secondImageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
