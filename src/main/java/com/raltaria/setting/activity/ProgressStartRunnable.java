/*
 * Posted to the progress bar in initViews so the animation starts after the view is attached;
 * ReceiveBroadCast stops it when the result arrives.
 */
package com.raltaria.setting.activity;

class ProgressStartRunnable implements Runnable{
    ProgressStartRunnable(InstallSkinActivity activity) {
        super();
        this.activity = activity;
    }
    final InstallSkinActivity activity;
    @Override
    public void run() {
        activity.progressAnim.start();
    }
}
