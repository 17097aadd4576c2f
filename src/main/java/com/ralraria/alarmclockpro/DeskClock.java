/*
 * Runs a full-screen desk clock that draws the time, weekday, AM/PM and a next-alarm ring as
 * images that WidgetDrawableIds picks for the current colour style. A static Handler reposts
 * clockTickRunnable about once a second while clockRunning is true. Each tick redraws everything
 * and may turn off keep-screen-on once the idle delay has passed since the last refreshDisplay.
 * Touches, scrolls, menu events and battery status changes call refreshDisplay, which rebinds
 * views, restarts that idle timer and restarts the tick. A vertical drag changes window
 * brightness, and a fast shake toggles a full-screen flashlight overlay. Nearly all state is
 * static and reached through the static context, so onCreate must set context before any tick,
 * receiver or runnable runs.
 */
package com.ralraria.alarmclockpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralraria.alarmclockpro.settingwidgets.ScreenSettings;
import com.ralraria.alarmclockpro.widget.FlashlightView;
import com.ralraria.alarmclockpro.widget.RotateableView;
import com.ralraria.alarmclockpro.widget.WidgetDrawableIds;
import com.ihs.app.analytics.Analytics;
import com.ihs.app.framework.activity.BaseActivity;
import com.ihs.commons.util.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DeskClock extends BaseActivity implements GestureDetector.OnGestureListener {

	private static boolean showWeekday = true;
	private static boolean showSeconds = true;
	private static Context context;
	/**
	 * Starts at 3, the same value loadPreferences uses when no "color_style" preference is stored.
	 */
	private static int colorStyle = 3;
	/**
	 * Time of the last refreshDisplay. updateClock measures the screen-off delay from this value,
	 * so any refresh restarts the idle countdown.
	 */
	private static long lastUpdateMillis = 0;
	private static long batteryModeMinutes = 5;
	private static long chargeModeMinutes = 5;
	/**
	 * Starts at five minutes. The battery receiver replaces it from batteryModeMinutes or
	 * chargeModeMinutes, and a result of 0 sets screenTimeoutDisabled instead.
	 */
	private static long screenOffDelayMillis = 5 * 60 * 1000;
	private static boolean screenTimeoutDisabled = false;
	/**
	 * Starts at 0, so the first battery broadcast with a real status counts as a change and forces
	 * a refresh.
	 */
	private static int lastBatteryStatus = 0;
	private static boolean shakeEnabled;
	private static boolean slideFingerEnabled;
	private static Handler flashlightHandler;

	private static SensorManager sensorManager;
	private static Sensor accelerometer;
	private static SensorEventListener sensorListener;

	private static WindowManager.LayoutParams windowParams;

	private static RotateableView nextAlarmView;
	private static RotateableView smallDotView;
	private static RotateableView bigDotView;

	/**
	 * Runs shortly after the overlay is added or removed. It picks the brightness from whether
	 * mFlashlightView is actually shown, not from flashlightVisible: full brightness while shown,
	 * savedBrightness otherwise. It then vibrates, and that in turn schedules the shake-guard
	 * reset.
	 */
	private static Runnable flashlightRunnable = new Runnable() {

		@Override
		public void run() {
			if (mFlashlightView.isShown()) {
				Log.d("mFlashlightView.isShown", "true");
				windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
				((Activity) context).getWindow().setAttributes(windowParams);
			} else {
				Log.d("mFlashlightView.isShown", "false");
				windowParams.screenBrightness = savedBrightness;
				((Activity) context).getWindow().setAttributes(windowParams);
			}
			vibrate(200);
		}
	};

	private static Handler vibrateHandler = new Handler();
	/**
	 * Clears the shake guard about 1 s after a vibration, but only while this activity is its
	 * task's root. Otherwise flashlightActive stays true and shakes are ignored.
	 */
	private static Runnable resetFlashlightActiveRunnable = new Runnable() {

		@Override
		public void run() {
			if(((Activity) context).isTaskRoot()){
				flashlightActive = false;
			}
		}
	};

	private static boolean flashlightActive = false;

	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;
	
	/**
	 * Records whether the overlay should be up. Unlike isShown(), it survives onPause removing the
	 * view, so onResume can put the overlay back.
	 */
	private static boolean flashlightVisible = false;

	private static FlashlightView mFlashlightView;

	
	private static int mScreenHeight;
	/**
	 * Window brightness to return to when the flashlight goes away. It is taken only while the
	 * flashlight is not showing, so it never holds the full-brightness override.
	 */
	private static float savedBrightness;
	private static ImageView settingButton;
	private static ImageView alarmButton;
	Handler handler = new Handler();
	private static Handler clockHandler = new Handler();
	public static Calendar calendar;
	public static int hour;
	public static int minute;
	public static int second;
	private static int hour10;
	private static int hour1;
	private static int minute10;
	private static int minute1;
	private static int second10;
	private static int second1;
	private static String timeFormat;
	private static boolean clockRunning = false;
	
	/**
	 * Renders once, then reposts itself with a delay just under a second for as long as
	 * clockRunning stays true. refreshDisplay removes pending posts before posting again, so only
	 * one tick chain runs.
	 */
	private static Runnable clockTickRunnable = new Runnable() {
		@Override
		public void run() {
			updateClock(lastUpdateMillis);
			if (clockRunning) {
				clockHandler.postDelayed(clockTickRunnable, 993);
			}
		}
	};
	
	private static RotateableView weekdayView;
	private static RotateableView hour10View;
	private static RotateableView hour1View;
	private static RotateableView minute10View;
	private static RotateableView minute1View;
	private static RotateableView second10View;
	private static RotateableView second1View;

	/**
	 * Scales a scroll distance in pixels into a brightness change. onScroll divides the result by
	 * the screen height.
	 */
	private static float brightnessSensitivity = .85f;
	private float lastAccelY;
	private float lastAccelZ;
	/**
	 * Starts at 0, so the first sensor event sees a huge elapsed time and a tiny speed, which
	 * cannot trigger a toggle.
	 */
	private long lastSensorMillis;
	private float lastAccelX;

	/**
	 * Always posted through toggleFlashlight and runs on the main thread. Showing the overlay
	 * first saves the current brightness and stops the clock tick. Hiding it restarts the tick.
	 * Either way refreshDisplay restarts the ticking and the idle timer.
	 */
	Runnable flashlightToggleRunnable = new Runnable() {

		@Override
		public void run() {
			mRelativeLayout = (RelativeLayout) findViewById(R.id.screenControlLayout);
			if (!flashlightVisible) {
				windowParams = getWindow().getAttributes();
				savedBrightness = windowParams.screenBrightness;
				Logger.log("add Flashlight");
				clockRunning = false;
				showFlashlight();

				mFlashlightView.startAnimation(fadeInAnimation);
			} else {
				clockRunning = true;
				Logger.log("remove Flashlight");
				mFlashlightView.startAnimation(fadeOutAnimation);
				hideFlashlight();
			}
			refreshDisplay();
		}
	};

	private Uri appUri;
	private String indexTitle;
	private String indexDescription;

	private GoogleApiClient client;

	
	private void initAnimations(){
		// Only the fade animations are kept in fields, and the flashlight toggle uses them.
		fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.invisible_to_visible);
		fadeOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.visible_to_invisible);

		// Get dimensions
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	}

	private void refreshDisplay() {
		// Looks views up in the current content view, so it must run after onResume's
		// setContentView. Earlier calls would reach views that are replaced later.
		mRelativeLayout = (RelativeLayout) findViewById(R.id.screenControlLayout);

		findViewById(R.id.screenControlLayout).setKeepScreenOn(true);
		bindClockViews();
		updateNextAlarm();
		// Resetting lastUpdateMillis here is what keeps the screen on: updateClock turns
		// keep-screen-on off only when now minus this value reaches screenOffDelayMillis.
		lastUpdateMillis = System.currentTimeMillis();
		updateClock(lastUpdateMillis);
		// Removing before posting keeps exactly one tick chain alive, even when refreshDisplay is
		// called many times, for example on every touch.
		clockHandler.removeCallbacks(clockTickRunnable);
		clockHandler.post(clockTickRunnable);
	}
	
	/**
	 * The view ids are used as they stand: hour1 holds the tens digit and hour2 the units, and so
	 * on. This must rerun after every setContentView, because the static fields would otherwise
	 * point at views from the replaced layout.
	 */
	private void bindClockViews() {
		hour10View = (RotateableView)findViewById(R.id.hour1);
        hour1View = (RotateableView)findViewById(R.id.hour2);
        minute10View = (RotateableView)findViewById(R.id.minute1);
        minute1View = (RotateableView)findViewById(R.id.minute2);
        second10View = (RotateableView)findViewById(R.id.second1);
        second1View = (RotateableView)findViewById(R.id.second2);
        smallDotView = (RotateableView)findViewById(R.id.smalldot);
        bigDotView = (RotateableView)findViewById(R.id.bigdot);
        nextAlarmView = (RotateableView)findViewById(R.id.nextAlarm);
	}

	/**
	 * In 12-hour mode the second argument is true for AM when isAm is true and for PM otherwise.
	 * In 24-hour mode it is false for both.
	 */
	static void updateAmPm(boolean isAm) {
		// Reads views through the static context, so it needs the activity's layout to be set and
		// context assigned in onCreate.
		if (!AlarmDbHelper.is24HourMode(context)) {
			if (isAm) {
				((RotateableView) ((Activity) context).findViewById(R.id.am)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(true, true, colorStyle));
				((RotateableView) ((Activity) context).findViewById(R.id.pm)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(false, false, colorStyle));
			} else {
				((RotateableView) ((Activity) context).findViewById(R.id.am)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(true, false, colorStyle));
				((RotateableView) ((Activity) context).findViewById(R.id.pm)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(false, true, colorStyle));
			}
		} else {
			((RotateableView) ((Activity) context).findViewById(R.id.am)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(true, false, colorStyle));
			((RotateableView) ((Activity) context).findViewById(R.id.pm)).setImageSrc(WidgetDrawableIds.getAmPmDrawable(false, false, colorStyle));
		}
	}

	/**
	 * The milliseconds argument sets the length of the final vibrate call. The guard reset posted
	 * afterwards replaces any pending one, so flashlightActive clears about 1 s after the latest
	 * vibration.
	 */
	private static void vibrate(int milliseconds) {
		Vibrator v = (Vibrator) ((Activity) context)
				.getSystemService(Context.VIBRATOR_SERVICE);

		long[] pattern = { 100, 200 };

		v.vibrate(pattern, -1);
		v.vibrate(milliseconds);
		Log.d("vibrator", "vibrator");
		vibrateHandler.removeCallbacks(resetFlashlightActiveRunnable);
		vibrateHandler.postDelayed(resetFlashlightActiveRunnable, 1000);
	}

	/**
	 * Reads the clock itself on every call. updateFromTime is used only for the screen-off check
	 * at the end. The digit views must already be bound by bindClockViews.
	 */
	private static void updateClock(long updateFromTime) {
		long timeNow = System.currentTimeMillis();
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeNow);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		

		// timeFormat is only ever assigned one of these two literals by loadPreferences, and the
		// branch follows whichever literal it holds. In 12-hour mode, hour 0 shows as 12, hours 1
		// to 12 as they are, and 15 becomes 3, giving hour10 = 0 and hour1 = 3.
		if(timeFormat == "kk:mm"){
			hour10 = hour / 10;
			hour1 = hour % 10;
		}else if (timeFormat == "h:mm aa") {
			if (hour == 0) {
				hour10 = 1;
				hour1 = 2;
			} else if (hour <= 12){
				hour10 = hour / 10;
				hour1 = hour % 10;
			}else{
				hour10 = (hour - 12) / 10;
				hour1 = (hour - 12) % 10;
			}

			
		}
		minute10 = minute / 10;
		minute1 = minute % 10;
		second10 = second / 10;
		second1 = second % 10;
		// A zero tens digit is drawn with index 10 from getDigitDrawable rather than digit 0. For
		// 09:05 the first hour view gets index 10 and the second gets 9.
		if (hour10 == 0) {
			hour10View.setImageSrc(WidgetDrawableIds.getDigitDrawable(10, colorStyle));
			
		} else {
			hour10View.setImageSrc(WidgetDrawableIds.getDigitDrawable(hour10, colorStyle));
		}

		hour1View.setImageSrc(WidgetDrawableIds.getDigitDrawable(hour1, colorStyle));
		minute10View.setImageSrc(WidgetDrawableIds.getDigitDrawable(minute10,colorStyle));
		minute1View.setImageSrc(WidgetDrawableIds.getDigitDrawable(minute1,colorStyle));
		// The buttons exist only after onResume has looked them up, so a tick before that skips
		// them.
		if (alarmButton != null) {
			alarmButton.setImageResource(WidgetDrawableIds.getAlarmsButtonDrawable(colorStyle));
			alarmButton.invalidate();
		}
		if(settingButton != null){
			settingButton.setImageResource(WidgetDrawableIds.getSettingsButtonDrawable(colorStyle));
			settingButton.invalidate();
		}

		updateSecondsDisplay();
		updateWeekdaysVisibility();

		if (showWeekday) {
			updateWeekday(calendar.get(Calendar.DAY_OF_WEEK));
		}
		// Calendar.AM_PM is computed from the real hour, so the flag is right even in 24-hour
		// mode, where updateAmPm ignores it.
		updateAmPm(calendar.get(Calendar.AM_PM) == Calendar.AM);

		if (!screenTimeoutDisabled) {
			// The check matches only within ±999 ms of the delay. With a five-minute delay (300000
			// ms), it matches when 299001 to 300999 ms have passed since the last refresh. That
			// window is about 2 s wide, so a tick about every second lands in it. Once past it,
			// later ticks leave keep-screen-on as it is.
			boolean canTimeout = (timeNow - updateFromTime) >= (screenOffDelayMillis - 999);
			boolean withinRangeOfTimeOut = (timeNow - updateFromTime) <= (screenOffDelayMillis + 999);

			if (canTimeout && withinRangeOfTimeOut) {
				((Activity) context).findViewById(R.id.screenControlLayout)
				.setKeepScreenOn(false);
			}
		}
	}

	/**
	 * Resets all seven weekday views to the dark image, then lights only the given day, so exactly
	 * one day is lit after each call.
	 */
	private static void updateWeekday(int day) {
		((RotateableView) ((Activity) context).findViewById(R.id.sun))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.SUNDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.mon))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.MONDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.tue))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.TUESDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.wen))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.WEDNESDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.thu))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.THURSDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.fri))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.FRIDAY, colorStyle));
		((RotateableView) ((Activity) context).findViewById(R.id.srt))
				.setImageSrc(WidgetDrawableIds.getWeekdayDarkDrawable(Calendar.SATURDAY, colorStyle));
			// day is a Calendar.DAY_OF_WEEK value from 1 to 7. Any other value leaves all seven
			// days dark.
			switch (day) {
		case Calendar.SUNDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.sun)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.SUNDAY, colorStyle));
			break;
		case Calendar.MONDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.mon)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.MONDAY, colorStyle));
			break;
		case Calendar.TUESDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.tue)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.TUESDAY, colorStyle));
			break;
		case Calendar.WEDNESDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.wen)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.WEDNESDAY, colorStyle));
			break;
		case Calendar.THURSDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.thu)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.THURSDAY, colorStyle));
			break;
		case Calendar.FRIDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.fri)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.FRIDAY, colorStyle));
			break;
		case Calendar.SATURDAY:
			weekdayView = (RotateableView) ((Activity) context).findViewById(R.id.srt)	;
			weekdayView.setImageSrc(WidgetDrawableIds.getWeekdayLightDrawable(Calendar.SATURDAY, colorStyle));
			break;
		}
	}

	/**
	 * Opens the alarm list. onResume sets its own listener of the same kind on the alarm button.
	 */
	final View.OnClickListener openAlarmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("DeskClockApp", "view.onclick is invoked");

			startActivity(new Intent(DeskClock.this,
					AlarmClock.class));

		}

	};

	private void toggleFlashlight() {
		// flashlightActive blocks further shakes until resetFlashlightActiveRunnable clears it, about 1 s
		// after the vibration that follows each toggle. Without the guard, one shake would toggle
		// the flashlight many times.
		if (!flashlightActive) {
			flashlightActive = true;
			Logger.log("start flashlight");
			// Any toggle still queued is dropped, so only one toggle is pending at a time.
			handler.removeCallbacks(flashlightToggleRunnable);
			handler.postDelayed(flashlightToggleRunnable, 0);

		}
	}

	//上屏幕
	void showFlashlight() {
		// The view is removed first because a view that already has a parent cannot be added
		// again. This keeps the call safe when the overlay is already up.
		mRelativeLayout.removeView(mFlashlightView);
		mRelativeLayout.addView(mFlashlightView, mFlashlightLayoutParams);
		flashlightVisible = true;
		flashlightHandler.removeCallbacks(flashlightRunnable);
		// Brightness changes after 100 ms, by which point the added view reports isShown() and
		// flashlightRunnable picks full brightness.
		flashlightHandler.postDelayed(flashlightRunnable, 100);
	}
	//下屏幕
	void hideFlashlight() {
		// Once removed, the view no longer reports isShown(), so the runnable posted 10 ms later
		// restores savedBrightness.
		mRelativeLayout.removeView(mFlashlightView);
		flashlightVisible = false;
		flashlightHandler.removeCallbacks(flashlightRunnable);
		flashlightHandler.postDelayed(flashlightRunnable, 10);
	}

	private void loadPreferences() {
		// Preference values are stored as strings and parsed here. A non-numeric value would throw
		// NumberFormatException from onCreate or onResume.
		colorStyle = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString("color_style", "3"));

		showWeekday = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("show_weekday", true);

		showSeconds = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("show_secends", true);
		// Fixes which of the two format literals updateClock, updateSecondsDisplay and onResume
		// compare against.
		timeFormat = AlarmDbHelper.is24HourMode(context) ? "kk:mm" : "h:mm aa";

		batteryModeMinutes = Long.parseLong(PreferenceManager
				.getDefaultSharedPreferences(context).getString("battery_mode",
						"5"));

		// Defaults to "0". Unless the user picks a value, the receiver therefore disables the
		// screen timeout while the device is charging or full.
		chargeModeMinutes = Long.parseLong(PreferenceManager
				.getDefaultSharedPreferences(context).getString("charge_mode",
						"0"));

		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("shake", true);

		slideFingerEnabled = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("slide_finger", true);

	}

	private void updateNextAlarm() {
		// The ring image is lit when ClockUtils reports either an active or a pending alarm, and
		// dark otherwise. The check is repeated on every refreshDisplay.
		if (ClockUtils.hasActiveAlarm(context) || ClockUtils.hasPendingAlarm(context)){
		nextAlarmView.setImageSrc(WidgetDrawableIds.getRingDrawable(true, colorStyle));
	}else{
		nextAlarmView.setImageSrc(WidgetDrawableIds.getRingDrawable(false, colorStyle));
	}
		Log.d("DeskClockApp", "nextalarmshow is invoked");	}

	private static void updateWeekdaysVisibility() {
		if (!showWeekday) {
			((Activity) context).findViewById(R.id.weekdays_container)
					.setVisibility(View.INVISIBLE);
		} else {
			((Activity) context).findViewById(R.id.weekdays_container)
					.setVisibility(View.VISIBLE);
		}
	}

	private static void updateSecondsDisplay() {
		// There are three cases. In 12-hour mode without seconds, the AM/PM area stays visible but
		// the second digits get index -1 and the small dot is hidden. In 24-hour mode without
		// seconds, that area is removed. In every other case the seconds are drawn.
		if (!showSeconds && timeFormat == "h:mm aa") {
			((Activity) context).findViewById(R.id.am_sec).setVisibility(View.VISIBLE);
			hideSecondsDigits();
		} else if(!showSeconds && timeFormat == "kk:mm"){
			bigDotView.setImageSrc(WidgetDrawableIds.getDotDrawable(true, colorStyle));

			((Activity) context).findViewById(R.id.am_sec).setVisibility(View.GONE);
		}else {
			((Activity) context).findViewById(R.id.am_sec).setVisibility(View.VISIBLE);
			showSecondsDigits();
		}
	}


	private static void showSecondsDigits(){
		// The digits come from the last updateClock, so this must run after the hour and minute
		// split in that method.
		second10View.setImageSrc(WidgetDrawableIds.getSmallDigitDrawable(second10, colorStyle));
		second1View.setImageSrc(WidgetDrawableIds.getSmallDigitDrawable(second1, colorStyle));
		smallDotView.setImageSrc(WidgetDrawableIds.getDotDrawable(false, colorStyle));
		bigDotView.setImageSrc(WidgetDrawableIds.getDotDrawable(true, colorStyle));
	}

	private static void hideSecondsDigits(){
		// Index -1 is passed for both second digits. smallDotView stays invisible until a new
		// layout is set in onResume.
		second10View.setImageSrc(WidgetDrawableIds.getSmallDigitDrawable(-1, colorStyle));
		second1View.setImageSrc(WidgetDrawableIds.getSmallDigitDrawable(-1, colorStyle));
		bigDotView.setImageSrc(WidgetDrawableIds.getDotDrawable(true, colorStyle));
		smallDotView.setVisibility(View.INVISIBLE);
	}
	
	private static IntentFilter mIntentFilter;
	private static RelativeLayout.LayoutParams mFlashlightLayoutParams;

	private static GestureDetector mGestureDetector;
	private static RelativeLayout mRelativeLayout;

	/**
	 * Registered in onResume and unregistered in onPause, so battery updates arrive only while the
	 * activity is in the foreground.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

				final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				
				switch (status){
				case BatteryManager.BATTERY_STATUS_CHARGING:
				case BatteryManager.BATTERY_STATUS_FULL:
					// Preference minutes become milliseconds. For example, 5 gives 300000, and 0
					// disables the timeout.
					screenOffDelayMillis = (chargeModeMinutes*60000);
					screenTimeoutDisabled = screenOffDelayMillis == 0;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					screenOffDelayMillis = (batteryModeMinutes*60000);
					if(screenOffDelayMillis == 0){
						screenTimeoutDisabled = true;
					} else {
						screenTimeoutDisabled = false;
					}
					break;
				}
			
				// Only a change of status triggers a refresh. Broadcasts that just update the
				// charge level leave the idle countdown running.
				if(lastBatteryStatus != status){
					refreshDisplay();
					lastBatteryStatus = status;
				}
			}
		}

	};

	@Override
	public Uri getReferrer() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				return super.getReferrer();
			} else {
				Intent intent = getIntent();

				Uri referrer = (Uri) intent.getExtras().get(
						Intent.EXTRA_REFERRER);

				if (referrer != null) {
					return referrer;
				}

				String referrerName = intent
						.getStringExtra(Intent.EXTRA_REFERRER_NAME);

				if (referrerName != null) {
					try {
						return Uri.parse(referrerName);
					} catch (ParseException e) {
						
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Google App Indexing
		client = new GoogleApiClient.Builder(this)
				.addApi(AppIndex.API).build();
		// The indexing URL is a fixed web prefix followed by this app's package name, and
		// buildIndexAction sends it to App Indexing.
		appUri = Uri.parse("http://www.clockapp.example/"
				+ getPackageName());
		indexTitle = getString(R.string.app_index_title);
		indexDescription = getString(R.string.app_index_desc);
		
		
		Uri referrer = getReferrer(); 
		Map<String, String> referrerParametr = new HashMap<String, String>();
		// Web referrers are logged as deep links, and an android-app referrer only when its
		// package matches the one checked. With no referrer the launch counts as from the icon.
		// Any other scheme logs the event with an empty map.
		if (referrer != null) {   
			if (referrer.getScheme().equals("http") || referrer.getScheme().equals("https")) { 
				Log.e("Deep_Link_Web_Referrer", referrer.getHost());		
				referrerParametr.put("Referrer", "Deep_Link");

			} else if (referrer.getScheme().equals("android-app")) { 
				if ("com.google.android.googlequicksearchbox".equals(AndroidAppUri.newAndroidAppUri(referrer).getPackageName())) { 
					referrerParametr.put("Referrer", "App_Index");
				}
			} 
		} else {
			referrerParametr.put("Referrer", "Icon");
		} 
		
		Analytics.logEvent("App_Opened_From", referrerParametr);

		// Must be assigned before loadPreferences and before any static runnable, receiver or
		// render path runs, since all of them cast or use this context.
		context = this;
		loadPreferences();

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		flashlightHandler = new Handler();

		// flashlight init

		mFlashlightView = new FlashlightView(context);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.screenControlLayout);
		mFlashlightLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// The overlay fills the whole layout from the top, covering the clock while it is shown.
		mFlashlightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// get height
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mScreenHeight = displaymetrics.heightPixels;
		// Get brightness
		windowParams = this.getWindow().getAttributes();
		// Get current brightness
		if (!flashlightVisible) {
			savedBrightness = windowParams.screenBrightness;
		}
		initAnimations();
		mGestureDetector = new GestureDetector(this);

		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// a fast shake toggles the flashlight
		sensorListener = new SensorEventListener()
		{
			public void onAccuracyChanged(Sensor sensor, int accuracy) { }
			public void onSensorChanged(SensorEvent event)
			{
				long now = System.currentTimeMillis();
				long elapsed = (now - lastSensorMillis);
				if (elapsed >= 70)
				{
					lastSensorMillis = now;
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];
					float deltaX = x - lastAccelX;
					float deltaY = y - lastAccelY;
					float deltaZ = z - lastAccelZ;
					lastAccelX = x;
					lastAccelY = y;
					lastAccelZ = z;
					// The size of the change in acceleration is divided by the elapsed
					// milliseconds and scaled by 10000. For example, a change of 28 over 70 ms
					// gives 28 / 70 × 10000 = 4000, which just reaches the toggle threshold.
					double movementSpeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / elapsed * 10000d;
					if (movementSpeed >= 4000)
					{
						toggleFlashlight();
					}
				}
			}
		};
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// While the overlay is up, Menu is consumed so no menu opens over it.
		case KeyEvent.KEYCODE_MENU:
				if (mFlashlightView.isShown()) {
					handled = true;
				} 
				else handled = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first takes down the flashlight and restarts the clock tick, as a shake does.
			// Only without it does the activity finish, and the shake guard is cleared.
			if (mFlashlightView.isShown()) {
				clockRunning = true;
				hideFlashlight();
				refreshDisplay();
				handled = true;
			} else {
				
				finish();
				flashlightActive = false;
				handled = true;
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// Opening or closing the menu counts as activity and restarts the idle countdown.
		refreshDisplay();

		return super.onMenuOpened(featureId, menu);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("DeskClockApp", "onoptionsitemselected is invoked");	
		// Item ids 2 and 3 are matched directly. Returning false lets other handlers see the
		// selection as well.
		switch (item.getItemId()) {
		case 2:
			startActivity(new Intent(this,AlarmClock.class));
			break;
			
		case 3:
			
		startActivity(new Intent(this, SettingsActivity.class));

				break;
		

		}
		return false;
	}
	@Override
	public void onOptionsMenuClosed(Menu menu) {

		refreshDisplay();
		super.onOptionsMenuClosed(menu);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mIntentReceiver);
		sensorManager.unregisterListener(sensorListener);
		ScreenSettings.save(context);
		Log.d("DeskClockApp", "onpause invoked");
		if (mRelativeLayout != null && mFlashlightView != null) {
			mRelativeLayout.removeView(mFlashlightView);
			
			windowParams.screenBrightness = savedBrightness;
			getWindow().setAttributes(windowParams);
			}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("DeskClockApp", "onResume");
		clockRunning = true;
		loadPreferences();
		
		// Only the 24-hour layout without seconds uses the no-seconds layout. In 12-hour mode the
		// full layout stays, because its AM/PM area is still needed. Every view reference must be
		// rebound after this call.
		if (!showSeconds && timeFormat == "h:mm aa") {
		setContentView(R.layout.desk_clock);
	}else if(!showSeconds && timeFormat == "kk:mm"){
		setContentView(R.layout.desk_clock_no_sec);
	} else {
		setContentView(R.layout.desk_clock);
		
	}

		settingButton = (ImageView) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				startActivity(new Intent(DeskClock.this,SettingsActivity.class));
				}
		});

		
		alarmButton = (ImageView) findViewById(R.id.btn_alarm);
		alarmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			startActivity(new Intent(DeskClock.this,AlarmClock.class));
			}
		});

		// The receiver is registered before the first refreshDisplay, and a sticky battery
		// broadcast may deliver the current status right away.
		registerReceiver(mIntentReceiver, mIntentFilter);
		refreshDisplay();
		findViewById(R.id.screenControlLayout).setKeepScreenOn(true);

		// The stored brightness is applied only when slide-to-adjust is on. Otherwise the window
		// keeps its current brightness.
		ScreenSettings.load(context);
		if (slideFingerEnabled) {
			windowParams.screenBrightness = ScreenSettings.brightness;
		}
		getWindow().setAttributes(windowParams);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.screenControlLayout);

		// Puts back an overlay that onPause removed, at full brightness.
		if (flashlightVisible) {
			mRelativeLayout.addView(mFlashlightView, mFlashlightLayoutParams);
			flashlightVisible = true;
			windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(windowParams);
		} else {
			// Without the flashlight, the brightness just applied becomes the value to restore
			// after a later flashlight toggle.
			windowParams = this.getWindow().getAttributes();
			// Get current brightness
			savedBrightness = windowParams.screenBrightness;
			getWindow().setAttributes(windowParams);
		}

		if (shakeEnabled) {
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean handled = false;
		if(slideFingerEnabled && !mFlashlightView.isShown()){//off
			float setDistanceY = distanceY > 0 ? distanceY / 2 : distanceY;
			windowParams.screenBrightness += (brightnessSensitivity * setDistanceY) / mScreenHeight;
			if (windowParams.screenBrightness >= 1) {
				windowParams.screenBrightness = 1f;
			} else if (windowParams.screenBrightness <= .01) {
				windowParams.screenBrightness = .01f;
			}
			getWindow().setAttributes(windowParams);
			refreshDisplay();
			// Stored in ScreenSettings so onPause saves it and the next onResume can apply it.
			ScreenSettings.brightness = windowParams.screenBrightness;
			handled = true;
		}
		return handled;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	protected void onStart() {
            super.onStart();
            Analytics.logEvent("Main_Activity_Viewed");
            
            // The client connects here and App Indexing starts for the visible screen. onStop ends
            // the action and disconnects in reverse order.
            client.connect();
            AppIndex.AppIndexApi.start(client, buildIndexAction());
	}
	@Override
	protected void onStop() {
		
		AppIndex.AppIndexApi.end(client, buildIndexAction());
		client.disconnect();
		
		super.onStop();
		// Stops the tick chain from reposting itself after its next run while the activity is not
		// visible. onResume sets the flag again.
		clockRunning = false;
		Log.d("DeskClockApp", "onstop invoked");
	}

	/**
	 * Describes this screen as a schema.org view action marked completed, using the title,
	 * description and URL read in onCreate.
	 */
	public Action buildIndexAction() {
	    	Thing thing = new Thing.Builder()
	        	.setName(indexTitle)
	        	.setDescription(indexDescription)
	        	.setUrl(appUri)
	        	.build();
	    	return new Action.Builder("http://schema.org/ViewAction")
	        	.setObject(thing)
	        	.setActionStatus("http://schema.org/CompletedActionStatus").build();
	    }


	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		refreshDisplay();
		return mGestureDetector.onTouchEvent(event);
	}
	
}
