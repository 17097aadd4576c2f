/*
 * Checks that acquiring the CPU wake lock holds a single partial wake lock, that a second acquire
 * reuses the same lock without holding it again, and that release lets it go.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CpuWakeLockTest {

    @Test
    public void holdsOnePartialWakeLockUntilReleased() throws Exception {
        CpuWakeLock.acquireWakeLock(RuntimeEnvironment.getApplication());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Field flags = PowerManager.WakeLock.class.getDeclaredField("mFlags");
        flags.setAccessible(true);
        // The mask keeps the low 16 bits of the lock's flags and drops any higher option bits, so
        // only the lock level is compared with PARTIAL_WAKE_LOCK.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) flags.get(lock) & 0xffff);

        CpuWakeLock.acquireWakeLock(RuntimeEnvironment.getApplication());
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        // One hold in total means the second acquire did not hold the lock a second time.
        assertEquals(1, shadowOf(lock).getTimesHeld());

        CpuWakeLock.releaseWakeLock();
        assertFalse(lock.isHeld());
    }
}
