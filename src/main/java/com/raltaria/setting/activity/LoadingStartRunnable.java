/*
 * Posted to the loading image in initViews so that its frame animation starts once the view is
 * attached, not during onCreate.
 */
package com.raltaria.setting.activity;

class LoadingStartRunnable implements Runnable{
    LoadingStartRunnable(InstallSkinActivity activity) {
        super();
        this.activity = activity;
    }
    final InstallSkinActivity activity;
    @Override
    public void run() {
        activity.loadingAnim.start();
    }
}
