/*
 * Keeps one shared partial wake lock in a static field so the CPU stays awake from an acquire call
 * until the matching release.
 */
package com.ralraria.alarmclockpro;

import android.content.Context;
import android.os.PowerManager;

import com.ihs.commons.util.Logger;

class CpuWakeLock {

  private static PowerManager.WakeLock wakeLock;

  static void releaseWakeLock() {
    Logger.log("Releasing cpu wake lock");
    if (wakeLock != null) {
      wakeLock.release();
      wakeLock = null;
    }
  }

  static void acquireWakeLock(Context context) {
    Logger.log("Acquiring cpu wake lock");
    // Repeated acquires while a lock is held do nothing, so a single release frees it.
    if (wakeLock == null) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = pm.newWakeLock(
          PowerManager.PARTIAL_WAKE_LOCK | 
          PowerManager.ACQUIRE_CAUSES_WAKEUP 
          | PowerManager.ON_AFTER_RELEASE, "SampleAlarmClock");
      wakeLock.acquire();
    }
  }
}
