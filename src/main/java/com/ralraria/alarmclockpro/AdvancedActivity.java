/*
 * Edits the snooze interval, fade-in length, volume and vibrate settings of one stored alarm and
 * writes them back to the alarm provider. onCreate reads the alarm whose id arrives in the
 * "alarm_id" extra and inflates the preference XML. onResume then fills each preference from that
 * alarm and attaches listeners that copy every edit into the class's static fields. Pressing back
 * or the toolbar arrow calls saveAlarm, which turns those static fields into ContentValues and
 * updates the alarm's row. A "set_as_default" click can also copy the same fields into
 * ScreenSettings defaults, and layout and toolbar work goes through a lazily created
 * AppCompatDelegate.
 */
package com.ralraria.alarmclockpro;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.ralraria.alarmclockpro.settingwidgets.ScreenSettings;
import com.ralraria.alarmclockpro.settingwidgets.myVolumePreference;
import com.ihs.app.framework.activity.BasePreferenceActivity;

public class AdvancedActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Static working copies shared by the listeners, saveAlarm and the default dialog; they hold
     * the values being edited until a save writes them out.
     */
    private static int alarmId;
    private static int snoozeInterval;
    private static int fadeInLength;
    private static int volume;
    private static boolean vibrate;
    private static Alarm alarm;
    private static Context context;
    private ListPreference snoozePreference, fadeInPreference;
    private myVolumePreference volumePreference;
    private CheckBoxPreference vibratePreference;

    /**
     * The values come from the static edit fields, so the update carries whatever the listeners
     * stored after loadPreferences seeded them; only these four columns are written.
     */
    private static ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(4);
        values.put("vibrate", vibrate);
        values.put("snoozeInterval", snoozeInterval);
        values.put("fadeInLength", fadeInLength);
        values.put("volume", volume);
        return values;
    }

    private AppCompatDelegate delegate;

    private void setToolbar(android.support.v7.widget.Toolbar tb) {
        getDelegate().setSupportActionBar(tb);
    }

    /**
     * The update targets the provider's alarm URI with the alarm's id appended, so only that one
     * row changes.
     */
    private void saveAlarm() {
        ContentValues values = toContentValues(alarm);
        getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId), values, null, null);
    }

    /**
     * Must run after addPreferencesFromResource in onCreate, because findPreference looks up the
     * keys "vibrate", "snooze_duration", "fade_in_length" and "alarm_volume" in that inflated
     * tree. It first seeds the static fields from the loaded alarm and then shows those values.
     */
    private void loadPreferences() {

        snoozeInterval = alarm.snoozeInterval;
        fadeInLength = alarm.fadeInLength;
        volume = alarm.volume;
        vibrate = alarm.vibrate;

        vibratePreference = (CheckBoxPreference) findPreference("vibrate");
        vibratePreference.setChecked(vibrate);
        vibratePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference vibratePreference, Object value) {
                vibrate = (Boolean) value;
                return true;
            }
        });

        snoozePreference = (ListPreference) findPreference("snooze_duration");
        // The summary shows "Never" for 0 and otherwise the number followed by " minutes", so 10
        // gives "10 minutes". setValue takes the string form so that the list selects the matching
        // entry.
        snoozePreference.setSummary(alarm.snoozeInterval == 0 ? "Never" : alarm.snoozeInterval + " minutes");
        snoozePreference.setValue(Integer.toString(alarm.snoozeInterval));
        snoozePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference snoozePreference, Object value) {
                // The list hands over the chosen entry value as a string. It is parsed into the
                // static field and turned into the same summary format, so "0" becomes "Never".
                // Returning true lets the preference keep the new value.
                String s = (String) value;
                snoozeInterval = Integer.parseInt(s);
                String fs;
                if (s.equals("0")) {
                    fs = "Never";
                } else fs = s + " minutes";

                snoozePreference.setSummary(fs);
                if (fs != null && !fs.equals(snoozePreference.getSummary())) {

                }
                return true;
            }
        });


        fadeInPreference = (ListPreference) findPreference("fade_in_length");
        fadeInPreference.setSummary(alarm.fadeInLength == 0 ? "Never" : alarm.fadeInLength + " minutes");
        fadeInPreference.setValue(Integer.toString(alarm.fadeInLength));
        fadeInPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference fadeInPreference, Object value) {
                // Works like the snooze listener: parses the chosen string into fadeInLength and
                // shows "Never" for "0" or the number with " minutes" otherwise.
                String s = (String) value;
                fadeInLength = Integer.parseInt(s);
                String fs;
                if (s.equals("0")) {
                    fs = "Never";
                } else fs = s + " minutes";

                fadeInPreference.setSummary(fs);
                if (fs != null && !fs.equals(fadeInPreference.getSummary())) {

                }
                return true;
            }
        });

        volumePreference = (myVolumePreference) findPreference("alarm_volume");
        volumePreference.setVolume(alarm.volume);

        volumePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The new value is cast to Integer, so the volume preference must report an
                // Integer. The summary shows it as a percentage, so 80 becomes "80%".
                volume = (Integer) o;
                Log.d("val", "" + o);
                preference.setSummary(volume + "%");
                return true;
            }

        });

    }

    /**
     * Creates the AppCompat delegate on first use and reuses it afterwards, so every lifecycle
     * forward and setContentView call reaches the same delegate.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void onBackPressed() {
        // Saving before finish means back always persists the current edits.
        saveAlarm();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate's view factory and onCreate run before super.onCreate, as AppCompatDelegate
        // needs for its view inflation to apply.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        context = this;
        // If the extra is absent, -1 is used as the id for the lookup below.
        alarmId = getIntent().getIntExtra("alarm_id", -1);

        alarm = AlarmDbHelper.getAlarm(getContentResolver(), alarmId);
        Log.d("ID", alarmId + "");
        setContentView(R.layout.advanced_setting);

        final android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        // SRC_ATOP tints only the arrow's opaque pixels white and leaves its transparent
        // background alone.
        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same save-then-finish as onBackPressed, so both ways out persist the
                // edits.
                saveAlarm();
                AdvancedActivity.this.finish();
            }
        });

        // Inflates the preference tree that loadPreferences later searches by key; onResume runs
        // after onCreate, so those lookups find it.
        addPreferencesFromResource(R.xml.advanced);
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
    public boolean onPreferenceChange(Preference preference, Object o) {
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // The confirm button copies the four working values into ScreenSettings' static defaults
        // and stores them with saveDefaults. Alarm's Context constructor reads them back through
        // loadDefaults, so alarms built later start with these values. Cancel only closes the
        // dialog.
        if (preference.getKey().equals("set_as_default")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.save_as_defalt);
            builder.setMessage(" ");
            builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScreenSettings.defaultVolume = volume;
                    ScreenSettings.defaultSnoozeInterval = snoozeInterval;
                    ScreenSettings.defaultFadeInLength = fadeInLength;
                    ScreenSettings.defaultVibrate = vibrate;
                    ScreenSettings.saveDefaults(context);
                }
            });

            builder.setNegativeButton(R.string.cancel, null);
            final AlertDialog ad = builder.create();
            ad.show();
        }
        // Always passes the click to the superclass afterwards, so normal preference click
        // handling still happens.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    /**
     * Routes the layout through the delegate, which is what lets findViewById in onCreate find the
     * toolbar for setSupportActionBar.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

}
