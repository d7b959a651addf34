/*
 * Timer task run after pauseDuration that posts code 2 to the toast handler, which marks the toast
 * idle again.
 */
package com.raltaria.systemUi.logic;

import java.util.TimerTask;

class ToastHideTask extends TimerTask {

    final ToastAnimationListener listener;

    ToastHideTask(ToastAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.util.handler.sendEmptyMessage(2);
    }

}
