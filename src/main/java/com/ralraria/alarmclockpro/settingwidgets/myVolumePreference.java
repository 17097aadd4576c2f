package com.ralraria.alarmclockpro.settingwidgets;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Sets the alarm volume, 0 to 100, with a SeekBar dialog. On OK the change listener gets the new
 * volume as an Integer.
 */
public class myVolumePreference extends DialogPreference {
    private int volume;
    private SeekBar seekBar;

    public myVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        seekBar.setProgress(volume);
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            setVolume(seekBar.getProgress());
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        setSummary(volume + "%");
    }
}
