/*
 * Handles toast messages on the looper thread, sharing the windowManager and rootLayout statics
 * and the per-instance flags with AddToastUtil. Code 1, posted by ToastDelayTask once its delay is
 * due, fetches the window service on first use and fades the text out when a root layout exists.
 * Code 2, posted by ToastHideTask, marks the toast idle again.
 */
package com.raltaria.systemUi.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

class AddToastHandler extends Handler {

    final AddToastUtil util;

    AddToastHandler(AddToastUtil util) {
        this.util = util;
    }

    // 用于消息处理。
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // The window manager is cached statically, so only the first code 1 asks the
            // application context for it.
            if (null == AddToastUtil.windowManager) {
                AddToastUtil.windowManager = (WindowManager) util.context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            if (null != AddToastUtil.rootLayout) {
                util.hasText = false;
                util.fadeText(false);
            }

            break;

        case 2:
            // Sent by ToastHideTask after the pause that follows the first box's slide-out. It clears
            // the pending task and resets the started flag.
            util.dismissTask = null;
            util.hasText = true;
            if(AddToastUtil.hasStarted) {
                AddToastUtil.hasStarted = false;
            }
            break;
        default:
            break;
        }
    }

}
