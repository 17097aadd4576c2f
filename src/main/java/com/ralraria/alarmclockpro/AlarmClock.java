/*
 * Shows the alarms from one cursor queried in onCreate, bound row by row through the inner
 * CursorAdapter, with a footer row that opens SetAlarm to add an alarm. Tapping a row, or choosing
 * edit from its long-press menu, opens SetAlarm with the row id as "alarm_id". The row switch and
 * the context menu change the enabled flag through AlarmDbHelper, and they call
 * SetAlarm.scheduleAlarm only when an alarm is turned on. Deleting waits for a confirm dialog. The
 * cursor lives from onCreate until onDestroy, and each pause asks the widget to refresh.
 */
package com.ralraria.alarmclockpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ihs.commons.util.Logger;
import com.ralraria.alarmclockpro.settingwidgets.ToastHelper;

import java.util.Calendar;

/**
 * Lists the alarms and lets the user add, edit, toggle or delete them.
 */
public class AlarmClock extends com.ihs.app.framework.activity.BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate before initViews builds the adapter, because newView inflates each row with
     * it.
     */
    private LayoutInflater mFactory;
    /**
     * Opened in onCreate and closed in onDestroy; the adapter reads every row from it in between.
     */
    private Cursor cursor;
    private ListView alarmsList;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        mFactory = LayoutInflater.from(this);

        getSharedPreferences("AlarmClock",
                MODE_PRIVATE);
        // Must run before initViews, which hands this cursor to the adapter.
        cursor = AlarmDbHelper.query(getContentResolver());

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastHelper.cancel();
        // Closes the cursor queried in onCreate. The adapter's rows come from it until this
        // point.
        cursor.close();
    }

    /**
     * Writes the flag first; only enabling also schedules, so disabling here just stores false.
     */
    private void setAlarmEnabled(boolean enabled, Alarm alarm) {
        AlarmDbHelper.setEnabled(this, alarm.alarmId,
                enabled);
        if (enabled) {
            SetAlarm.scheduleAlarm(this,
                    alarm.hour, alarm.minute, alarm.daysOfWeek);
        }
    }

    private void initViews() {

        setContentView(R.layout.alarm_clock);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Below Lollipop the header text is forced to white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((TextView) findViewById(R.id.list_header)).setTextColor(Color.WHITE);
        }

        alarmsList = (ListView) findViewById(R.id.alarms_list);
        // Inflated with no parent and added as a footer, so it scrolls after the last alarm row
        // and has its own click handler.
        View addAlarm = getLayoutInflater().inflate(R.layout.alarm_add, null);
        addAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAlarm();
            }
        });
        alarmsList.addFooterView(addAlarm);
        AlarmCursorAdapter adapter = new AlarmCursorAdapter(this, cursor);
        alarmsList.setAdapter(adapter);
        alarmsList.setVerticalScrollBarEnabled(true);
        alarmsList.setOnItemClickListener(this);
        // A long press on a row shows alarm_context_menu, and the menu info it carries gives the
        // row id and position to onContextItemSelected.
        alarmsList.setOnCreateContextMenuListener(this);
    }

    private void openAddAlarm() {
        Logger.log("addnewalarm is invoked");
        Intent intent = new Intent(this, SetAlarm.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        Intent intent = new Intent(this, SetAlarm.class);
        // A CursorAdapter reports the row's _id as the item id; it is cast to int for the extra
        // that SetAlarm reads.
        intent.putExtra("alarm_id", (int) id);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by finishing; every item returns true, so all are
        // reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.alarm_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The long-pressed row's id, used for the edit intent and captured by the delete callback.
        final int alarmId = (int) info.id;
        switch (item.getItemId()) {
            case R.id.enable_alarm: {
                // The list's adapter returns the cursor moved to the pressed row, so Alarm reads
                // that row's values.
                Cursor c =
                        (Cursor) alarmsList.getAdapter().getItem(info.position);
                Alarm alarm = new Alarm(c);
                AlarmDbHelper.setEnabled(this, alarm.alarmId,
                        !alarm.enabled);
                // alarm.enabled still holds the old value, so this branch runs when the alarm has
                // just been turned on, which is the only case that schedules.
                if (!alarm.enabled) {
                    SetAlarm.scheduleAlarm(this, alarm.hour,
                            alarm.minute, alarm.daysOfWeek);
                }
                return true;
            }

            case R.id.delete_alarm: {
                // Confirm that the alarm will be deleted.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.delete_alarm))
                        .setMessage(getString(R.string.delete_alarm_confirm))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int w) {
                                        // Runs only on OK; alarmId is final so the callback
                                        // deletes the row pressed when the menu opened.
                                        AlarmDbHelper.deleteAlarm(AlarmClock.this, alarmId);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }

            case R.id.edit_alarm: {
                Intent intent = new Intent(this, SetAlarm.class);
                intent.putExtra("alarm_id", alarmId);
                startActivity(intent);
                return true;
            }
            default:
                break;
        }
        // Items not matched above go to the default handling.
        return super.onContextItemSelected(item);
    }

    /**
     * Cursor adapter used to list all alarms set.
     */
    private class AlarmCursorAdapter extends CursorAdapter {

        public AlarmCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The row is inflated without attaching it to the parent, and its clock is set not
            // live before bindView gives it the alarm's time.
            final View ret = mFactory.inflate(R.layout.alarm_time, parent, false);
            DigitalClock digitalClock = (DigitalClock) ret.findViewById(R.id.digitalClock);
            digitalClock.setLive(false);

            return ret;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            final Alarm alarm = new Alarm(cursor);
            DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
            // The calendar starts at the current moment and only the hour and minute are replaced,
            // e.g. hour 7 and minute 30 give today at 7:30 with the current seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
            calendar.set(Calendar.MINUTE, alarm.minute);
            digitalClock.setTime(calendar);

            final SwitchCompat alarmSwitch = (SwitchCompat) view.findViewById(R.id.alarm_switch);
            View switchHolder = view.findViewById(R.id.alarm_switch_holder);
            alarmSwitch.setChecked(alarm.enabled);

            // Rows are recycled, so the listener is set again on every bind to capture this row's
            // alarm. A tap on the holder flips the switch, then passes the new checked state to
            // setAlarmEnabled.
            switchHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alarmSwitch.setChecked(!alarmSwitch.isChecked());
                    setAlarmEnabled(alarmSwitch.isChecked(), alarm);
                }
            });

            // The days text view is looked up inside the clock view.
            TextView daysOfWeekView = (TextView) digitalClock.findViewById(R.id.daysOfWeek);
            final String daysOfWeekStr =
                    alarm.daysOfWeek.getDaysText(AlarmClock.this, false);
            // A null or empty days string shows the never_repeat text instead; both branches leave
            // the view visible.
            if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
                daysOfWeekView.setText(daysOfWeekStr);
                daysOfWeekView.setVisibility(View.VISIBLE);
            } else {
                daysOfWeekView.setText(R.string.never_repeat);
                daysOfWeekView.setVisibility(View.VISIBLE);
            }

            TextView label = (TextView) view.findViewById(R.id.label);
            // A null or empty message hides the label, so a recycled row does not keep an earlier
            // label.
            if (alarm.message != null && alarm.message.length() != 0) {
                label.setText(alarm.message);
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    private void refreshWidget(Context context) {
        // A new Alarm4Widget is made on each call to request the instant update.
        new Alarm4Widget().setInstantUpdate(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so changes made on this screen reach the widget when the user
        // leaves.
        refreshWidget(this);
    }

}
