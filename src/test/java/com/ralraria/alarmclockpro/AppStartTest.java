/*
 * Checks at startup that the application object is the app's own class and that crash reporting
 * logged its start. It then checks that the session logger writes its start line while any
 * activity is still running, and writes its end line only after the last of two started activities
 * stops.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * App start: the manifest's application with crash reporting started and the session logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Joins every message logged under the tag, one per line, so a check can search all of them
     * with contains.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void appStartsCrashReportingAndLogsItsSession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AlarmClockApplication);
        assertTrue(logs("Fabric").contains("started Crashlytics"));

        ActivityController<AlarmClock> list = Robolectric.buildActivity(AlarmClock.class).setup();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Stopping the list while the settings activity is still started must not end the session.
        list.pause().stop();
        assertTrue(logs("Logger").contains("Session Start."));
        assertFalse(logs("Logger").contains("Session End."));
        settings.pause().stop();
        assertTrue(logs("Logger").contains("Session End."));
    }
}
