/*
 * Checks the home-screen digital widget: placing it leads through Alarm4Widget to the
 * UpdateWidgets service, which draws the time, weekday, AM/PM, next alarm and click targets.
 * Alarm4Widget also schedules a delayed update just past the next minute and then a repeat every
 * minute. Broadcasts to the app's receivers are handed over by deliver, and each redraw runs the
 * service once and reads back the views the widget manager holds. Drawable names carry the
 * _1280x720 suffix, which res adds.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ralraria.alarmclockpro.widget.WidgetDrawableIds;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * The action of the delayed update, checked against the scheduled intent.
     */
    private static final String DELAY_ACTION = "com.ralraria.the_action_is_from_the_function_setDelayUpdate";
    /**
     * Indexed by Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, so slot 0 is empty.
     */
    private static final String[] DAYS = {"", "sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    private int res(String name) {
        return DeskClockTest.res(app, name + "_1280x720");
    }

    private static int shown(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void hourMode24(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hour_mode", on).commit();
    }

    /** Robolectric here does not dispatch broadcasts to the manifest's receivers: hand an explicit one over as the system would. */
    private void deliver(Intent intent) throws Exception {
        // Builds the receiver from its class name with its no-argument constructor and passes the
        // intent to it directly; the intent's component must be set.
        Object receiver = Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance();
        ((BroadcastReceiver) receiver).onReceive(app, intent);
    }

    private View redraw(int widgetId) {
        // Each call creates a fresh service and runs one start command, then reads the views the
        // widget manager holds for that id.
        Robolectric.buildService(UpdateWidgets.class).create().startCommand(0, 0);
        return shadowOf(manager).getViewFor(widgetId);
    }

    private String readout(View w) {
        // Joins the next alarm's four small digits and its AM/PM as one string of resource ids, in
        // the same order expect builds.
        return shown(w, R.id.hourfirst) + " " + shown(w, R.id.hoursecond) + " " + shown(w, R.id.minutefirst)
                + " " + shown(w, R.id.minutesecond) + " " + shown(w, R.id.smallapm);
    }

    private String expect(String h1, String h2, String m1, String m2, String apm) {
        return res(h1) + " " + res(h2) + " " + res(m1) + " " + res(m2) + " " + res(apm);
    }

    private Alarm storeAlarm(int hour, int minute) {
        Alarm alarm = new Alarm(app);
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.enabled = true;
        AlarmDbHelper.saveNewAlarm(app, alarm);
        return alarm;
    }

    @Test
    public void placedWidgetIsUpdatedThroughTheServiceWithTimeWeekdayNextAlarmAndClicks() throws Exception {
        hourMode24(false);
        DeskClockTest.awayFromMinuteEdge();
        // Placing the widget hands APPWIDGET_UPDATE to AlarmDigitalWidget, whose onUpdate sends Alarm4Widget its update.
        int id = shadowOf(manager).createWidget(AlarmDigitalWidget.class, R.layout.alarm_widget_digital);
        Intent update = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last broadcast addressed to Alarm4Widget by component.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Alarm4Widget.class.getName())) update = i;
        }
        deliver(update);
        assertEquals(UpdateWidgets.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        View w = redraw(id);
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR gives 0 at noon and midnight, shown as 12; a tens digit of 0 is drawn as
        // the dark 8.
        int h = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR), m = now.get(Calendar.MINUTE);
        assertEquals(res(h / 10 == 0 ? "widget_bignum_8_dark" : "widget_bignum_" + h / 10), shown(w, R.id.large_hour_first));
        assertEquals(res("widget_bignum_" + h % 10), shown(w, R.id.large_hour_second));
        assertEquals(res("widget_bignum_" + m / 10), shown(w, R.id.large_minute_first));
        assertEquals(res("widget_bignum_" + m % 10), shown(w, R.id.large_minute_second));
        assertEquals(res("widget_weekday_" + DAYS[now.get(Calendar.DAY_OF_WEEK)]), shown(w, R.id.weekday));
        assertEquals(res(now.get(Calendar.AM_PM) == Calendar.AM ? "widget_am" : "widget_pm"), shown(w, R.id.bigapm));
        // With no enabled alarm the small next-alarm image is gone and the bell is dark.
        assertEquals(View.GONE, w.findViewById(R.id.SmallImage).getVisibility());
        assertEquals(res("widget_smallbell_dark"), shown(w, R.id.littlebell));

        storeAlarm(10, 45);
        w = redraw(id);
        assertEquals(View.VISIBLE, w.findViewById(R.id.SmallImage).getVisibility());
        assertEquals(res("widget_smallbell"), shown(w, R.id.littlebell));
        // An alarm at 10:45 reads 1, 0, 4, 5 and AM in 12-hour mode.
        assertEquals(expect("widget_smallnum_1", "widget_smallnum_0", "widget_smallnum_4", "widget_smallnum_5",
                "widget_smallam"), readout(w));

        w.findViewById(R.id.alertedit).performClick();
        assertEquals(AlarmClock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        w.findViewById(R.id.mainshow).performClick();
        assertEquals(DeskClock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instantUpdateFiresJustAfterTheNextMinute_thenArmsTheMinuteRepeatAndStartsTheService() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        DeskClockTest.awayFromMinuteEdge();
        long before = System.currentTimeMillis();
        new Alarm4Widget().setInstantUpdate(app);
        // The start of the next whole minute: for before = 125,000 ms it is 180,000, and the
        // trigger must fall from 181,000 up to but not including 182,000.
        long nextMinute = (before / 60000 + 1) * 60000;
        ScheduledAlarm delayed = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, delayed.type);
        assertTrue(delayed.triggerAtTime + " vs " + nextMinute,
                delayed.triggerAtTime >= nextMinute + 1000 && delayed.triggerAtTime < nextMinute + 2000);
        Intent sent = shadowOf(delayed.operation).getSavedIntent();
        assertEquals(DELAY_ACTION, sent.getAction());
        assertEquals(Alarm4Widget.class.getName(), sent.getComponent().getClassName());

        shadowOf(am).fireAlarm(delayed);
        // Handling the delayed action arms a repeating alarm every 60 s, whose intent has no
        // action, and starts the service.
        deliver(sent);
        ScheduledAlarm repeat = shadowOf(am).getNextScheduledAlarm();
        assertEquals(60000L, repeat.interval);
        Intent tick = shadowOf(repeat.operation).getSavedIntent();
        assertNull(tick.getAction());
        assertEquals(Alarm4Widget.class.getName(), tick.getComponent().getClassName());
        assertEquals(UpdateWidgets.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rules_nextAlarmReadoutAndDrawableFallbacks() {
        int id = shadowOf(manager).createWidget(AlarmDigitalWidget.class, R.layout.alarm_widget_digital);
        hourMode24(false);
        Alarm alarm = storeAlarm(21, 7); // 12 h: 9:07 PM, the leading zero drawn as a dark 8
        assertEquals(expect("widget_smallnum_8_dark", "widget_smallnum_9", "widget_smallnum_0", "widget_smallnum_7",
                "widget_smallpm"), readout(redraw(id)));
        hourMode24(true); // 24 h: 21:07, no AM/PM
        assertEquals(expect("widget_smallnum_2", "widget_smallnum_1", "widget_smallnum_0", "widget_smallnum_7",
                "widget_smallam_dark"), readout(redraw(id)));
        hourMode24(false); // midnight reads 12:30 AM
        alarm.hour = 0;
        alarm.minute = 30;
        // The new hour and minute are stored with updateAlarm, so the next redraw reads the new
        // time.
        AlarmDbHelper.updateAlarm(app, alarm);
        assertEquals(expect("widget_smallnum_1", "widget_smallnum_2", "widget_smallnum_3", "widget_smallnum_0",
                "widget_smallam"), readout(redraw(id)));

        // These checks call the drawable lookups directly: some argument pairs yield 0, meaning no
        // drawable, and others yield the dark 8 digit.
        assertEquals(0, WidgetDrawableIds.getDigitDrawable(5, 0));
        assertEquals(R.drawable.green_dark_8, WidgetDrawableIds.getDigitDrawable(10, 3)); // desk clock's leading zero
        assertEquals(0, WidgetDrawableIds.getSmallDigitDrawable(1, 8));
        assertEquals(R.drawable.small_red_dark_8, WidgetDrawableIds.getSmallDigitDrawable(-1, 6)); // hidden seconds
    }
}
