/*
 * Drives the alarm editor activity and checks each edit by reading the alarm back from the
 * database. The tests tap preference rows through the list view as a user would and confirm
 * dialogs with their positive button. They idle the main looper after each step, so posted work
 * and dialog results are handled before the next check. A small content provider answers the title
 * query for a picked song URI.
 */
package com.ralraria.alarmclockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The alarm editor: a new alarm through the time picker, the edits it stores, back and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static void idle() {
        // Runs everything queued on the main looper, so clicks and dialog callbacks finish before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the shown row whose preference has that key or title, or -1. */
    static int row(PreferenceActivity activity, String keyOrTitle) {
        ListAdapter adapter = activity.getListView().getAdapter();
        // Walks every adapter position, skips items that are not preferences and returns the first
        // whose key or title matches; String.valueOf turns a null title into "null".
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && (keyOrTitle.equals(((Preference) item).getKey())
                    || keyOrTitle.equals(String.valueOf(((Preference) item).getTitle())))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the preference's row in the screen's list, as a user does. */
    static void tap(PreferenceActivity activity, String keyOrTitle) {
        int i = row(activity, keyOrTitle);
        assertTrue(keyOrTitle + " is not shown", i >= 0);
        // Clicks by list position with no row view; the position is also passed as the row id.
        activity.getListView().performItemClick(null, i, i);
        idle();
    }

    /**
     * The dialog must be an AlertDialog; its positive button is clicked as a user would, then the
     * looper is idled.
     */
    static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int storedAlarms(Context context) {
        Cursor cursor = AlarmDbHelper.query(context.getContentResolver());
        // Counts every stored alarm and closes the cursor before returning.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void newAlarmIsSavedByTheTimePickerWithTimeLeft() throws Exception {
        SetAlarm activity = Robolectric.buildActivity(SetAlarm.class).setup().get();
        // A new alarm opens the time picker at once, as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Calendar at = AlarmRulesTest.now();
        // The picker moves to now plus 7 h 31 min; past midnight this wraps into the next day,
        // which hour and minute alone still describe.
        at.add(Calendar.MINUTE, 7 * 60 + 31);
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        ok(picker);

        assertEquals(1, storedAlarms(context));
        Cursor cursor = AlarmDbHelper.query(context.getContentResolver());
        cursor.moveToFirst();
        Alarm stored = new Alarm(cursor);
        cursor.close();
        assertEquals(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE), stored.hour + ":" + stored.minute);
        assertTrue(stored.enabled);
        assertEquals("Alarm set for 7 hours and 30 minutes from now.", ShadowToast.getTextOfLatestToast());

        // Confirmed, so back keeps it.
        activity.onBackPressed();
        assertEquals(1, storedAlarms(context));
    }

    @Test
    public void editsAreStored() {
        Alarm alarm = AlarmClockTest.storeAlarm(context, 8, 0, false, null);
        // The alarm_id extra opens the editor on that stored alarm rather than on a new one.
        Intent intent = new Intent(context, SetAlarm.class).putExtra("alarm_id", alarm.alarmId);
        SetAlarm activity = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();

        tap(activity, "label");
        ((EditTextPreference) activity.findPreference("label")).getEditText().setText("Gym");
        // OK stores the label typed into the dialog's edit text.
        ok(ShadowDialog.getLatestDialog());

        tap(activity, "setRepeat");
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Day items 0 and 4 give the summary "Mon, Fri" and the stored bits 0x11, that is bits 0
        // and 4 set (1 + 16 = 17).
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 4, 4);
        ok(days);
        assertEquals("Mon, Fri", activity.findPreference("setRepeat").getSummary().toString());

        tap(activity, "sound_type");
        // Sound type 2 is stored on the item click alone, without an OK button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        Alarm stored = AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId);
        assertEquals("Gym", stored.message);
        assertEquals(0x11, stored.daysOfWeek.getBits());
        assertEquals(2, stored.soundType);
        assertTrue(stored.enabled);
        // row never returns less than -1, so -1 + -1 + 1 = -1 holds only when neither the Alarm
        // sound row nor the Select song row is shown for sound type 2.
        assertEquals(-1, row(activity, "Alarm sound") + row(activity, "Select song") + 1);

        // Built-in sound: its list appears and the chosen sound is stored.
        tap(activity, "sound_type");
        // Sound type 1 brings the Alarm sound row back, and its list item 3 is stored as soundId
        // 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        tap(activity, "Alarm sound");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        stored = AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId);
        assertEquals(1, stored.soundType);
        assertEquals(3, stored.soundId);

        // Music: storage permission, then the picked song is stored.
        tap(activity, "sound_type");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        tap(activity, "Select song");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand with request code 1, after which the editor starts a
        // GET_CONTENT pick for audio.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        Robolectric.setupContentProvider(Songs.class, "songs");
        Uri song = Uri.parse("content://songs/7");
        // Returning the picked URI makes the editor read the song title, which appears as the
        // summary of the second preference in the sound group.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals("Morning", String.valueOf(((PreferenceGroup) activity.findPreference("sound")).getPreference(1).getSummary()));
        stored = AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId);
        assertEquals(0, stored.soundType);
        assertEquals(song, stored.musicUri);
    }

    /** A media store holding one song, "Morning". */
    public static class Songs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row in the title column whatever the URI or selection, so any song URI
            // reads as "Morning".
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE});
            cursor.addRow(new Object[]{"Morning"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void backDiscardsAnUnconfirmedNewAlarmAndDeleteNeedsConfirm() {
        // Nothing was ever stored: back closes the editor and stores nothing.
        SetAlarm activity = Robolectric.buildActivity(SetAlarm.class).setup().get();
        // Dismissing the time picker leaves the new alarm unconfirmed.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        assertEquals(0, storedAlarms(context));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(SetAlarm.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping the enabled row stores the new alarm at once, yet back still deletes it, since
        // the picker was dismissed rather than confirmed.
        tap(activity, "enabled");
        idle();
        assertEquals(1, storedAlarms(context));
        activity.onBackPressed();
        assertEquals(0, storedAlarms(context));
        assertTrue(activity.isFinishing());

        Alarm alarm = AlarmClockTest.storeAlarm(context, 8, 0, true, null);
        Intent intent = new Intent(context, SetAlarm.class).putExtra("alarm_id", alarm.alarmId);
        activity = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
        // Delete asks first; confirming with the positive button removes the row, after which
        // getAlarm returns null.
        activity.findViewById(R.id.alarm_delete).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(AlarmDbHelper.getAlarm(context.getContentResolver(), alarm.alarmId));
        assertTrue(activity.isFinishing());
        assertNotNull(activity);
    }
}
