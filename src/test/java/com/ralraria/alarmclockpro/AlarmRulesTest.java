/*
 * Robolectric tests for the rules behind alarm jobs. They cover Alarm.DaysOfWeek text and next-day
 * search, AlarmDbHelper.computeAlarmTime, SetAlarm.formatTimeLeft, and an Alarm's round trip
 * through a Parcel and through the provider. Tests that depend on the clock take their current
 * time from now(), and at() builds exact minute times from it for comparison.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The rules the alarm jobs rest on: repeat days, the next occurrence, the time-left text and the
 * way an alarm is stored and handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The current time, away from a minute change, so that "now" does not move on under a test. */
    static Calendar now() throws InterruptedException {
        DeskClockTest.awayFromMinuteEdge();
        return Calendar.getInstance();
    }

    private static Calendar at(Calendar day, int hour, int minute) {
        // The day is cloned so the caller's calendar is left unchanged. Seconds and milliseconds
        // are then zeroed so the result compares exactly with the minute-precision times
        // computeAlarmTime returns.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void daysOfWeekTextAndNextDay() {
        // With no bits set, the text is "Never" when the boolean argument is true and empty when
        // it is false, and getNextDay gives -1.
        Alarm.DaysOfWeek none = new Alarm.DaysOfWeek(0);
        assertEquals("Never", none.getDaysText(context, true));
        assertEquals("", none.getDaysText(context, false));
        assertEquals(-1, none.getNextDay(Calendar.getInstance()));
        // 0x7f sets all seven low bits, meaning every day.
        assertEquals("Every day", new Alarm.DaysOfWeek(0x7f).getDaysText(context, false));

        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        days.setDay(0, true);
        // Index 0 is Monday. One day is spelled out in full, while several days use short names
        // joined by commas, Monday first.
        assertEquals("Monday", days.getDaysText(context, false));
        days.setDay(2, true);
        days.setDay(6, true);
        assertEquals("Mon, Wed, Sun", days.getDaysText(context, true));
        // getBooleanArray lists the days from Monday at index 0 to Sunday at index 6.
        assertArrayEquals(new boolean[]{true, false, true, false, false, false, true}, days.getBooleanArray());
        // Clearing Wednesday leaves only Monday and Sunday.
        days.setDay(2, false);

        Calendar wednesday = Calendar.getInstance();
        wednesday.set(2026, Calendar.DECEMBER, 16);
        // getNextDay counts days ahead from the given day, counting that day itself. From this
        // Wednesday the next set day is Sunday, 4 days on; from that Sunday, which is itself set,
        // the result is 0.
        assertEquals(4, days.getNextDay(wednesday));
        wednesday.add(Calendar.DAY_OF_YEAR, 4);
        assertEquals(0, days.getNextDay(wednesday));
    }

    @Test
    public void alarmTimeIsTheNextOccurrence() throws Exception {
        Calendar now = now();
        Alarm.DaysOfWeek once = new Alarm.DaysOfWeek(0);

        // One minute past the current minute is still ahead, so with no repeat days the result is
        // that same time today.
        Calendar soon = at(now, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        soon.add(Calendar.MINUTE, 1);
        assertEquals(soon.getTimeInMillis(), AlarmDbHelper.computeAlarmTime(
                soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), once).getTimeInMillis());

        // The current minute at zero seconds is already past, so it rolls over to the same time
        // tomorrow.
        Calendar passed = at(now, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        passed.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(passed.getTimeInMillis(), AlarmDbHelper.computeAlarmTime(
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), once).getTimeInMillis());

        // Repeating on the weekday three days after the next occurrence only.
        Calendar later = (Calendar) soon.clone();
        later.add(Calendar.DAY_OF_YEAR, 3);
        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        // (DAY_OF_WEEK + 5) % 7 maps Calendar's Sunday=1 to Saturday=7 onto this class's Monday=0
        // to Sunday=6. For example, Monday 2 becomes 7 % 7 = 0 and Sunday 1 becomes 6.
        days.setDay((later.get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
        assertEquals(later.getTimeInMillis(), AlarmDbHelper.computeAlarmTime(
                soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), days).getTimeInMillis());
    }

    @Test
    public void timeLeftTextPicksTheFormatOfItsParts() throws Exception {
        long now = now().getTimeInMillis();
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        // Each offset carries an extra 30 seconds, so it stays within the intended whole count of
        // minutes while the test runs.
        assertEquals("Alarm set for less than 1 minute from now.", SetAlarm.formatTimeLeft(context, now + 30000));
        assertEquals("Alarm set for 1 day from now.", SetAlarm.formatTimeLeft(context, now + day + 30000));
        assertEquals("Alarm set for 1 hour from now.", SetAlarm.formatTimeLeft(context, now + hour + 30000));
        // Two parts are joined by "and", three parts by a comma and then "and", and a zero part is
        // left out, as in "2 days and 1 minute". Single units are singular.
        assertEquals("Alarm set for 7 hours and 30 minutes from now.",
                SetAlarm.formatTimeLeft(context, now + 7 * hour + 30 * minute + 30000));
        assertEquals("Alarm set for 2 days and 1 minute from now.",
                SetAlarm.formatTimeLeft(context, now + 2 * day + minute + 30000));
        assertEquals("Alarm set for 1 day, 3 hours and 5 minutes from now.",
                SetAlarm.formatTimeLeft(context, now + day + 3 * hour + 5 * minute + 30000));
    }

    @Test
    public void alarmSurvivesParcelAndStore() {
        Alarm alarm = new Alarm(context);
        alarm.hour = 6;
        alarm.minute = 45;
        // 0x1f sets bits 0 to 4, Monday to Friday, which is why getBits reads back as 31.
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0x1f);
        alarm.enabled = true;
        alarm.message = "Gym";
        alarm.soundType = 0;
        alarm.musicUri = Uri.parse("content://media/external/audio/media/7");
        alarm.silent = true;

        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // The read position is reset to 0 before createFromParcel, or reading would start past the
        // written data.
        parcel.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(parcel);
        assertEquals(alarm.musicUri, copy.musicUri);
        assertEquals(alarm.alertUri, copy.alertUri);
        // All the compared fields go into one string, so a failure shows every value at once.
        assertEquals("Gym 6:45 31 true true 0 " + alarm.volume + " " + alarm.snoozeInterval,
                copy.message + " " + copy.hour + ":" + copy.minute + " " + copy.daysOfWeek.getBits() + " "
                        + copy.enabled + " " + copy.silent + " " + copy.soundType + " " + copy.volume + " "
                        + copy.snoozeInterval);

        // Stored silent: the marker comes back as silent with no alert; empty URIs fall back to
        // the default ringtone.
        AlarmDbHelper.saveNewAlarm(context, alarm);
        Alarm stored = AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId);
        assertTrue(stored.silent);
        assertNull(stored.alertUri);
        assertEquals(alarm.musicUri, stored.musicUri);
        assertEquals("Gym", stored.getLabel(context));

        Alarm plain = new Alarm(context);
        // With no message, getLabel falls back to "Alarm".
        plain.musicUri = null;
        plain.alertUri = null;
        AlarmDbHelper.saveNewAlarm(context, plain);
        stored = AlarmDbHelper.getAlarm(context.getContentResolver(), plain.alarmId);
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        assertFalse(stored.silent);
        assertEquals(ringtone, stored.alertUri);
        assertEquals(ringtone, stored.musicUri);
        assertEquals("Alarm", stored.getLabel(context));
        // The id after the newest saved alarm has no row, so getAlarm returns null.
        assertNull(AlarmDbHelper.getAlarm(context.getContentResolver(), plain.alarmId + 1));
    }
}
