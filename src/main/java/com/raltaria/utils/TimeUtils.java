package com.raltaria.utils;

import android.os.SystemClock;

public class TimeUtils {
  // uptime at which the wall clock reaches the next whole second that lies 1 to 2 seconds ahead
  public static long getCorrectedTime() {
    long currentTimeMillis = System.currentTimeMillis();
    long uptimeMillis = SystemClock.uptimeMillis();
    // Example: wall time 10300, uptime 5000 gives 12000 - 10300 + 5000 = 6700.
    return (2000L + System.currentTimeMillis()) / 1000L * 1000L - currentTimeMillis + uptimeMillis;
  }
}
