/*
 * Applies system-info bar changes posted as what codes on the thread of its looper: 1 attaches and
 * starts the view, 3 shows it, 4 hides it, and any other code does nothing.
 */
package com.raltaria.systemUi.logic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AddSystemInfoHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // 先加入窗口，再更新。
            AddSystemInfoUtils.attachView();
            AddSystemInfoUtils.systemInfoView.start();
            break;
        case 3: {
            AddSystemInfoUtils.systemInfoView.setVisibility(View.VISIBLE);
        }
            break;
        case 4:
            AddSystemInfoUtils.systemInfoView.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
