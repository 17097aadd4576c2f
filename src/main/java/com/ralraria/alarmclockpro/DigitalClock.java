/*
 * Renders a time into its timeDisplay child, in 12- or 24-hour form according to the app's
 * hour_mode setting. In live mode it registers for the system minute tick while attached to a
 * window and redraws the current time on each tick. With live off, no receiver is registered and
 * the time changes only through setTime.
 */
package com.ralraria.alarmclockpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * An alarm row's time text (timeDisplay) above its repeat days (daysOfWeek). A live clock follows
 * the current time minute by minute; the alarm list shows fixed times with setTime.
 */
public class DigitalClock extends LinearLayout {
    /**
     * Must be set before attachment. Attach and detach both test it, and a change in between would
     * unregister a receiver that was never registered.
     */
    private boolean live = true;

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTime(Calendar.getInstance());
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setTime(Calendar calendar) {
        // The format is chosen on each call, so a change to hour_mode shows at the next tick or
        // setTime.
        String format = AlarmDbHelper.is24HourMode(getContext()) ? "kk:mm" : "h:mm aa";
        ((TextView) findViewById(R.id.timeDisplay)).setText(DateFormat.format(format, calendar));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (live) {
            getContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            // Shows the time at once instead of waiting up to a minute for the first tick.
            setTime(Calendar.getInstance());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (live) {
            getContext().unregisterReceiver(timeTickReceiver);
        }
    }
}
