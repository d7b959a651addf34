/*
 * Closes its DialogActivity when a broadcast reports a finished download whose appId equals the
 * activity's current appId. It compares against the activity field at receive time.
 */
package com.raltaria.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载完成的广播：下载的是对话框里的应用时关闭对话框
 */
class AppDownloadedReceiver extends BroadcastReceiver {
    final DialogActivity activity;

    AppDownloadedReceiver(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // isDownloaded is tested first, so the appId extra is read only for completed downloads.
        if (intent.getBooleanExtra("isDownloaded", false) && intent.getStringExtra("appId").equals(activity.appId)) {
            activity.finish();
        }
    }
}
