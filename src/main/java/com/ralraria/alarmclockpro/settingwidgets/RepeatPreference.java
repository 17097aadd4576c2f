/*
 * Backs a multi-choice dialog for alarm repeat days with two DaysOfWeek objects. One holds the
 * committed days and the other is a scratch copy that the dialog edits. Opening the dialog resets
 * the scratch from the committed days. A positive close that the change listener accepts copies
 * the scratch back and updates the summary.
 */
package com.ralraria.alarmclockpro.settingwidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.ralraria.alarmclockpro.Alarm;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Picks the repeat days, Monday to Sunday, in a multi-choice dialog. On OK the change listener is
 * called with the new days, which then become the preference's days.
 */
public class RepeatPreference extends ListPreference {
    private final Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
    private final Alarm.DaysOfWeek newDaysOfWeek = new Alarm.DaysOfWeek(0);

    public RepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        // Monday comes first, so dialog index 0 is Monday. setDay receives that index as it is.
        String[] days = new String[]{
                weekdays[Calendar.MONDAY], weekdays[Calendar.TUESDAY], weekdays[Calendar.WEDNESDAY],
                weekdays[Calendar.THURSDAY], weekdays[Calendar.FRIDAY], weekdays[Calendar.SATURDAY],
                weekdays[Calendar.SUNDAY]};
        setEntries(days);
        setEntryValues(days);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Resets the scratch days so that edits from a cancelled dialog do not carry over.
        newDaysOfWeek.copyFrom(daysOfWeek);
        builder.setMultiChoiceItems(getEntries(), daysOfWeek.getBooleanArray(),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        newDaysOfWeek.setDay(which, isChecked);
                    }
                });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The change listener can reject the new days by returning false, which leaves the
        // committed days as they were.
        if (positiveResult && callChangeListener(newDaysOfWeek)) {
            setDaysOfWeek(newDaysOfWeek);
        }
    }

    public void setDaysOfWeek(Alarm.DaysOfWeek days) {
        daysOfWeek.copyFrom(days);
        // Both copies are updated so that the next dialog starts from the days just set.
        newDaysOfWeek.copyFrom(days);
        setSummary(days.getDaysText(getContext(), true));
    }

    public Alarm.DaysOfWeek getDaysOfWeek() {
        // Returns the internal object itself, so changes made through it alter the committed days.
        return daysOfWeek;
    }
}
