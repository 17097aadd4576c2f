/*
 * Redraws each home-screen instance of the digital alarm widget every time the service is started.
 * onStartCommand looks up the widget ids, then updateWidgets builds one RemoteViews per id. Each
 * one carries large image digits for the current time, weekday and AM/PM images, a small readout
 * of the next alarm or dimmed placeholders, and tap targets for two activities. Digits are drawn
 * as drawable images picked by the image helper methods, not as text. Screen size is copied into
 * the shared ScreenState before each widget is built.
 */
package com.ralraria.alarmclockpro;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralraria.alarmclockpro.display.ScreenState;

import java.util.Calendar;

/**
 * Clients cannot bind to it; all work happens in onStartCommand, which runs on the main thread.
 */
@SuppressWarnings("deprecation")
public class UpdateWidgets extends Service{
	private ComponentName componentName;
	private AppWidgetManager appWidgetManager;
	/**
	 * Ids for AlarmDigitalWidget, filled in onStartCommand; updateWidgets iterates over it, so it
	 * must be set before that call.
	 */
	private int[] widgetIds;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Ids are read again on every start, so widgets added or removed since the last run are picked
	 * up; START_STICKY asks the system to recreate the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		ComponentName name = new ComponentName(getApplicationContext(),
				AlarmDigitalWidget.class);
		widgetIds = appWidgetManager.getAppWidgetIds(name);
		Log.d("widget", "---------updateWidgets onstart!-----------");
		updateWidgets(getApplicationContext());
		return START_STICKY;
	}

	/**
	 * Maps Calendar.AM or Calendar.PM to an image; dark picks the dark-named set and big picks
	 * the large size. Unmatched inputs return 0.
	 */
	private int getAmPmImage(int index, boolean dark, boolean big) {
		// The 24-hour path calls this with Calendar.AM, dark and big, so it gets the dimmed large
		// AM image.
		if (dark) {
			switch (index) {
			case Calendar.AM:
				return big ? R.drawable.widget_am_dark_1280x720
						: R.drawable.widget_smallam_dark_1280x720;
			}
		} else
			switch (index) {
			case Calendar.AM:
				return big ? R.drawable.widget_am_1280x720
						: R.drawable.widget_smallam_1280x720;
			case Calendar.PM:
				return big ? R.drawable.widget_pm_1280x720
						: R.drawable.widget_smallpm_1280x720;
			}
		return 0;
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the value passed by
	 * updateWidgets always matches a named case.
	 */
	private int getWeekdayImage(Context context, int index) {
		switch (index) {
		case Calendar.SUNDAY:
			return R.drawable.widget_weekday_sun_1280x720;
		case Calendar.MONDAY:
			return R.drawable.widget_weekday_mon_1280x720;
		case Calendar.TUESDAY:
			return R.drawable.widget_weekday_tue_1280x720;
		case Calendar.WEDNESDAY:
			return R.drawable.widget_weekday_wed_1280x720;
		case Calendar.THURSDAY:
			return R.drawable.widget_weekday_thu_1280x720;
		case Calendar.FRIDAY:
			return R.drawable.widget_weekday_fri_1280x720;
		case Calendar.SATURDAY:
			return R.drawable.widget_weekday_sat_1280x720;
		default:
			return index;
		}
	}

	/**
	 * Maps one decimal digit to its big or small image; callers split numbers with / 10 and % 10,
	 * so minute 47 gives 4 and 7. Indexes outside 0 to 9 give 0.
	 */
	private int getDigitImage(Context context, int index, boolean big) {
		switch (index) {
		case 0:
			return big ? R.drawable.widget_bignum_0_1280x720
					: R.drawable.widget_smallnum_0_1280x720;
		case 1:
			return big ? R.drawable.widget_bignum_1_1280x720
					: R.drawable.widget_smallnum_1_1280x720;
		case 2:
			return big ? R.drawable.widget_bignum_2_1280x720
					: R.drawable.widget_smallnum_2_1280x720;
		case 3:
			return big ? R.drawable.widget_bignum_3_1280x720
					: R.drawable.widget_smallnum_3_1280x720;
		case 4:
			return big ? R.drawable.widget_bignum_4_1280x720
					: R.drawable.widget_smallnum_4_1280x720;
		case 5:
			return big ? R.drawable.widget_bignum_5_1280x720
					: R.drawable.widget_smallnum_5_1280x720;
		case 6:
			return big ? R.drawable.widget_bignum_6_1280x720
					: R.drawable.widget_smallnum_6_1280x720;
		case 7:
			return big ? R.drawable.widget_bignum_7_1280x720
					: R.drawable.widget_smallnum_7_1280x720;
		case 8:
			return big ? R.drawable.widget_bignum_8_1280x720
					: R.drawable.widget_smallnum_8_1280x720;
		case 9:
			return big ? R.drawable.widget_bignum_9_1280x720
					: R.drawable.widget_smallnum_9_1280x720;
		default:
			return 0;
		}
	}

	/**
	 * Replaces the widget's whole content with views, so each RemoteViews must carry every image
	 * and click target it needs.
	 */
	private void pushWidgetUpdate(int appWidgetId, RemoteViews views) {
		Log.d("widget", "--------enabledUpdateWidget-------");
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	private void updateWidgets(Context context){
		Log.d("widget", "---------updateWidgets onstart!-----------"
				+ " allWidgetIds = "
				+ widgetIds);
		// An empty id list means nothing is drawn. Screen metrics and the widget manager are
		// refreshed on each pass, before the views for that id are built.
		for (int appWidgetId : widgetIds) {
			updateScreenMetrics(context);
			String pkgName = context.getPackageName();
			Log.d("widget", "-----------service package name is " + pkgName);
			initWidgetManager(context);
			RemoteViews views = new RemoteViews(pkgName,
					R.layout.alarm_widget_digital);
			if (isButtonWidget()) {
				Log.d("widget", "-------isButtonWidget-------");
			} else {
				Log.d("widget", "-------not ButtonWidget-------");
				views.setImageViewResource(R.id.bg, R.drawable.widget_bg_new);
				views.setImageViewResource(R.id.large_dot,
						R.drawable.widget_bigdot_1280x720);
				views.setViewVisibility(R.id.weekday, View.VISIBLE);
				// The 24-hour flag governs both the current time and the alarm readout below.
				boolean is24HourMode = AlarmDbHelper.is24HourMode(context);
				long now = System.currentTimeMillis();
				int hour, minute;

				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(now);

				minute = c.get(Calendar.MINUTE);

				// In 24-hour mode the hour runs from 0 to 23, and the AM/PM slot shows the dimmed
				// AM image.
				if (is24HourMode) {
					hour = c.get(Calendar.HOUR_OF_DAY);
					setLargeHourDigits(context, views, c, hour);
					views.setImageViewResource(R.id.bigapm,
							getAmPmImage(Calendar.AM, true, true));
				} else {
					// Calendar.HOUR runs from 0 to 11, so midnight and noon arrive as 0 and are
					// shown as 12; 13:05 gives 1.
					hour = c.get(Calendar.HOUR);
					if (hour == 0) {
						hour = 12;
					}
					setLargeHourDigits(context, views, c, hour);
					views.setImageViewResource(R.id.bigapm,
							getAmPmImage(c.get(Calendar.AM_PM), false, true));
				}
				views.setImageViewResource(R.id.weekday,
						getWeekdayImage(context, c.get(Calendar.DAY_OF_WEEK)));
				// Minutes keep a leading zero, so 7 shows as 0 and 7, unlike hours.
				views.setImageViewResource(R.id.large_minute_first,
						getDigitImage(context, minute / 10, true));
				views.setImageViewResource(R.id.large_minute_second,
						getDigitImage(context, minute % 10, true));
				Long alarmTime = AlarmSettings.getNextAlarmTime(context);
				// Long.MAX_VALUE means no alarm is set
				if (alarmTime == Long.MAX_VALUE) {
					// With no alarm, every small digit is a dimmed 8, the bell and dot are dimmed,
					// and SmallImage is hidden.
					views.setImageViewResource(R.id.littlebell,
							R.drawable.widget_smallbell_dark_1280x720);
					views.setImageViewResource(R.id.hourfirst,
							R.drawable.widget_smallnum_8_dark_1280x720);
					views.setImageViewResource(R.id.hoursecond,
							R.drawable.widget_smallnum_8_dark_1280x720);
					views.setImageViewResource(R.id.minutefirst,
							R.drawable.widget_smallnum_8_dark_1280x720);
					views.setImageViewResource(R.id.minutesecond,
							R.drawable.widget_smallnum_8_dark_1280x720);
					views.setImageViewResource(R.id.smalldot,
							R.drawable.widget_smalldot_dark_1280x720);
					views.setImageViewResource(R.id.smallapm,
							R.drawable.widget_smallam_dark_1280x720);
					views.setViewVisibility(R.id.SmallImage, View.GONE);
				} else {
					views.setViewVisibility(R.id.SmallImage, View.VISIBLE);
					// The shared calendar now holds the alarm time; any current-time read placed
					// after this line would get alarm values, which is why the weekday and minutes
					// are read above.
					c.setTimeInMillis(alarmTime);
					int alarmMinute = c.get(Calendar.MINUTE);
					views.setImageViewResource(R.id.littlebell,
							R.drawable.widget_smallbell_1280x720);
					// The AM/PM image is chosen from HOUR_OF_DAY before the hour is folded to
					// 12-hour form below.
					hour = c.get(Calendar.HOUR_OF_DAY);
					Log.d("widget", "-----hour----" + hour);
					if (is24HourMode) {
						Log.d("widget", "-----b24----" + hour);
						views.setImageViewResource(R.id.smallapm,
								R.drawable.widget_smallam_dark_1280x720);
					} else {
						if (hour >= 12) {
							Log.d("widget", "---------pm--------" + hour);
							views.setImageViewResource(R.id.smallapm,
									R.drawable.widget_smallpm_1280x720);
						} else {
							Log.d("widget", "---------am--------" + hour);
							views.setViewVisibility(R.id.smallapm,
									View.VISIBLE);
							views.setImageViewResource(R.id.smallapm,
									R.drawable.widget_smallam_1280x720);
						}
					}
					if (!is24HourMode) {
						// Folds 0 to 23 into 1 to 12: 0 becomes 12, 12 stays 12, and 15 becomes 3.
						hour = (hour >= 12) ? hour - 12 : hour;
						hour = (hour == 0) ? 12 : hour;
					}
					int hour1 = hour / 10;
					int hour2 = hour % 10;
					int minute1 = alarmMinute / 10;
					int minute2 = alarmMinute % 10;
					// A zero tens digit is drawn as a dimmed 8, so an alarm at 7:05 shows dimmed
					// 8, 7, 0, 5.
					if (hour1 == 0) {
						views.setImageViewResource(R.id.hourfirst,
								R.drawable.widget_smallnum_8_dark_1280x720);
					} else
						views.setImageViewResource(R.id.hourfirst, getDigitImage(context, hour1, false));

					views.setImageViewResource(R.id.hoursecond, getDigitImage(context, hour2, false));
					views.setImageViewResource(R.id.minutefirst, getDigitImage(context, minute1, false));
					views.setImageViewResource(R.id.minutesecond, getDigitImage(context, minute2, false));
					views.setImageViewResource(R.id.smalldot, R.drawable.widget_smalldot_1280x720);
				}
				// Tapping alertedit opens AlarmClock and tapping mainshow opens DeskClock. Both
				// PendingIntents use request code 0 but target different components, so they do
				// not overwrite each other; FLAG_UPDATE_CURRENT refreshes the extras of an
				// existing one.
				Intent alarmListIntent = new Intent(context, AlarmClock.class);
				PendingIntent alarmListPendingIntent = PendingIntent.getActivity(
						context, 0, alarmListIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.alertedit, alarmListPendingIntent);
				Intent deskClockIntent = new Intent(context, DeskClock.class);
				PendingIntent deskClockPendingIntent = PendingIntent.getActivity(
						context, 0, deskClockIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.mainshow, deskClockPendingIntent);
			}
			pushWidgetUpdate(appWidgetId, views);
		}
	}
	/**
	 * Draws the current hour with big digits; a zero tens digit becomes a dimmed 8, so 9 shows as
	 * dimmed 8 and 9, while 12 shows 1 and 2.
	 */
	private void setLargeHourDigits(Context context, RemoteViews views, Calendar c,
			int hour) {
		if ((hour / 10) != 0) {
			views.setImageViewResource(R.id.large_hour_first,
					getDigitImage(context, hour / 10, true));
		} else
			views.setImageViewResource(R.id.large_hour_first,
					R.drawable.widget_bignum_8_dark_1280x720);
		views.setImageViewResource(R.id.large_hour_second,
				getDigitImage(context, hour % 10, true));
	}

	private boolean isButtonWidget() {
		switch (ScreenState.state.width) {
		case 320:
			switch (ScreenState.state.height) {
			case 480:
				return false;
			}
			break;

		case 480:
			switch (ScreenState.state.height) {
			case 800:
			case 854:
				return false;
			}
			break;
		case 540:
			switch (ScreenState.state.height) {
			case 960:
				return false;
			}
			break;
		case 720:
			switch (ScreenState.state.height) {
			}
			break;
		}
		return false;
	}

	/**
	 * Refreshes the shared manager from the application context; pushWidgetUpdate reads this
	 * field.
	 */
	private void initWidgetManager(Context context) {
		appWidgetManager = AppWidgetManager.getInstance(context
				.getApplicationContext());
		componentName = new ComponentName(context.getApplicationContext(),
				AlarmDigitalWidget.class);
	}

	/**
	 * Writes the display size into the shared ScreenState.state, which isButtonWidget reads; a
	 * 1280x720 landscape reading is stored as width 720 and height 1280, and density values are
	 * copied unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void updateScreenMetrics(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		ScreenState.state.width = displayMetrics.widthPixels;
		ScreenState.state.height = displayMetrics.heightPixels;
		// keep width as the shorter side regardless of orientation
		if (ScreenState.state.height < ScreenState.state.width) {
			int temp = ScreenState.state.height;
			ScreenState.state.height = ScreenState.state.width;
			ScreenState.state.width = temp;
		}
		ScreenState.state.density = displayMetrics.density;
		ScreenState.state.densityDpi = displayMetrics.densityDpi;
		Log.d("widget",
				"height = " + ScreenState.state.height + " width = "
						+ ScreenState.state.width + " screenHeight = "
						+ displayMetrics.heightPixels + " screenwidth = "
						+ displayMetrics.widthPixels);
	}
}
