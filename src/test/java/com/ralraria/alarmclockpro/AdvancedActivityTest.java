/*
 * Drives AdvancedActivity under Robolectric for one stored alarm. The test toggles vibrate, picks
 * items from the snooze and fade-in lists, sets the volume through its SeekBar dialog, confirms
 * set-as-default, then presses back. Finally it checks that the stored alarm and a freshly built
 * Alarm both carry the edited values. It reuses AlarmClockTest.storeAlarm and the SetAlarmTest
 * tap, ok and idle helpers.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The advanced alarm settings: written to the alarm on back, and "set as default" for new alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreWrittenOnBackAndCanBecomeTheDefaults() {
        Alarm alarm = AlarmClockTest.storeAlarm(context, 8, 0, true, "Run");
        Intent intent = new Intent(context, AdvancedActivity.class).putExtra("alarm_id", alarm.alarmId);
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class, intent).setup().get();
        // The volume summary starts as the alarm's own volume followed by a percent sign.
        assertEquals(alarm.volume + "%", activity.findPreference("alarm_volume").getSummary().toString());

        SetAlarmTest.tap(activity, "vibrate");
        SetAlarmTest.tap(activity, "snooze_duration");
        // Item index 3 of the snooze list is the one shown as "15 minutes" below; item index 0 of
        // the fade-in list shows "Never".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        SetAlarmTest.tap(activity, "fade_in_length");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SetAlarmTest.idle();
        assertEquals("15 minutes", activity.findPreference("snooze_duration").getSummary().toString());
        assertEquals("Never", activity.findPreference("fade_in_length").getSummary().toString());
        SetAlarmTest.tap(activity, "alarm_volume");
        AlertDialog volume = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) shadowOf(volume).getView()).setProgress(40);
        SetAlarmTest.ok(volume);
        assertEquals("40%", activity.findPreference("alarm_volume").getSummary().toString());

        SetAlarmTest.tap(activity, "set_as_default");
        SetAlarmTest.ok(ShadowAlertDialog.getLatestAlertDialog());
        // Pressing back is the step that writes the edited values to the stored alarm.
        activity.onBackPressed();

        Alarm stored = AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId);
        // vibrate is expected flipped from its starting value because the single tap toggles it.
        assertEquals("Run " + !alarm.vibrate + " 15 0 40", stored.message + " " + stored.vibrate + " "
                + stored.snoozeInterval + " " + stored.fadeInLength + " " + stored.volume);
        // A new Alarm built from the context takes the values saved by set-as-default, so it shows
        // the same vibrate, 15, 0 and 40.
        Alarm next = new Alarm(context);
        assertEquals(!alarm.vibrate + " 15 0 40", next.vibrate + " " + next.snoozeInterval + " "
                + next.fadeInLength + " " + next.volume);
    }
}
