/*
 * Home-screen widget provider that logs each lifecycle callback. On update it has its one
 * Alarm4Widget send an update and request an instant update, both from the context only, before
 * the base onUpdate runs.
 */
package com.ralraria.alarmclockpro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmDigitalWidget extends AppWidgetProvider {
	private Alarm4Widget alarmWidget = new Alarm4Widget();

	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d("widget", "widget------------onDeleted");

	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("widget", "widget------------onDisabled");

	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("widget", "widget------------onEnabled");

	}

	public void onReceive(Context context, Intent intent) {
		// The base onReceive dispatches the broadcast to onUpdate, onDeleted and the other
		// callbacks, so this log follows theirs.
		super.onReceive(context, intent);
		Log.d("widget", "widget------------onReceive");

	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("widget", "widget------------onUpdate");
		alarmWidget.sendUpdate(context);
		alarmWidget.setInstantUpdate(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
