package com.ralraria.alarmclockpro.settingwidgets;

import android.content.Context;
import android.preference.ListPreference;

import com.ralraria.alarmclockpro.R;

/**
 * Picks one of the built-in alarm sounds; the sound id is its index in the alarm_sounds list.
 */
public class SoundPreference extends ListPreference {

    public SoundPreference(Context context) {
        super(context);
        setEntries(R.array.alarm_sounds);
        setEntryValues(R.array.alarm_sound_values);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(getEntry());
    }

    public void setSoundId(int soundId) {
        setValueIndex(soundId);
    }

    public int getSoundId() {
        return findIndexOfValue(getValue());
    }
}
