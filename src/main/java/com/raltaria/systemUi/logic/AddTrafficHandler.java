/*
 * Applies traffic overlay changes on its looper thread. Code 3 attaches the overlay view, and code
 * 2 shows or hides trafficLayout from the trafficVisible flag as it reads at handling time, so the
 * last flag value wins.
 */
package com.raltaria.systemUi.logic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 此类负责消息处理。
 */
final class AddTrafficHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            AddTrafficInfoUtils.attachView();
            break;

        case 2:
            if (AddTrafficInfoUtils.trafficVisible) {
                AddTrafficInfoUtils.trafficLayout.setVisibility(View.VISIBLE);
            } else {
                AddTrafficInfoUtils.trafficLayout.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
