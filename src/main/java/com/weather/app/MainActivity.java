package com.weather.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.activity.launcher;
import com.weather.utils.WebAccessTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather screen: today and the next two days of the saved city, from store_weather while it is
 * valid, else fetched. Its menu changes the city, fetches now or sets the wallpaper.
 */
public class MainActivity extends Activity {
	private static final int[] WALLPAPERS = { R.drawable.app_bg01, R.drawable.app_bg02,
			R.drawable.app_bg03, R.drawable.app_bg04 };
	private static final int[] WALLPAPER_ITEMS = { R.id.wallpaper01, R.id.wallpaper02,
			R.id.wallpaper03, R.id.wallpaper04 };
	// Per day: weather, temperature and wind texts, then the icon
	private static final int[][] DAY_VIEWS = {
			{ R.id.currentWeather, R.id.currentTemp, R.id.currentWind, R.id.weather_icon01 },
			{ R.id.weather02, R.id.temp02, R.id.wind02, R.id.weather_icon02 },
			{ R.id.weather03, R.id.temp03, R.id.wind03, R.id.weather_icon03 } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_weather);
		findViewById(R.id.rootLayout).setBackgroundResource(getSharedPreferences(
				launcher.WALLPAPER_FILE, Context.MODE_PRIVATE).getInt("wellpaper", R.drawable.app_bg02));
		showWeather(false);
	}

	private void showWeather(boolean fetch) {
		SharedPreferences shared = getSharedPreferences(launcher.STORE_WEATHER, Context.MODE_PRIVATE);
		// The launcher's panel caches today alone, so a cache without the third day is fetched too
		if (fetch || shared.getLong("validTime", 0) <= System.currentTimeMillis() || !shared.contains("temp3")) {
			updateWeather(this, getSharedPreferences("city_code", Context.MODE_PRIVATE).getString("code", ""));
		}
		((TextView) findViewById(R.id.cityField)).setText(shared.getString("city", ""));
		((TextView) findViewById(R.id.date_y)).setText(shared.getString("date_y", ""));
		((TextView) findViewById(R.id.date)).setText(shared.getString("date", ""));
		((TextView) findViewById(R.id.index_d)).setText(shared.getString("index_d", ""));
		for (int day = 0; day < DAY_VIEWS.length; day++) {
			((TextView) findViewById(DAY_VIEWS[day][0])).setText(shared.getString("weather" + (day + 1), ""));
			((TextView) findViewById(DAY_VIEWS[day][1])).setText(shared.getString("temp" + (day + 1), ""));
			((TextView) findViewById(DAY_VIEWS[day][2])).setText(shared.getString("wind" + (day + 1), ""));
			((ImageView) findViewById(DAY_VIEWS[day][3])).setImageResource(shared.getInt("img_title" + (day + 1), 0));
		}
	}

	/**
	 * Fetches the city's weather into store_weather, under the launcher panel's keys plus those of
	 * the next two days, valid five hours. False when it can't be had; the cache then stays.
	 */
	public static boolean updateWeather(Context context, String cityCode) {
		String page = new WebAccessTools(context).getWebContent("http://m.weather.com.cn/data/" + cityCode + ".html");
		if (page == null) {
			return false;
		}
		try {
			JSONObject info = new JSONObject(page).getJSONObject("weatherinfo");
			SharedPreferences.Editor editor = context.getSharedPreferences(launcher.STORE_WEATHER, Context.MODE_PRIVATE).edit();
			editor.putString("city", info.getString("city"));
			editor.putString("date_y", info.getString("date_y") + "(" + info.getString("week") + ")");
			editor.putString("date", info.getString("date"));
			editor.putString("index_d", info.getString("index_d"));
			for (int day = 1; day <= 3; day++) {
				editor.putString("weather" + day, info.getString("weather" + day));
				editor.putString("temp" + day, info.getString("temp" + day));
				editor.putString("wind" + day, info.getString("wind" + day));
				editor.putInt("img_title" + day, launcher.getWeatherBitMapResource(info.getString("img_title" + day)));
			}
			editor.putLong("validTime", System.currentTimeMillis() + 1000 * 60 * 60 * 5);
			editor.commit();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.configure_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_changeCity) {
			startActivityForResult(new Intent(this, SetCityActivity.class), 0);
			return true;
		}
		if (id == R.id.menu_update) {
			showWeather(true);
			return true;
		}
		for (int i = 0; i < WALLPAPER_ITEMS.length; i++) {
			if (id == WALLPAPER_ITEMS[i]) {
				findViewById(R.id.rootLayout).setBackgroundResource(WALLPAPERS[i]);
				getSharedPreferences(launcher.WALLPAPER_FILE, Context.MODE_PRIVATE).edit()
						.putInt("wellpaper", WALLPAPERS[i]).commit();
				item.setChecked(true);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/** A new city is fetched and shown, and handed on to the launcher's panel as its result. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getBooleanExtra("updateWeather", false)) {
			showWeather(true);
			setResult(resultCode, data);
		}
	}
}
