/*
 * Runs the periodic holiday request in the background, calling fetchFromServer and then sleeping
 * for the manager's requestInterval, which is one hour by default.
 */
package com.raltaria.launcher.holiday;

import com.raltaria.utils.app.Logger2;

/**
 * 节日节点周期请求
 */
class HolidayRequestThread extends Thread {
    final HolidayShowManager manager;

    HolidayRequestThread(HolidayShowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        // The loop has no exit; an interrupt cuts the sleep short and is only logged, so the next
        // fetch starts at once.
        while (true) {
            try {

                manager.fetchFromServer();

                sleep(manager.requestInterval);

            } catch (InterruptedException e) {
                Logger2.logError(HolidayShowManager.TAG, "by HolidayUtil.beginRequest() ", e);
            }

        }

    }
}
