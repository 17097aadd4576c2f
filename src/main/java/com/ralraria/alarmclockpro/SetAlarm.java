/*
 * Edits one alarm on a preference screen. onCreate reads "alarm_id" from the intent, where -1
 * means a new alarm, builds the sound and song preferences in code, inflates the rest from XML,
 * and loadAlarm copies the stored or fresh Alarm into them. Most preference changes end in
 * onPreferenceChange, which posts a save to a shared Handler; saveAlarm then rebuilds an Alarm
 * from the widgets and fields and inserts or updates it through AlarmDbHelper. The time, sound
 * type and music URI have no stored preference and live in fields, two of them static. Back and
 * the toolbar arrow either save the edits or, for a new alarm whose time was never set, discard
 * it, and onStop refreshes the widget.
 */
package com.ralraria.alarmclockpro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralraria.alarmclockpro.settingwidgets.RepeatPreference;
import com.ralraria.alarmclockpro.settingwidgets.SoundPreference;
import com.ralraria.alarmclockpro.settingwidgets.ToastHelper;
import com.ihs.app.framework.activity.BasePreferenceActivity;
import com.ihs.commons.d.e;
import com.ihs.commons.util.Logger;

public class SetAlarm extends BasePreferenceActivity
        implements TimePickerDialog.OnTimeSetListener, Preference.OnPreferenceChangeListener {


    private static final String TAG = SetAlarm.class.getSimpleName();


    /**
     * Static, so the value outlives one activity instance. It is written by loadAlarm and by the
     * sound-type listener, and read by saveAlarm.
     */
    private static int soundType;

    ListPreference soundTypePref;

    /**
     * The Alarm as it stood when the screen opened. Leaving a new alarm reloads it to throw away
     * edits.
     */
    private Alarm alarm;

    /**
     * True only when opened without an id, and only until the first onTimeSet.
     */
    private boolean newAlarm;

    /**
     * -1 until saveAlarm inserts the alarm; after that it holds the stored id, so later saves
     * update that row.
     */
    private int alarmId;

    private EditTextPreference labelPref;

    private CheckBoxPreference enabledPref;

    private SoundPreference soundPref;

    private RepeatPreference repeatPref;

    private Preference timePref;

    private Preference songPref;

    /**
     * The alarm time, which has no preference of its own; set by loadAlarm and onTimeSet.
     */
    private int hour, minute;

    /**
     * Shared by all instances; used only to defer saves until a preference change has been
     * applied.
     */
    private static final Handler handler = new Handler();

    private boolean skipReload = false;

    /**
     * Set once the advanced screen is opened; saveAlarm then copies the advanced values from the
     * stored row so they are not lost.
     */
    private boolean fromAdvanced = false;

    PreferenceCategory soundCategory;

    /**
     * URI of the chosen music. It is static and reset to null in onCreate.
     */
    private static Uri soundUri;

    /**
     * Opened only to read one song title and closed in a finally block each time.
     */
    private Cursor songCursor;

    private Preference advancedPref;

    /**
     * Lazily created by getDelegate so this preference activity gets an AppCompat toolbar;
     * lifecycle calls are forwarded to it.
     */
    private AppCompatDelegate delegate;


    /**
     * Splits the gap between now and time into whole days, hours and minutes, dropping seconds,
     * and builds one phrase per unit, empty when the unit is zero. A format is then picked from
     * R.array.alarm_set by a 3-bit index. Example: 26 h 5 min ahead gives hours 26, minutes 5,
     * then days 1 and hours 2, so index 1|2|4 = 7 and formats[7] gets the day, hour and minute
     * phrases. Under a minute ahead gives index 0.
     */
    static String formatTimeLeft(Context context, long time) {
        long now = System.currentTimeMillis();
        long diff = time - now;
        long hours = diff / (60 * 60 * 1000);
        diff -= hours * (60 * 60 * 1000);
        long minutes = diff / (60 * 1000);

        // Days come from the total hours, so hours ends in the range 0..23.
        long days = hours / 24;
        hours -= days * 24;

        String daySeq;
        if (days == 0) {
            daySeq = "";
        } else if (days == 1) {
            daySeq = context.getString(R.string.day);
        } else {
            daySeq = context.getString(R.string.days, Long.toString(days));
        }

        String minSeq;
        if (minutes == 0) {
            minSeq = "";
        } else if (minutes == 1) {
            minSeq = context.getString(R.string.minute);
        } else {
            minSeq = context.getString(R.string.minutes, Long.toString(minutes));
        }

        String hourSeq;
        if (hours == 0) {
            hourSeq = "";
        } else if (hours == 1) {
            hourSeq = context.getString(R.string.hour);
        } else {
            hourSeq = context.getString(R.string.hours, Long.toString(hours));
        }

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // Bit 1 stands for days, 2 for hours and 4 for minutes, so the array needs eight formats.
        int index = (dispDays ? 1 : 0) |
                (dispHour ? 2 : 0) |
                (dispMinute ? 4 : 0);
        String[] formats = context.getResources().getStringArray(R.array.alarm_set);
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }

    /**
     * Asks Alarm4Widget to redraw now, so the widget reflects saved changes.
     */
    private void updateWidget(Context context) {
        new Alarm4Widget().setInstantUpdate(context);

    }

    /**
     * Computes the next trigger time with AlarmDbHelper.computeAlarmTime and shows how far away it
     * is in a styled long toast. Nothing is stored here.
     */
    static void scheduleAlarm(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        long when = AlarmDbHelper.computeAlarmTime(hour, minute, daysOfWeek).getTimeInMillis();
        String timeMsg = SetAlarm.formatTimeLeft(context, when);
        Toast toast = Toast.makeText(context, timeMsg, Toast.LENGTH_LONG);
        ToastHelper.styleToast(toast);
        toast.show();
    }

    private void setToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Copies an Alarm into the widgets and fields. It also overwrites alarmId, so it replaces any
     * id obtained from an earlier save. The repeat days are set before updateTimeSummary, which
     * reads them.
     */
    private void loadAlarm(Alarm alarm) {
        this.alarmId = alarm.alarmId;

        enabledPref.setChecked(alarm.enabled);

        labelPref.setText(alarm.message);
        labelPref.setSummary(alarm.message);
        hour = alarm.hour;
        minute = alarm.minute;
        repeatPref.setDaysOfWeek(alarm.daysOfWeek);

        soundPref.setSoundId(alarm.soundId);
        soundType = alarm.soundType;
        soundTypePref.setValueIndex(soundType);
        updateTimeSummary();
        String name = null;

        // Both are removed first, so only the one matching the sound type is shown and repeated
        // calls add no duplicates.
        soundCategory.removePreference(soundPref);
        soundCategory.removePreference(songPref);

        // 0 = music, 1 = built-in sound, 2 = none
        switch (alarm.soundType) {
            case 0:
                soundCategory.addPreference(songPref);
                soundUri = alarm.musicUri;
                Logger.log("updatePrefs" + soundUri);
                name = "Music";
                try {
                    // Reads the song title for the summary. Any exception from the query or the
                    // column lookup is swallowed, leaving the summary unchanged.
                    songCursor = getContentResolver().query(soundUri, null, null, null, null);
                    songCursor.moveToFirst();
                    String songName = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));


                    songPref.setSummary(songName);
                } catch (Exception e) {

                } finally {
                    if (songCursor != null) songCursor.close();
                }


                break;
            case 1:
                name = "Sound";

                soundCategory.addPreference(soundPref);

                break;
            case 2:
                name = "None";

                break;
            default:
                break;
        }
        soundTypePref.setSummary(name);
    }


    /**
     * OK deletes the row by alarmId and closes the screen; cancel only dismisses the dialog.
     */
    private void showDeleteConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_alarm))
                .setMessage(getString(R.string.delete_alarm_confirm))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlarmDbHelper.deleteAlarm(SetAlarm.this, alarmId);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    /**
     * Formats the time with the current repeat days, so repeatPref must already hold them.
     */
    private void updateTimeSummary() {
        Logger.log("updateTime " + alarmId);
        timePref.setSummary(AlarmDbHelper.formatAlarmTime(this, hour, minute, repeatPref.getDaysOfWeek()));
    }


    /**
     * Used after a time pick, after a preference change and before opening the advanced screen.
     */
    private long saveAlarmOnTimeSet() {
        skipReload = true;
        return saveAlarm();
    }

    /**
     * Builds a fresh Alarm from the current widgets and fields and returns the time value from
     * AlarmDbHelper. An id of -1 inserts the alarm; any other id updates the stored row.
     */
    private long saveAlarm() {
        Alarm alarm = new Alarm(this);
        alarm.alarmId = alarmId;
        alarm.enabled = enabledPref.isChecked();
        Logger.log("mEnabledPref.isChecked() = " + enabledPref.isChecked());
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.daysOfWeek = repeatPref.getDaysOfWeek();
        alarm.soundId = soundPref.getSoundId();

        Logger.log("alarm.soundId " + alarm.soundId);


        alarm.soundType = soundType;
        alarm.musicUri = soundUri;
        Logger.log("uri =" + soundUri);

        alarm.message = labelPref.getText();


        // Each getAlarm call reads the stored row again, picking up values edited on the advanced
        // screen.
        if (fromAdvanced) {
            alarm.vibrate = AlarmDbHelper.getAlarm(getContentResolver(), alarmId).vibrate;
            alarm.snoozeInterval = AlarmDbHelper.getAlarm(getContentResolver(), alarmId).snoozeInterval;
            alarm.fadeInLength = AlarmDbHelper.getAlarm(getContentResolver(), alarmId).fadeInLength;
            alarm.volume = AlarmDbHelper.getAlarm(getContentResolver(), alarmId).volume;
        }


        long time;
        if (alarm.alarmId == -1) {
            time = AlarmDbHelper.saveNewAlarm(this, alarm);
            // alarmId is copied back after the insert, so once it is no longer -1 later saves take
            // the update branch.
            alarmId = alarm.alarmId;
        } else {
            time = AlarmDbHelper.updateAlarm(this, alarm);
        }

        return time;
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }


    /**
     * Opens a dark picker at the current hour and minute, in 24-hour mode when AlarmDbHelper says
     * so. The choice returns through onTimeSet.
     */
    private void showTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(
                this, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                this, hour, minute, AlarmDbHelper.is24HourMode(this));
        dialog.show();
    }

    /**
     * On API 23 and up this checks READ_EXTERNAL_STORAGE. If it is not granted, it asks for it
     * with request code 1 and returns false, and the flow resumes in onRequestPermissionsResult.
     * Below API 23 it returns true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                e.b(TAG, "Permission is granted");
                return true;
            } else {
                e.b(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            e.a(TAG, "Permission is granted");
            return true;
        }
    }


    void pickSong() {
        // use android intent to pick a song

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("audio/*");

        // Request code 0 is matched in onActivityResult.
        startActivityForResult(intent, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 0 that carry data are handled; a cancel is just logged.
        if (requestCode == 0 && data != null) {

            if (resultCode == RESULT_CANCELED) {

                Logger.log("data.getDataString**********  " + data.getDataString());

            } else {
                // set the Uri of the recent used music
                String songName = null;

                // soundUri is replaced only once the song's title is read. If the query below
                // fails, the pick is dropped, so the alarm and the summary keep their old music.
                Uri pickedUri = Uri.parse(data.getDataString());
                try {
                    songCursor = getContentResolver().query(pickedUri, null, null, null, null);
                    songCursor.moveToFirst();
                    songName = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    soundUri = pickedUri;
                    songPref.setSummary(songName);
                    // Saves at once, so the picked music is stored even if the screen is not left
                    // normally.
                    saveAlarm();
                } catch (Exception e) {

                } finally {
                    if (songCursor != null) songCursor.close();
                }
                Logger.log("data.getDataString*****" + data.getDataString());

                Logger.log("Song Title**** " + songName);
            }

        }
    }

    /**
     * Same exit logic as the toolbar arrow in onCreate.
     */
    @Override
    public void onBackPressed() {
        e.b("SetAlarm", "onBackPressed");
        if (newAlarm) {
            // The id is taken before loadAlarm, because loadAlarm overwrites alarmId with the
            // initial alarm's id.
            int id = alarmId;

            loadAlarm(alarm);

            if (alarm.alarmId == -1) {
                AlarmDbHelper.deleteAlarm(this, id);
            }
            e.b("SetAlarm", "onBackPressed delete");
        } else {
            // For an existing alarm, or a new one whose time was set, edits are kept.
            saveAlarm();
        }

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The delegate is set up before super.onCreate, which AppCompat requires so it can replace
        // views during inflation.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_alarm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fromAdvanced = false;
        setToolbar(toolbar);

        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newAlarm) {
                    int id = alarmId;
                    loadAlarm(alarm);
                    if (alarm.alarmId == -1) {
                        AlarmDbHelper.deleteAlarm(SetAlarm.this, id);
                    }
                } else {
                    saveAlarm();
                }
                finish();
            }
        });
        final Intent intent = getIntent();
        alarmId = intent.getIntExtra("alarm_id", -1);
        Logger.log("In SetAlarm, alarm id = " + alarmId);
        final ListView listView = (ListView) findViewById(android.R.id.list);
        View footerView = getLayoutInflater().inflate(R.layout.alarm_delete, null);
        // The delete footer is added only for an alarm that already exists.
        if (alarmId != -1) {
            footerView
                    .findViewById(R.id.alarm_delete)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteConfirm();
                        }
                    });
            listView.addFooterView(footerView);
            listView.setFooterDividersEnabled(false);
        }

        // Resets the static URI so music from an earlier editing session is not carried into this
        // alarm.
        soundUri = null;

        // The sound and song preferences are built in code, so loadAlarm and the sound-type
        // listener can add or remove them.
        soundPref = new SoundPreference(this);
        soundPref.setTitle(R.string.alert);
        soundPref.setDialogTitle(R.string.alert);

        soundPref.setOnPreferenceChangeListener(this);


        songPref = new Preference(this);
        songPref.setTitle(R.string.select_song);
        songPref.setOnPreferenceChangeListener(this);
        //inflate the prefernce_sets
        addPreferencesFromResource(R.xml.alarm_prefs);
        advancedPref = findPreference("advanced");

        soundCategory = (PreferenceCategory) findPreference("sound");
        soundTypePref = (ListPreference) findPreference("sound_type");
        soundTypePref.setSummary(soundTypePref.getEntry());
        soundTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is the list value, "0", "1" or "2", parsed to set soundType. Any
                // other number leaves the summary null and no sound widget shown.
                final String st = (String) newValue;
                String name = null;
                soundCategory.removePreference(soundPref);
                soundCategory.removePreference(songPref);

                soundType = Integer.parseInt(st);
                switch (soundType) {
                    case 0:
                        name = "Music";
                        soundCategory.addPreference(songPref);
                        break;
                    case 1:
                        name = "Sound";
                        soundCategory.addPreference(soundPref);
                        break;
                    case 2:
                        name = "None";
                        break;
                    default:
                        break;
                }
                preference.setSummary(name);
                return SetAlarm.this.onPreferenceChange(preference, newValue);
            }
        });

        labelPref = (EditTextPreference) findPreference("label");
        labelPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                String text = (String) newValue;
                p.setSummary(text);
                // A null or unchanged label is accepted without a save; otherwise a save is
                // scheduled. The summary is updated in every case.
                return (text == null)
                        || (text.equals(labelPref.getText()))
                        || SetAlarm.this.onPreferenceChange(p, newValue);
            }
        });
        enabledPref = (CheckBoxPreference) findPreference("enabled");
        enabledPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                // The checkbox still holds its old state here, so the time-left toast shows only
                // when the alarm is being turned on.
                if (!enabledPref.isChecked()) {
                    SetAlarm.scheduleAlarm(
                            SetAlarm.this, hour, minute, repeatPref.getDaysOfWeek());
                }

                return SetAlarm.this.onPreferenceChange(p, newValue);
            }
        });
        timePref = findPreference("time");


        repeatPref = (RepeatPreference) findPreference("setRepeat");
        repeatPref.setOnPreferenceChangeListener(this);

        Alarm alarm;
        if (alarmId == -1) {
            alarm = new Alarm(this);
        } else {
            alarm = AlarmDbHelper.getAlarm(getContentResolver(), alarmId);

            // If no row exists for the id, the screen closes before loadAlarm, leaving the
            // preferences unfilled.
            if (alarm == null) {
                finish();
                return;
            }
        }
        this.alarm = alarm;
        loadAlarm(this.alarm);

        getListView().setItemsCanFocus(true);
        // A new alarm opens the time picker at once.
        if (alarmId == -1) {
            newAlarm = true;
            showTimePicker();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is accepted; if the first result is granted, the song picker opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            e.a(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            pickSong();
            //resume tasks needing this permission

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
        // Refreshes the widget whenever the screen leaves view.
        updateWidget(this);

    }

    /**
     * Marks the alarm as no longer new, so leaving keeps it. It also turns it on, saves it and
     * shows how long until the returned time.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        newAlarm = false;
        this.hour = hour;
        this.minute = minute;
        updateTimeSummary();
        enabledPref.setChecked(true);
        long time = saveAlarmOnTimeSet();
        showTimeLeftToast(this, time);
    }

    private static void showTimeLeftToast(Context context, long time) {
        String timeMsg = formatTimeLeft(context, time);
        Toast toast = Toast.makeText(context, timeMsg, Toast.LENGTH_LONG);
        ToastHelper.styleToast(toast);
        toast.show();
    }

    /**
     * The save is posted because a change listener runs before the preference stores its new
     * value. Any change other than to the enabled box also turns the alarm on. Returning true
     * accepts the change.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preference != enabledPref) {
                    enabledPref.setChecked(true);
                }
                saveAlarmOnTimeSet();
            }
        });

        return true;
    }


    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    /**
     * Clicks on the time and advanced rows still fall through to super. The song row is handled
     * here only when permission is already granted; otherwise super gets it while the permission
     * request is pending.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean handled;

        if (preference == timePref) {
            showTimePicker();
        }
        Logger.log("onpreferencetree is invoked");
        if (preference == advancedPref) {
            // The alarm is saved first so the advanced screen can load it by id, including a new
            // alarm.
            saveAlarmOnTimeSet();
            fromAdvanced = true;
            Intent intent = new Intent(this, AdvancedActivity.class);
            intent.putExtra("alarm_id", alarmId);
            startActivity(intent);
        }
        if (preference == songPref && checkStoragePermission()) {
            pickSong();
            handled = true;
        } else {
            handled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return handled;
    }


}
