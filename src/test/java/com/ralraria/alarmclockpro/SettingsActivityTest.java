/*
 * Checks the settings screen: it lists each preference with its title and summary or check state,
 * and chosen values reach the stored preferences on pause and change the desk clock on its next
 * resume. It also checks that choosing Never for auto-lock on battery shows a notice dialog only
 * the first time. Values are chosen by calling each preference's change listener directly instead
 * of going through its dialog.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** What the user picks in a preference's dialog reaches the app through its change listener. */
    private static void choose(SettingsActivity s, String key, Object value) {
        Preference p = s.findPreference(key);
        // The listener must accept the value by returning true; the assertion message is the key.
        assertTrue(key, p.getOnPreferenceChangeListener().onPreferenceChange(p, value));
    }

    private static void texts(View v, List<String> out) {
        // Flattens a row depth-first: a Checkable adds only its mark, [x] or [ ], even if it is
        // also a TextView, and other TextViews add their text when not empty.
        if (v instanceof Checkable) out.add(((Checkable) v).isChecked() ? "[x]" : "[ ]");
        else if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void everyPreferenceIsListedWithItsSummary() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = s.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts(adapter.getView(i, null, list), shown);
        // Eight rows give sixteen strings: the color style with its summary, five switches each
        // with a title and a mark, and two auto-lock choices with their summaries.
        assertEquals(8, adapter.getCount());
        assertEquals(List.of("Color style", "Green LCD", "Show seconds", "[x]", "Show weekday", "[x]",
                "24-hour mode", "[ ]", "Slide finger to change brightness", "[x]", "Shake for flashlight", "[x]",
                "Auto-lock on battery", "After 5 minutes", "Auto-lock on charger", "Never"), shown);
    }

    @Test
    public void changesAreStoredOnPauseAndTheDeskClockFollowsThemOnResume() throws Exception {
        ActivityController<DeskClock> desk = Robolectric.buildActivity(DeskClock.class).setup();
        // The desk clock is paused before settings opens, so its later resume picks up the new
        // values.
        desk.pause();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = c.get();
        choose(s, "color_style", "6");
        choose(s, "show_weekday", false);
        // The summary follows the new value at once: style "6" reads Red LCD.
        assertEquals("Red LCD", s.findPreference("color_style").getSummary().toString());
        c.pause().stop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        assertEquals("6", prefs.getString("color_style", null));
        assertEquals(false, prefs.getBoolean("show_weekday", true));

        DeskClockTest.awayFromMinuteEdge();
        desk.resume();
        DeskClock a = desk.get();
        int min = java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE);
        // After resume the minute digit uses the red set, and the weekday row is hidden with
        // INVISIBLE, which keeps its space.
        assertEquals(DeskClockTest.res(a, "red" + min % 10), DeskClockTest.shown(a, R.id.minute2));
        assertEquals(DeskClockTest.res(a, "red_ring_dark"), DeskClockTest.shown(a, R.id.nextAlarm));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.weekdays_container).getVisibility());
    }

    @Test
    public void neverOnBatteryShowsTheAutoLockNoticeOnceOnly() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = c.get();
        choose(s, "battery_mode", "0");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertEquals("Auto-Lock Notice", shadowOf(notice).getTitle().toString());
        assertEquals("Never", s.findPreference("battery_mode").getSummary().toString());
        notice.dismiss();

        // Choosing 10 and then Never again, and then Never in a fresh settings activity, brings up
        // no new dialog; the latest dialog is still the first notice.
        choose(s, "battery_mode", "10");
        assertEquals("After 10 minutes", s.findPreference("battery_mode").getSummary().toString());
        choose(s, "battery_mode", "0");
        c.pause().stop().destroy();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        choose(again, "battery_mode", "0");
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
