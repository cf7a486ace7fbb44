/*
 * Checks the launcher's home screen of seven tiles, where clicks and remote keys move one
 * highlight and open a matching app. The arrays line up by index: BTN is the clickable overlay,
 * TILE the view whose background changes, LIT and DIM its two drawables, and OPENS text that the
 * started component must contain. Before each test a fresh launcher starts with Box's apps and a
 * stored city code. After each test Box.settle waits out its background threads.
 */
package com.fendatro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.weather.app.R;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeTilesTest {
	static final int[] BTN = { R.id.menu_shipin_touming, R.id.menu_zhibo_touming, R.id.menu_yingyong_touming,
			R.id.menu_shichang_touming, R.id.menu_internet_touming, R.id.shezhi_touming, R.id.menu_ziyuan_touming };
	static final int[] TILE = { R.id.wangluoshipin, R.id.zhibo, R.id.quanbuyingyong, R.id.yingyongshichang,
			R.id.internet, R.id.shezhi, R.id.ziyuanguanli };
	static final int[] LIT = { R.drawable.wangluoshipin_1, R.drawable.zhibo_1, R.drawable.quanbuyingyong_1,
			R.drawable.yingyongshichang_1, R.drawable.internet_1, R.drawable.shezhi_1, R.drawable.ziyuanguanli_1 };
	static final int[] DIM = { R.drawable.wangluoshipin_0, R.drawable.zhibo_0, R.drawable.quanbuyingyong_0,
			R.drawable.yingyongshichang_0, R.drawable.internet_0, R.drawable.shezhi_0, R.drawable.ziyuanguanli_0 };
	/**
	 * Indexes 2 and 4 name activity classes rather than packages; contains on the flattened
	 * component matches either kind.
	 */
	static final String[] OPENS = { Box.QQ, Box.SOHU, "com.taiyun.appinfo.MainActivity", Box.MARKET,
			"com.android.browser.BrowserActivity", Box.SET, Box.FM };
	launcher l;
	ShadowActivity s;

	@BeforeClass public static void server() { StandIn.ensureRunning(); }
	@After public void settle() { Box.settle(); }

	@Before public void start() {
		Box.tv();
		// With a code stored, the launcher fetches weather instead of first opening the city
		// picker.
		RuntimeEnvironment.getApplication().getSharedPreferences("city_code", 0).edit().putString("code", "101010100").commit();
		l = Robolectric.buildActivity(launcher.class).setup().get();
		s = shadowOf(l);
		// Waits for apk_run to hold at least six apps, the launchable ones tv() installs, and for
		// the city field to show the fetched weather.
		Box.until(() -> l.apk_run.get_size() >= 6 && ((TextView) l.findViewById(R.id.cityField)).length() > 0);
	}

	/**
	 * getDrawable returns a new Drawable on each call, but drawables from the same resource share
	 * one ConstantState, so comparing states tells which image is set.
	 */
	boolean lit(int tile, int drawable) {
		return l.findViewById(tile).getBackground().getConstantState() == l.getResources().getDrawable(drawable).getConstantState();
	}

	/**
	 * Exactly one activity may start per action: the second read must be null, so a double launch
	 * fails.
	 */
	void opened(int tile) {
		assertTrue(s.getNextStartedActivity().getComponent().flattenToString().contains(OPENS[tile]));
		assertNull(s.getNextStartedActivity());
	}

	/**
	 * Sends a down event and then an up event, as a remote does.
	 */
	void key(int code) {
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test public void startShowsTilesAndWeatherStartsWelcomeThenChecksUpdate() {
		for (int id : BTN) assertTrue(((Button) l.findViewById(id)).isShown() && ((Button) l.findViewById(id)).getText().length() > 0);
		assertEquals("北京", ((TextView) l.findViewById(R.id.cityField)).getText().toString());
		assertTrue(l.findViewById(R.id.tianqi_touming).isShown());
		assertEquals(Welcome.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		// The update check answers on its own; update_mainTest shows that a dialog means a newer
		// version and a toast means none.
		Box.until(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
		assertTrue(ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
	}

	@Test public void eachTileClickMovesTheHighlightAndOpensItsApp() {
		s.clearNextStartedActivities();
		for (int i = 0; i < 7; i++) {
			l.findViewById(BTN[i]).performClick();
			// Tile i lit and tile i-1 dimmed shows that each click moves a single highlight.
			assertTrue(lit(TILE[i], LIT[i]) && (i == 0 || lit(TILE[i - 1], DIM[i - 1])));
			opened(i);
		}
	}

	@Test public void remoteKeysWrapOpenTheHighlightedTileOnceMenuOpensSettingsBackStays() {
		s.clearNextStartedActivities();
		// LEFT from the start lands on tile 6, and RIGHT from 6 wraps back to tile 0.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(lit(TILE[6], LIT[6]));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(lit(TILE[6], DIM[6]) && lit(TILE[0], LIT[0]));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(lit(TILE[5], LIT[5]) && lit(TILE[0], DIM[0]));
		// CENTER opens the highlighted tile 5. MENU opens the settings, which is also tile 5's
		// target, and opened() still allows only one start each time.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		opened(5);
		key(KeyEvent.KEYCODE_MENU);
		opened(5);
		// BACK must not close the home screen.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(l.isFinishing());
	}
}
