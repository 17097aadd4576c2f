package com.ralraria.alarmclockpro;

import android.content.Context;
import android.database.Cursor;

/**
 * Tells the desk clock whether its bell is lit.
 */
public class ClockUtils {

    /**
     * True when an alarm is enabled.
     */
    public static boolean hasActiveAlarm(Context context) {
        return hasAlarmWhere(context, "enabled=?");
    }

    /**
     * True when an alarm is snoozing.
     */
    public static boolean hasPendingAlarm(Context context) {
        return hasAlarmWhere(context, "isOnSnooze=?");
    }

    private static boolean hasAlarmWhere(Context context, String selection) {
        Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
                new String[]{"_id"}, selection, new String[]{"1"}, null);
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }
}
