/*
 * Posted by InstallSkinActivity's yes click with a 3000 ms delay; it runs applyTheme on the main
 * thread.
 */
package com.raltaria.setting.activity;

class ApplyThemeRunnable implements Runnable{
    ApplyThemeRunnable(InstallSkinActivity activity) {
        super();
        this.activity = activity;
    }
    final InstallSkinActivity activity;
    @Override
    public void run() {
        activity.applyTheme();
    }
}
