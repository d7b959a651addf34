package com.raltaria.systemUi.logic;

import com.raltaria.utils.app.Logger2;

/**
 * 此类用于更新浮层数值。
 */
final class TrafficUpdateRunnable implements Runnable {
    @Override
    public void run() {
        // Removing pending copies first keeps a single one-second chain even if this task is
        // posted twice.
        AddTrafficInfoUtils.handler.removeCallbacks(AddTrafficInfoUtils.updateTask);
        String[] kbStrShows = AddTrafficInfoUtils.readTrafficSpeeds();
        // While firstReading is set, one display update is skipped and the flag is cleared, but
        // the speeds are still read.
        if (AddTrafficInfoUtils.firstReading) {
            Logger2.logWarning("AddTrafficInfoUtils", "return");
            AddTrafficInfoUtils.firstReading = false;
            AddTrafficInfoUtils.handler.postDelayed(this, 1000);
            return;
        }

        // Index 0 is the download speed and index 1 the upload speed.
        if (null != AddTrafficInfoUtils.downText) {
            AddTrafficInfoUtils.downText.setText(kbStrShows[0]);
        }
        if (null != AddTrafficInfoUtils.upText) {
            AddTrafficInfoUtils.upText.setText(kbStrShows[1]);
        }
        AddTrafficInfoUtils.handler.postDelayed(this, 1000);
    }
}
