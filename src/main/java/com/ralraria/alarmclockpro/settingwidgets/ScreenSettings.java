/*
 * Holds the desk clock display settings and the defaults for new alarms as shared static fields,
 * copied to and from the app's default SharedPreferences. load and save handle the display group,
 * and loadDefaults and saveDefaults handle the alarm-default group. Each pair uses the same keys.
 * Until its load runs, a field holds the Java default (0, false or 0.0), not the stored value.
 * Each save writes every field of its group, so a caller that skips load first overwrites the
 * stored values with those Java defaults.
 */
package com.ralraria.alarmclockpro.settingwidgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

/**
 * The desk clock settings and the defaults of new alarms, kept in the default SharedPreferences
 * under the keys DeskClock reads. The screens edit the static fields and store them with save.
 */
public class ScreenSettings {
    public static int colorStyle;
    public static boolean showSeconds;
    public static boolean showWeekday;
    public static boolean hourMode;
    public static boolean slideFinger;
    public static boolean shake;
    public static int batteryMode;
    public static int chargeMode;
    public static float brightness;
    public static boolean autoLockNotice;

    public static boolean defaultVibrate;
    public static int defaultSnoozeInterval;
    public static int defaultFadeInLength;
    public static int defaultVolume;

    public static void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // colorStyle, batteryMode and chargeMode are stored as strings, so save writes them back
        // with Integer.toString; a stored string that is not a number makes parseInt throw
        // NumberFormatException.
        colorStyle = Integer.parseInt(prefs.getString("color_style", "3"));
        // The key is spelled "show_secends" here and in save, so renaming it means changing both
        // or the stored value is lost.
        showSeconds = prefs.getBoolean("show_secends", true);
        showWeekday = prefs.getBoolean("show_weekday", true);
        // With no stored value, this follows the system 24-hour setting, so the default changes
        // with the device setting until save stores one.
        hourMode = prefs.getBoolean("hour_mode", DateFormat.is24HourFormat(context));
        slideFinger = prefs.getBoolean("slide_finger", true);
        shake = prefs.getBoolean("shake", true);
        batteryMode = Integer.parseInt(prefs.getString("battery_mode", "5"));
        chargeMode = Integer.parseInt(prefs.getString("charge_mode", "0"));
        // -1 leaves the window at the system brightness.
        brightness = prefs.getFloat("brightness", -1f);
        autoLockNotice = prefs.getBoolean("auto_lock_notice", true);
    }

    public static void save(Context context) {
        // commit writes synchronously on the calling thread, and its boolean success result is
        // dropped.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("color_style", Integer.toString(colorStyle))
                .putBoolean("show_secends", showSeconds)
                .putBoolean("show_weekday", showWeekday)
                .putBoolean("hour_mode", hourMode)
                .putBoolean("slide_finger", slideFinger)
                .putBoolean("shake", shake)
                .putString("battery_mode", Integer.toString(batteryMode))
                .putString("charge_mode", Integer.toString(chargeMode))
                .putFloat("brightness", brightness)
                .putBoolean("auto_lock_notice", autoLockNotice)
                .commit();
    }

    /**
     * Loads only the alarm defaults; a stored snooze interval of 10 and volume of 80 are the
     * fallbacks when nothing has been saved.
     */
    public static void loadDefaults(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultVibrate = prefs.getBoolean("default_vibrate", true);
        defaultSnoozeInterval = prefs.getInt("default_snooze_interval", 10);
        defaultFadeInLength = prefs.getInt("default_fade_in_length", 0);
        defaultVolume = prefs.getInt("default_volume", 80);
    }

    public static void saveDefaults(Context context) {
        // Like save, this commits all four default fields at once, so each one must already hold
        // the value to keep.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("default_vibrate", defaultVibrate)
                .putInt("default_snooze_interval", defaultSnoozeInterval)
                .putInt("default_fade_in_length", defaultFadeInLength)
                .putInt("default_volume", defaultVolume)
                .commit();
    }
}
