/*
 * Tests the launcher's weather panel: which city it shows, when it uses the weather cached in
 * store_weather instead of fetching, and how the city picker and the weather screen feed results
 * back. The launcher reads its city from city_code, and with none it opens SetCityActivity. The
 * static helpers run a started activity for real, then pass its result code and intent back to the
 * starter through receiveResult, as the system would on return.
 */
package com.fendatro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.app.MainActivity;
import com.weather.app.R;
import com.weather.app.SetCityActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-tvdpi")
public class LauncherWeatherTest {
	@BeforeClass public static void server() { StandIn.ensureRunning(); }
	@After public void settle() { Box.settle(); }

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Drains started intents until one targets c, dropping the others; returns null when none
	 * does, and dropped intents are gone for later calls.
	 */
	public static Intent started(Activity a, Class<?> c) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(c.getName())) return i;
		}
		return null;
	}

	/**
	 * Builds c with the very intent that was started and lets act drive it. It then hands b's
	 * result back to a as the answer to that intent, so act must set the result before this reads
	 * it.
	 */
	public static <T extends Activity> T answer(Activity a, Intent intent, Class<T> c, Act act) {
		T b = Robolectric.buildActivity(c, intent).setup().get();
		act.on(b);
		shadowOf(a).receiveResult(intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		return b;
	}

	public interface Act { void on(Activity b); }

	/**
	 * Sets the filter text and clicks row 0. PICK_SHANGHAI clicks twice, with the filter and then
	 * with it cleared, and the launcher then shows 上海.
	 */
	public static void choose(Activity picker, String filter) {
		((TextView) picker.findViewById(R.id.filterField)).setText(filter);
		((ListView) picker.findViewById(R.id.provinceList)).performItemClick(null, 0, 0);
	}

	static final Act PICK_SHANGHAI = new Act() {
		public void on(Activity b) { choose(b, "上海"); choose(b, ""); }
	};

	/** The panel's city once the launcher's fetch has come back. */
	static void shows(launcher l, String city) {
		// The fetch runs off the main thread, hence the wait of up to about 10 s.
		Box.until(() -> text(l, R.id.cityField).equals(city));
		assertEquals(city, text(l, R.id.cityField));
	}

	launcher start() {
		return Robolectric.buildActivity(launcher.class).setup().get();
	}

	/**
	 * With no code stored, the launcher starts the picker at once, and the picked city fills both
	 * panel and cache. A canceled picker result finishes the launcher.
	 */
	@Test public void noCityOpensPickerWhoseCityFillsPanelAndBackingOutFinishes() {
		launcher l = start();
		answer(l, started(l, SetCityActivity.class), SetCityActivity.class, PICK_SHANGHAI);
		shows(l, "上海");
		assertEquals("上海", prefs("store_weather").getString("city", null));

		// Clearing the code that the first part stored is what makes the second launcher open the
		// picker again.
		prefs("city_code").edit().clear().commit();
		l = start();
		shadowOf(l).receiveResult(started(l, SetCityActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(l.isFinishing());
	}

	/**
	 * A validTime in the future makes the launcher show the cached city with no fetch. One in the
	 * past brings a fetch that rewrites the cache and sets validTime about five hours ahead.
	 */
	@Test public void panelUsesCacheForFiveHoursThenFetches() {
		prefs("city_code").edit().putString("code", "101010100").commit();
		prefs("store_weather").edit().putString("city", "旧").putLong("validTime", System.currentTimeMillis() + 60000).commit();
		assertEquals("旧", text(start(), R.id.cityField));

		prefs("store_weather").edit().putLong("validTime", System.currentTimeMillis() - 1).commit();
		launcher l = start();
		shows(l, "北京");
		assertEquals("晴", text(l, R.id.currentWeather));
		assertEquals("8℃~-2℃", prefs("store_weather").getString("temp1", null));
		assertEquals(R.drawable.weathericon_condition_01, prefs("store_weather").getInt("img_title1", 0));
		long left = prefs("store_weather").getLong("validTime", 0) - System.currentTimeMillis();
		// Worked bound: left must lie in (17,940,000, 18,000,000] ms, which is five hours with up
		// to a minute allowed between the write and this read.
		assertTrue(left > 5 * 3600000 - 60000 && left <= 5 * 3600000);
	}

	@Test public void weatherTileOpensWeatherScreenWhoseResultRedisplaysPanel() {
		prefs("city_code").edit().putString("code", "101010100").commit();
		launcher l = start();
		l.findViewById(R.id.tianqi_touming).performClick();
		// The weather screen is started for a result, so answer() delivers its reply to the
		// launcher.
		Intent toScreen = shadowOf(l).getNextStartedActivityForResult().intent;
		answer(l, toScreen, MainActivity.class, new Act() {
			public void on(Activity screen) {
				// Inside the weather screen, the change-city menu opens a nested picker. Its
				// answer reaches the screen, and the screen's own result then makes the launcher
				// show 上海 with 阴.
				shadowOf(screen).clickMenuItem(R.id.menu_changeCity);
				answer(screen, started(screen, SetCityActivity.class), SetCityActivity.class, PICK_SHANGHAI);
			}
		});
		shows(l, "上海");
		assertEquals("阴", text(l, R.id.currentWeather));
	}

	@Test public void failedFetchLeavesPanelAndCache() {
		prefs("city_code").edit().putString("code", "101010100").commit();
		launcher l = start();
		l.findViewById(R.id.tianqi_touming).performClick();
		// The test expects the fetch for this code to fail, so the panel and the cache must keep
		// the first city.
		prefs("city_code").edit().putString("code", "101200101").commit();
		shadowOf(l).receiveResult(started(l, MainActivity.class), Activity.RESULT_OK, new Intent().putExtra("updateWeather", true));
		// settle waits for the fetch thread to end and idle then runs whatever it posted, so the
		// asserts see the final state.
		Box.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", text(l, R.id.cityField));
		assertEquals("北京", prefs("store_weather").getString("city", null));
		assertFalse(l.isFinishing());
	}

	/**
	 * Maps labels to icon numbers; 小雨 and 小到中雨 both give 08. Each expected id is looked up by name
	 * rather than hard-coded, and labels[i] serves as the failure message.
	 */
	@Test public void weatherIcons() {
		String[] labels = { "晴", "多云", "阴", "雾", "沙尘暴", "阵雨", "小雨", "小到中雨", "大雨", "雷阵雨", "小雪", "大雪", "雨夹雪", "冰雹" };
		String[] icons = { "01", "02", "04", "05", "06", "07", "08", "08", "09", "10", "11", "12", "13", "17" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], RuntimeEnvironment.getApplication().getResources().getIdentifier(
					"weathericon_condition_" + icons[i], "drawable", "com.weather.app"), launcher.getWeatherBitMapResource(labels[i]));
		}
	}
}
