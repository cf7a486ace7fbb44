package com.weather.app;

import static com.fendatro.activity.LauncherWeatherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-tvdpi")
public class WeatherAppTest {
	@BeforeClass public static void server() { StandIn.ensureRunning(); }

	static int shown(Activity picker) {
		return ((ListView) picker.findViewById(R.id.provinceList)).getAdapter().getCount();
	}

	@Test public void pickerFiltersProvincesThenCitiesAndSavesChoice() {
		SetCityActivity p = Robolectric.buildActivity(SetCityActivity.class).setup().get();
		assertEquals(4, shown(p));
		choose(p, "广");
		assertEquals(2, shown(p));
		((TextView) p.findViewById(R.id.filterField)).setText("深");
		assertEquals(1, shown(p));
		choose(p, "深");
		assertEquals("101280601", prefs("city_code").getString("code", null));
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(shadowOf(p).getResultIntent().getBooleanExtra("updateWeather", false));
		assertTrue(p.isFinishing());
	}

	@Test public void weatherScreenShowsThreeDaysAndItsMenuWorks() {
		prefs("city_code").edit().putString("code", "101280101").commit();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("广州", text(m, R.id.cityField));
		assertEquals("阵雨", text(m, R.id.currentWeather));
		assertEquals("26℃~18℃", text(m, R.id.temp02));
		assertEquals("大雨", text(m, R.id.weather03));
		assertEquals("东南风3级", text(m, R.id.wind03));
		assertEquals(R.drawable.weathericon_condition_10, shadowOf(((ImageView) m.findViewById(R.id.weather_icon02)).getDrawable()).getCreatedFromResId());

		View root = m.findViewById(R.id.rootLayout);
		Menu menu = new PopupMenu(m, root).getMenu();
		assertTrue(m.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertTrue(m.onOptionsItemSelected(menu.findItem(R.id.wallpaper03)));
		assertTrue(menu.findItem(R.id.wallpaper03).isChecked());
		assertEquals(R.drawable.app_bg03, prefs("wallpaper_file").getInt("wellpaper", 0));
		assertEquals(R.drawable.app_bg03, shadowOf(root.getBackground()).getCreatedFromResId());

		prefs("city_code").edit().putString("code", "101020100").commit();
		m.onOptionsItemSelected(menu.findItem(R.id.menu_update));
		assertEquals("上海", text(m, R.id.cityField));
		assertEquals(R.drawable.app_bg03, shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.rootLayout).getBackground()).getCreatedFromResId());
	}

	@Test public void firstLaunchAsksCityThenLaterLaunchesGoStraightToWeather() {
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class).setup().get();
		Intent first = started(p, InitialAppLaunch.class);
		assertTrue(p.isFinishing());
		InitialAppLaunch i = Robolectric.buildActivity(InitialAppLaunch.class, first).setup().get();
		answer(i, started(i, SetCityActivity.class), SetCityActivity.class, new Act() {
			public void on(Activity b) { choose(b, "北京"); choose(b, "海淀"); }
		});
		assertNotNull(started(i, MainActivity.class));
		assertTrue(i.isFinishing());
		assertFalse(prefs("app").getBoolean("isFirstAppLaunch", true));

		p = Robolectric.buildActivity(ParentActivity.class).setup().get();
		assertNotNull(started(p, MainActivity.class));
		assertEquals("海淀", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.cityField));
	}

	@Test public void widgetShowsTimeAndWeatherOnItsAlarms() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		prefs("city_code").edit().putString("code", "101020100").commit();
		int id = shadowOf(AppWidgetManager.getInstance(c)).createWidget(WeatherWidget.class, R.layout.widget_layout);
		View w = shadowOf(AppWidgetManager.getInstance(c)).getViewFor(id);
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, am.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
			a.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", ((TextView) w.findViewById(R.id.widget_city)).getText().toString());
		assertEquals("阴", ((TextView) w.findViewById(R.id.widget_weather)).getText().toString());
		assertTrue(((TextView) w.findViewById(R.id.widget_time)).getText().toString().matches("\\d\\d:\\d\\d"));
	}
}
