/*
 * Edits display settings kept as static fields of ScreenSettings. onCreate sets up the AppCompat
 * toolbar and inflates R.xml.settings. Each onResume loads ScreenSettings from storage and rebinds
 * the preferences, so every change is written into the matching static field. onPause saves
 * ScreenSettings and refreshes the widget, so edits reach storage only when the screen is paused.
 */
package com.ralraria.alarmclockpro;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.ihs.app.framework.activity.BasePreferenceActivity;
import com.ralraria.alarmclockpro.settingwidgets.ScreenSettings;

public class SettingsActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    private AppCompatDelegate delegate;

    /**
     * Set to this in onCreate; used for loading and saving ScreenSettings and as the dialog
     * context.
     */
    private Context context;


    /**
     * Runs on every resume. ScreenSettings.load comes first so the checkboxes show the stored
     * values. Listeners are set again each time, replacing the previous ones.
     */
    private void bindPreferences() {
        ScreenSettings.load(context);
        final ListPreference colorStylePref = (ListPreference) findPreference("color_style");
        colorStylePref.setSummary(colorStylePref.getEntry());
        colorStylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Maps a style number to its color name. Numbers with no case, 0 and 3 among them,
            // fall back to green.
            private int colorNameRes(int style) {
                int colorRes = R.string.green_lcd;
                switch (style) {
                    case 1:
                        colorRes = R.string.blue_lcd;
                        break;
                    case 2:
                        colorRes = R.string.cyan_lcd;
                        break;
                    case 4:
                        colorRes = R.string.orange_lcd;
                        break;
                    case 5:
                        colorRes = R.string.pink_lcd;
                        break;
                    case 6:
                        colorRes = R.string.red_lcd;
                        break;
                    case 7:
                        colorRes = R.string.yellow_lcd;
                        break;
                    default:
                        break;
                }
                return colorRes;
            }

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d("test", "color style is " + newValue);
                ScreenSettings.colorStyle = Integer.parseInt((String) newValue);
                // The summary comes from this mapping rather than from the list entry.
                colorStylePref.setSummary(colorNameRes(ScreenSettings.colorStyle));
                return true;
            }
        });
        CheckBoxPreference showSecondsPref = (CheckBoxPreference) findPreference("show_secends");
        // Each checkbox is set from ScreenSettings, which overrides the state held by the
        // preference itself.
        showSecondsPref.setChecked(ScreenSettings.showSeconds);
        showSecondsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScreenSettings.showSeconds = (Boolean) newValue;
                return true;
            }
        });
        CheckBoxPreference showWeekdayPref = (CheckBoxPreference) findPreference("show_weekday");
        showWeekdayPref.setChecked(ScreenSettings.showWeekday);
        showWeekdayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScreenSettings.showWeekday = (Boolean) newValue;
                return true;
            }
        });
        CheckBoxPreference hourModePref = (CheckBoxPreference) findPreference("hour_mode");
        hourModePref.setChecked(ScreenSettings.hourMode);
        hourModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScreenSettings.hourMode = (Boolean) newValue;
                return true;
            }
        });
        CheckBoxPreference slideFingerPref = (CheckBoxPreference) findPreference("slide_finger");
        slideFingerPref.setChecked(ScreenSettings.slideFinger);
        slideFingerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScreenSettings.slideFinger = (Boolean) newValue;
                return true;
            }
        });
        CheckBoxPreference shakePref = (CheckBoxPreference) findPreference("shake");
        shakePref.setChecked(ScreenSettings.shake);
        shakePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScreenSettings.shake = (Boolean) newValue;
                return true;
            }
        });
        final ListPreference batteryModePref = (ListPreference) findPreference("battery_mode");
        batteryModePref.setSummary(batteryModePref.getEntry());
        batteryModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is a number of minutes as a string; "0" means never.
                final String st = (String) newValue;
                ScreenSettings.batteryMode = Integer.parseInt(st);
                String name;
                if (st.equals("0")) {
                    name = "Never";
                } else {
                    name = "After " + st + " minutes";
                }
                // The notice shows only while autoLockNotice is true. It is cleared after the
                // dialog, so later "Never" choices skip it.
                if (name.equals("Never") && ScreenSettings.autoLockNotice) {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.btn_star)
                            .setTitle("Auto-Lock Notice")
                            .setMessage("Turning Auto-Lock to \"Never\" may lead to a highter battery consumption. In this case we suggest you leave Device on the charger for overnight use.")
                            .setPositiveButton("OK", null)
                            .create();
                    alertDialog.show();
                    ScreenSettings.autoLockNotice = false;
                }
                batteryModePref.setSummary(name);
                return true;
            }
        });
        final ListPreference chargeModePref = (ListPreference) findPreference("charge_mode");
        chargeModePref.setSummary(chargeModePref.getEntry());
        // Works like the battery setting, without the notice.
        chargeModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final String st = (String) newValue;
                ScreenSettings.chargeMode = Integer.parseInt(st);
                String name;
                if (st.equals("0")) {
                    name = "Never";
                } else {
                    name = "After " + st + " minutes";
                }
                chargeModePref.setSummary(name);
                return true;
            }
        });
    }

    private void updateWidget(Context context) {
        new Alarm4Widget().setInstantUpdate(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_setting);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is available only because setToolbar ran just before.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        addPreferencesFromResource(R.xml.settings);
    }

    private void setToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Persists the static settings, then redraws the widget so the new display options appear.
        ScreenSettings.save(context);
        updateWidget(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindPreferences();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

}
