/*
 * Redraws every instance of this widget on two custom broadcasts. The weather action first
 * refreshes store_weather through MainActivity.updateWeather when a city code is saved. Both
 * actions then write the current time, date and weekday plus today's cached city, weather,
 * temperature and icon. Other broadcasts go only to the base class.
 */
package com.weather.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.fendatro.activity.launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen widget, driven by MYApplication's alarms: "update_weather_broadcast" fetches the
 * saved city's weather, "update_time_broadcast" the time. Each redraw shows both, the weather from
 * store_weather.
 */
public class WeatherWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Called first so the standard widget broadcasts still reach AppWidgetProvider's handling.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("update_weather_broadcast".equals(action)) {
			String cityCode = context.getSharedPreferences("city_code", Context.MODE_PRIVATE).getString("code", "");
			// With no saved city the fetch is skipped and the redraw shows whatever is cached.
			if (cityCode.length() > 0) {
				// The fetch runs inside onReceive; when it fails, the cache stays and is shown as
				// is.
				MainActivity.updateWeather(context, cityCode);
			}
		} else if (!"update_time_broadcast".equals(action)) {
			return;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		Date now = new Date();
		// Locale.CHINA keeps the weekday and date text Chinese whatever the device language.
		views.setTextViewText(R.id.widget_time, new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
		views.setTextViewText(R.id.widget_data01, new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(now));
		views.setTextViewText(R.id.widget_data02, new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
		SharedPreferences shared = context.getSharedPreferences(launcher.STORE_WEATHER, Context.MODE_PRIVATE);
		views.setTextViewText(R.id.widget_city, shared.getString("city", ""));
		views.setTextViewText(R.id.widget_weather, shared.getString("weather1", ""));
		views.setTextViewText(R.id.widget_temp, shared.getString("temp1", ""));
		// Resource 0 is read when no weather has been fetched.
		views.setImageViewResource(R.id.widget_icon, shared.getInt("img_title1", 0));
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// One RemoteViews goes to all instance ids, so every copy shows the same content.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class)), views);
	}
}
