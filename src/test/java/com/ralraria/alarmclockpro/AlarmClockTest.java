/*
 * Tests the AlarmClock list screen under Robolectric. It covers rows built from stored alarms, the
 * enable switch with its toast, a footer row that starts SetAlarm without an id, and row clicks
 * that start SetAlarm with the alarm's id. It also covers cursor closing on destroy and the
 * context menu's enable, edit and delete-after-confirm items. storeAlarm is shared with other
 * tests in the package, and shownList brings the list up to date and lays it out so its row views
 * exist.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm list: rows from the provider, the switch, the footer, the editor and the context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts from the defaults that new Alarm(context) gives, sets the time, enabled flag and
     * message, then saves it. Callers read alarm.alarmId afterwards, relying on saveNewAlarm to
     * fill it in.
     */
    static Alarm storeAlarm(Context context, int hour, int minute, boolean enabled, String message) {
        Alarm alarm = new Alarm(context);
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.enabled = enabled;
        alarm.message = message;
        AlarmDbHelper.saveNewAlarm(context, alarm);
        return alarm;
    }

    private static ListView shownList(AlarmClock activity) {
        // Runs work posted to the main looper first, so provider changes reach the list before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.alarms_list);
        // A ListView creates child rows only during layout, so without this measure and layout at
        // 480x800, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listShowsStoredAlarmsAndFollowsChanges() {
        Alarm wake = storeAlarm(context, 7, 30, false, "Wake");
        ActivityController<AlarmClock> controller = Robolectric.buildActivity(AlarmClock.class).setup();
        AlarmClock activity = controller.get();
        ListView list = shownList(activity);
        // The count of 2 is the one stored alarm plus the footer row.
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        // The expected time text depends on the device's 24-hour setting: "07:30" in 24-hour mode,
        // "7:30 AM" otherwise.
        assertEquals(AlarmDbHelper.is24HourMode(context) ? "07:30" : "7:30 AM",
                ((TextView) row.findViewById(R.id.timeDisplay)).getText().toString());
        assertEquals("Never", ((TextView) row.findViewById(R.id.daysOfWeek)).getText().toString());
        assertEquals("Wake", ((TextView) row.findViewById(R.id.label)).getText().toString());

        // Clicking the switch holder stores the alarm as enabled and shows a toast starting with
        // "Alarm set for ".
        row.findViewById(R.id.alarm_switch_holder).performClick();
        assertTrue(AlarmDbHelper.getAlarm(context.getContentResolver(), wake.alarmId).enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));

        storeAlarm(context, 6, 0, true, null);
        // The list is laid out again so that the new row is shown.
        list = shownList(activity);
        assertEquals(3, list.getCount());
        // The 6:00 alarm lands at row 0, above Wake, and its null message hides the label view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.label).getVisibility());

        // Row 1 is now Wake, and clicking it starts SetAlarm with Wake's id as "alarm_id".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
        assertEquals(wake.alarmId, edit.getIntExtra("alarm_id", -1));

        // Row 2 is the footer, and it starts SetAlarm with no "alarm_id" extra, which is the add
        // path.
        list.getChildAt(2).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("alarm_id"));

        // The rows' cursor is closed when the screen is destroyed.
        Cursor rows = ((CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCursor();
        // The cursor is fetched through the header wrapper before the screen is destroyed, so it
        // can still be checked afterwards.
        controller.pause().stop().destroy();
        assertTrue(rows.isClosed());
    }

    /** Long-presses the row and picks the context menu item at that index. */
    private static void pickFromContextMenu(ListView list, int row, int item) {
        // Robolectric shows the context menu as an alert dialog list. Its item indexes as used
        // here are 0 for the enable toggle, 1 for edit and 2 for delete.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contextMenuEnablesEditsAndDeletesAfterConfirm() {
        Alarm alarm = storeAlarm(context, 9, 15, false, null);
        AlarmClock activity = Robolectric.buildActivity(AlarmClock.class).setup().get();
        ListView list = shownList(activity);

        // Item 0 toggles the alarm: the first pick enables it with the "Alarm set for" toast, and
        // the second pick disables it.
        pickFromContextMenu(list, 0, 0);
        assertTrue(AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId).enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
        // shownList is called again before each pick because the rows are rebuilt after each
        // change.
        pickFromContextMenu(shownList(activity), 0, 0);
        assertFalse(AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId).enabled);

        pickFromContextMenu(shownList(activity), 0, 1);
        assertEquals(alarm.alarmId, shadowOf(activity).getNextStartedActivity().getIntExtra("alarm_id", -1));

        pickFromContextMenu(shownList(activity), 0, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirm dialog keeps the alarm, so the count stays 2: the alarm plus the
        // footer.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shownList(activity).getCount());
        pickFromContextMenu(shownList(activity), 0, 2);
        // Confirming deletes the alarm, so getAlarm returns null and only the footer row remains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId));
        assertEquals(1, shownList(activity).getCount());
    }
}
