/*
 * When the app process starts, schedules two repeating wakeup alarms on elapsed real time, both
 * broadcasting to WeatherWidget: an hourly update_weather_broadcast and an update_time_broadcast
 * every 5 seconds.
 */
package com.weather.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

public class MYApplication extends Application {

	@Override
	public void onCreate() {
		Intent intent = new Intent(this, WeatherWidget.class);
		intent.setAction("update_weather_broadcast");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		Intent timeIntent = new Intent(this, WeatherWidget.class);
		timeIntent.setAction("update_time_broadcast");
		// Uses the same request code 0 as above, but the different action makes it a separate
		// PendingIntent.
		PendingIntent timePendingIntent = PendingIntent.getBroadcast(this, 0, timeIntent, 0);

		// Starting at the current elapsed time makes both alarms due at once.
		long firstTime = SystemClock.elapsedRealtime();

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				DateUtils.HOUR_IN_MILLIS, pendingIntent);
		
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				5 * DateUtils.SECOND_IN_MILLIS, timePendingIntent);
		super.onCreate();
	}

}
