/*
 * Timer task that waits until scheduledDelay has passed since util.lastShowTime, then posts code 1
 * with its sequence number to the toast handler, which fades the current text out. The wait
 * re-reads both util fields after each sleep. An interrupt stops the wait, and the message is
 * still sent.
 */
package com.raltaria.systemUi.logic;

import android.os.Message;

import com.raltaria.utils.app.Logger2;

import java.util.TimerTask;

class ToastDelayTask extends TimerTask {

    final AddToastUtil util;

    final int sequence;

    ToastDelayTask(AddToastUtil util, int sequence) {
        this.util = util;
        this.sequence = sequence;
    }

    public void waitUntilDue() {
        long now = System.currentTimeMillis();
        long sinceLastShowTime = now - util.lastShowTime;
        // Example: a scheduledDelay of 3000 with the last show 1000 ms ago leaves 2000 ms. If
        // lastShowTime moves during the sleep, the recursive call sleeps again. One millisecond or
        // less counts as due.
        long leftSleep = util.scheduledDelay - sinceLastShowTime;
        if (leftSleep > 1) {
            Logger2.logWarning("AddToastUtil", "doSleep : " + leftSleep);
            try {
                Thread.sleep(leftSleep);
                // 递归再调用一次，确保此时已经到了时间。
                waitUntilDue();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.logWarning("AddToastUtil", "do send msg");

        }
    }

    @Override
    public void run() {
        Logger2.logDebug("AddToastUtil", "AddToastUtils.doAdd");

        waitUntilDue();

        Message msg = Message.obtain();
        msg.obj = sequence;
        msg.what = 1;
        util.handler.sendMessage(msg);
    }
}
