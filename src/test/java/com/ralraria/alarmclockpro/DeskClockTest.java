/*
 * Drives the desk clock activity through Robolectric and checks what it draws and does: time,
 * weekday, AM/PM and next-alarm drawables, the buttons to other screens, screen-on by battery
 * state, brightness by finger slide and a flashlight on shake. Preferences go into the default
 * shared preferences before each activity is built. Drawables are compared by the resource id they
 * were created from, looked up by name. The helpers awayFromMinuteEdge, res and shown are also
 * used by the settings and widget tests.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralraria.alarmclockpro.settingwidgets.ScreenSettings;
import com.ralraria.alarmclockpro.widget.FlashlightView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeskClockTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot 0
     * is filler and is never looked up here.
     */
    private static final int[] WEEKDAY_IDS = {0, R.id.sun, R.id.mon, R.id.tue, R.id.wen, R.id.thu, R.id.fri, R.id.srt};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app reads the real clock: keep a check clear of a minute change. */
    static void awayFromMinuteEdge() throws InterruptedException {
        int s = Calendar.getInstance().get(Calendar.SECOND);
        // At second 58 the wait is 3 s and at 59 it is 2 s, both landing on second 1 of the next
        // minute, which leaves most of a minute before the drawn time can change.
        if (s >= 58) Thread.sleep((61 - s) * 1000L);
    }

    static int res(Context ctx, String name) {
        // getIdentifier returns 0 for an unknown name, so the assertion fails here with the name
        // as its message instead of comparing against id 0.
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        assertTrue(name, id != 0);
        return id;
    }

    static int shown(Activity a, int viewId) {
        // Reads back which drawable resource the ImageView was given through the shadow of its
        // drawable; a view that is not an ImageView fails the cast.
        return shadowOf(((ImageView) a.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private void prefs(String key, Object value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    private static String hourDigits(int hour, boolean h24) {
        // Maps a 24-hour hour to the shown digits: in 12-hour mode 0 and 12 become 12, and 13 to
        // 23 drop by 12. A tens digit of 0 is named green_dark_8, so hour 7 in 12-hour mode gives
        // "green_dark_8,green7" and hour 21 in 24-hour mode gives "green2,green1".
        int h = h24 ? hour : (hour % 12 == 0 ? 12 : hour % 12);
        return (h / 10 == 0 ? "green_dark_8" : "green" + h / 10) + "," + "green" + h % 10;
    }

    @Test
    public void opensOnCurrentTimeInGreen_buttonsOpenScreens_andLogsTheVisit() throws Exception {
        prefs("hour_mode", false);
        awayFromMinuteEdge();
        ActivityController<DeskClock> c = Robolectric.buildActivity(DeskClock.class).setup();
        DeskClock a = c.get();
        Calendar now = Calendar.getInstance();
        int min = now.get(Calendar.MINUTE), day = now.get(Calendar.DAY_OF_WEEK);
        boolean am = now.get(Calendar.AM_PM) == Calendar.AM;

        assertEquals(res(a, "green" + min / 10), shown(a, R.id.minute1));
        assertEquals(res(a, "green" + min % 10), shown(a, R.id.minute2));
        assertNotNull(a.findViewById(R.id.second1));
        assertEquals(res(a, "green_weekday_light" + day), shown(a, WEEKDAY_IDS[day]));
        // The day after today, with Saturday (7) wrapping to Sunday (1), must be drawn dark; for
        // Tuesday (3) it is Wednesday (4).
        int other = day % 7 + 1;
        assertEquals(res(a, "green_weekday_dark" + other), shown(a, WEEKDAY_IDS[other]));
        assertEquals(res(a, am ? "greenam" : "greenam_dark"), shown(a, R.id.am));
        assertEquals(res(a, am ? "greenpm_dark" : "greenpm"), shown(a, R.id.pm));
        assertEquals(res(a, "green_ring_dark"), shown(a, R.id.nextAlarm));

        Alarm alarm = new Alarm(app);
        alarm.enabled = true;
        AlarmDbHelper.saveNewAlarm(app, alarm);
        // After pausing and resuming, the stored enabled alarm turns the ring drawable light.
        c.pause().resume();
        assertEquals(res(a, "green_ring_light"), shown(a, R.id.nextAlarm));

        a.findViewById(R.id.btn_alarm).performClick();
        assertEquals(AlarmClock.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        String analytics = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(analytics, analytics.contains("App_Opened_From {Referrer=Icon}"));
        assertTrue(analytics, analytics.contains("Main_Activity_Viewed"));
        assertTrue(ShadowLog.getLogsForTag("AppIndex").get(0).msg.startsWith("start "));
    }

    @Test
    public void hourDigitsFollowThe12And24HourRules_24HourWithoutSecondsUsesNoSecLayout() throws Exception {
        for (boolean h24 : new boolean[] {false, true}) {
            prefs("hour_mode", h24);
            // Seconds are hidden in 24-hour mode and shown in 12-hour mode, so both layouts are
            // built in turn.
            prefs("show_secends", !h24);
            awayFromMinuteEdge();
            DeskClock a = Robolectric.buildActivity(DeskClock.class).setup().get();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String expected = hourDigits(hour, h24);
            String[] names = expected.split(",");
            assertEquals(expected, res(a, names[0]) + "," + res(a, names[1]),
                    shown(a, R.id.hour1) + "," + shown(a, R.id.hour2));
            if (h24) {
                assertNull(a.findViewById(R.id.second1));
                // In 24-hour mode without seconds the layout has no seconds view, and both AM and
                // PM are drawn dark.
                assertEquals(View.GONE, a.findViewById(R.id.am_sec).getVisibility());
                assertEquals(res(a, "greenam_dark"), shown(a, R.id.am));
                assertEquals(res(a, "greenpm_dark"), shown(a, R.id.pm));
            } else {
                assertNotNull(a.findViewById(R.id.second1));
            }
        }
    }

    @Test
    public void batteryNeverKeepsTheScreenOn_chargerMinutesClearItAfterThatDelay() throws Exception {
        // Battery mode "0" keeps the screen on even five minutes after the last refresh. Charger
        // mode "2" keeps it on after one minute and clears it after two, as the checks below show.
        prefs("battery_mode", "0");
        prefs("charge_mode", "2");
        ActivityController<DeskClock> c = Robolectric.buildActivity(DeskClock.class).setup();
        View root = c.get().findViewById(R.id.screenControlLayout);
        // The delay is measured on the real clock from the last refresh: move that refresh back.
        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        lastRefreshAgo(5 * 60000L);
        assertTrue(root.getKeepScreenOn());

        sendBattery(BatteryManager.BATTERY_STATUS_CHARGING);
        lastRefreshAgo(60000L);
        assertTrue(root.getKeepScreenOn());
        lastRefreshAgo(2 * 60000L);
        assertFalse(root.getKeepScreenOn());
        c.pause().stop().destroy();
    }

    private void sendBattery(int status) {
        // Only EXTRA_STATUS is set; the main looper is idled so the registered receiver handles
        // the broadcast before the next check.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets DeskClock's private lastUpdateMillis back, then lets the next clock tick run. */
    private static void lastRefreshAgo(long ms) throws Exception {
        Field f = DeskClock.class.getDeclaredField("lastUpdateMillis");
        f.setAccessible(true);
        // The field is static, so the target passed to set is null; the one-second idle lets the
        // clock's next tick compare against the moved value.
        f.set(null, System.currentTimeMillis() - ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void scrollUpBrightensAndTheLevelIsStoredAndRestoredAfterPauseResume() {
        prefs("brightness", 0.5f);
        ActivityController<DeskClock> c = Robolectric.buildActivity(DeskClock.class).setup();
        DeskClock a = c.get();
        assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 1e-6);

        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // An upward slide raises brightness by 0.85 times 100 over the screen height in pixels;
        // with a screen 850 px tall this would be 0.5 + 0.1 = 0.6.
        float expected = 0.5f + 0.85f * 100 / a.getResources().getDisplayMetrics().heightPixels;
        assertEquals(expected, a.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals(expected, ScreenSettings.brightness, 1e-4);

        c.pause();
        // Pausing writes the level to the brightness preference; the default of -1 would fail the
        // check if nothing had been written.
        assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(app).getFloat("brightness", -1), 1e-4);
        c.resume();
        assertEquals(expected, a.getWindow().getAttributes().screenBrightness, 1e-4);
    }

    @Test
    public void hardShakeShowsFullBrightFlashlight_gentleOneDoesNot_backHidesIt() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the activity is built, so the activity starts with it
        // present.
        shadowOf(sm).addSensor(acc);
        DeskClock a = Robolectric.buildActivity(DeskClock.class).setup().get();
        ViewGroup root = a.findViewById(R.id.screenControlLayout);

        shake(sm, acc, 0);   // first sample only sets the baseline
        shake(sm, acc, 1);   // gentle
        assertNull(flashlight(root));
        shake(sm, acc, 100); // hard
        assertNotNull(flashlight(root));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Once the main looper has run 150 ms of posted work, the flashlight has set the window
        // brightness to full.
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 1e-6);

        // onKeyDown returns true for back and removes the flashlight instead of finishing the
        // activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(flashlight(root));
        assertFalse(a.isFinishing());
        // The clock ticks again once back has taken the flashlight down.
        ImageView minute = a.findViewById(R.id.minute2);
        // Clearing the drawable lets the check see whether a tick within two seconds draws the
        // minute again.
        minute.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(minute.getDrawable());
    }

    private static void shake(SensorManager sm, Sensor acc, float v) throws InterruptedException {
        Thread.sleep(90);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {v, v, v}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View flashlight(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FlashlightView) return root.getChildAt(i);
        }
        return null;
    }
}
