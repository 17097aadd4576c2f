/*
 * Drives periodic widget refreshes through AlarmManager and starts the UpdateWidgets service in
 * the same package for each broadcast it receives. setInstantUpdate schedules a one-shot broadcast
 * carrying a marker action just after the next minute begins. When that broadcast arrives,
 * onReceive sets up a repeating broadcast every 60 seconds, and each delivery, with or without the
 * action, starts the service.
 */
package com.ralraria.alarmclockpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules widget updates and starts the widget update service.
 */
public class Alarm4Widget extends BroadcastReceiver {
    public void setInstantUpdate(Context context) {
        Log.d("widget", "-----------setInstantUpdate-----------");
        // For example, at 12 seconds past the minute the delay is 61 - 12 = 49 seconds, which
        // lands one second into the next minute.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Fire just after the start of the next minute.
        setDelayUpdate(context, 61L - now.get(Calendar.SECOND));
    }

    public void setRepeatingUpdate(Context context, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, getClass());
        // Both PendingIntents use request code 0 and this receiver class, but this one has no
        // action while setDelayUpdate's does. The system therefore keeps them as separate alarms,
        // and neither replaces the other.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The getBroadcast method requires the following parameters
        // <context> <an int request code> <intent> <intentflags>

        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
        // The setRepeating method requires the following parameters
        // <AlarmType> <Time> <Interval> <PendingIntent>
    }

    public void sendUpdate(Context context) { // send a broadcast Intent immediately
        // Sends the broadcast without the marker action, so onReceive only starts the service.
        context.sendBroadcast(new Intent(context, getClass()));
    }

    public void setDelayUpdate(Context context, long delay) {
        Log.d("widget", "-----------setDelayUpdate-----------");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent delayIntent = new Intent(context, getClass());
        delayIntent.setAction("com.ralraria.the_action_is_from_the_function_setDelayUpdate");

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, delayIntent, 0);
        // setExact is used from KitKat on because set became inexact there. The delay is in
        // seconds and is multiplied by 1000 for the millisecond trigger time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pi);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the literal side means a null action, as in the repeating and sendUpdate
        // broadcasts, simply fails the test. The marker action starts the 60000 ms repeating
        // schedule, whose first trigger time is now.
        if ("com.ralraria.the_action_is_from_the_function_setDelayUpdate".equalsIgnoreCase(intent
                .getAction())) {

            setRepeatingUpdate(context, 60000L);
            Log.d("widget", "------getBooleanExtra-----setRepeatUpdate-----------");

            intent.putExtra("fromDelay", false);
        }

        // The service class name is built from this receiver's package, giving
        // com.ralraria.alarmclockpro.UpdateWidgets, so the service must live in the same package.
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(this.getClass().getPackage().getName(),
                this.getClass().getPackage().getName() + ".UpdateWidgets");
        context.startService(serviceIntent);
        Log.d("widget", "---------Alarm4Widget onReceive startService!-----------");
    }
}
