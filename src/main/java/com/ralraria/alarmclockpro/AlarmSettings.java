package com.ralraria.alarmclockpro;

import android.content.Context;
import android.database.Cursor;

/**
 * Alarm facts the home-screen widget shows.
 */
public class AlarmSettings {

    /**
     * The earliest next occurrence of the enabled alarms, or Long.MAX_VALUE when none is enabled.
     */
    public static long getNextAlarmTime(Context context) {
        long next = Long.MAX_VALUE;
        Cursor cursor = AlarmDbHelper.query(context.getContentResolver());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                if (alarm.enabled) {
                    next = Math.min(next, AlarmDbHelper.computeAlarmTime(
                            alarm.hour, alarm.minute, alarm.daysOfWeek).getTimeInMillis());
                }
            }
            cursor.close();
        }
        return next;
    }
}
