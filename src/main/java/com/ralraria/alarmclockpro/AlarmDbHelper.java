package com.ralraria.alarmclockpro;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Reads and writes alarms through AlarmProvider and computes when an alarm goes off next.
 */
public class AlarmDbHelper {

    /**
     * All alarms, in the order of Alarm.AlarmColumns.PROJECTION, earliest time of day first.
     */
    public static Cursor query(ContentResolver contentResolver) {
        return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                null, null, "hour, minutes");
    }

    /**
     * Returns null when no alarm has that id.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
                Alarm.AlarmColumns.PROJECTION, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Inserts the alarm, sets alarm.alarmId to the new row and returns the time it goes off next.
     */
    public static long saveNewAlarm(Context context, Alarm alarm) {
        ContentValues values = toContentValues(alarm);
        Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        alarm.alarmId = (int) ContentUris.parseId(uri);
        return alarm.alarmTime;
    }

    /**
     * Writes every column of the alarm's row and returns the time it goes off next.
     */
    public static long updateAlarm(Context context, Alarm alarm) {
        ContentValues values = toContentValues(alarm);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId), values, null, null);
        return alarm.alarmTime;
    }

    public static void setEnabled(Context context, int alarmId, boolean enabled) {
        ContentValues values = new ContentValues(1);
        values.put("enabled", enabled ? 1 : 0);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), values, null, null);
    }

    public static void deleteAlarm(Context context, int alarmId) {
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), null, null);
    }

    /**
     * Fills every column but _id and stores the computed next time in alarm.alarmTime.
     */
    private static ContentValues toContentValues(Alarm alarm) {
        alarm.alarmTime = computeAlarmTime(alarm.hour, alarm.minute, alarm.daysOfWeek).getTimeInMillis();
        ContentValues values = new ContentValues(16);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minute);
        values.put("daysofweek", alarm.daysOfWeek.getBits());
        values.put("alarmtime", alarm.alarmTime);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("vibrate", alarm.vibrate ? 1 : 0);
        values.put("message", alarm.message);
        values.put("fadeInLength", alarm.fadeInLength);
        values.put("snoozeInterval", alarm.snoozeInterval);
        values.put("volume", alarm.volume);
        values.put("soundId", alarm.soundId);
        values.put("isOnSnooze", alarm.isOnSnooze ? 1 : 0);
        values.put("soundType", alarm.soundType);
        values.put("musicUri", alarm.musicUri == null ? "" : alarm.musicUri.toString());
        values.put("title", alarm.title);
        values.put("alert", alarm.silent ? "com.ralraria.alarmclockpro.silent"
                : alarm.alertUri == null ? "" : alarm.alertUri.toString());
        return values;
    }

    /**
     * The next time the alarm goes off: today if the time is still ahead, else tomorrow, then moved
     * on to the next day set in daysOfWeek.
     */
    public static Calendar computeAlarmTime(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int addDays = daysOfWeek.getNextDay(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_YEAR, addDays);
        }
        return c;
    }

    /**
     * Weekday and time of the next occurrence, e.g. "Mon 7:30 AM", or "Mon 07:30" in 24-hour mode.
     */
    public static String formatAlarmTime(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = computeAlarmTime(hour, minute, daysOfWeek);
        return DateFormat.format(is24HourMode(context) ? "E kk:mm" : "E h:mm aa", c).toString();
    }

    /**
     * The hour_mode setting; without one, the system's 24-hour setting.
     */
    public static boolean is24HourMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("hour_mode", DateFormat.is24HourFormat(context));
    }
}
