/*
 * Drives the hint background's view Animation. A fade-in instance sets game or video backgrounds
 * when the animation starts, then fades the hint text in when it ends. A fade-out instance hides
 * the text container and end image at the end and then fades the icon out.
 */
package com.raltaria.optimize.service;

import android.view.View;
import android.view.animation.Animation;

import com.raltaria.shitouui.R;

class HintBackgroundListener implements Animation.AnimationListener {

    final HintOptimizeService service;
    final boolean fadeIn;

    HintBackgroundListener(HintOptimizeService service, boolean fadeIn) {
        this.service = service;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fadeIn) {
            service.fadeHintText(true);
        } else {
            // INVISIBLE rather than GONE keeps these views' layout space, so nothing shifts while
            // the icon fades.
            service.textContainer.setVisibility(View.INVISIBLE);
            service.endImage.setVisibility(View.INVISIBLE);
            service.fadeIcon(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fadeIn) {
            // isGameMode is a static flag on the service, so every listener sees the same mode,
            // and the arrow and end image always get a matching pair.
            if (HintOptimizeService.isGameMode) {
                service.arrowImage.setBackgroundDrawable(service.getResources().getDrawable(R.drawable.game_bg));
                service.endImage.setBackgroundDrawable(service.getResources().getDrawable(R.drawable.game_bg_left));
            } else {
                service.arrowImage.setBackgroundDrawable(service.getResources().getDrawable(R.drawable.video_bg));
                service.endImage.setBackgroundDrawable(service.getResources().getDrawable(R.drawable.video_bg_left));
            }
        }
    }
}
