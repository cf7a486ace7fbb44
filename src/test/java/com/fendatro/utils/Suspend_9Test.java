/*
 * Tests Suspend_9's advert overlay, a window added through the WindowManager rather than part of
 * an activity's layout, by finding it among the shadow window manager's views. Each test builds a
 * bare Activity for the overlay to use. Images load and clicks are counted off the UI thread, so
 * the tests wait with Box.until and read click counters from the servlet through HttpUtil.
 */
package com.fendatro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.fendatro.activity.Box;
import com.fendatro.download.HttpUtil;
import com.weather.app.R;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Suspend_9Test {
	Activity a;

	@BeforeClass public static void server() { StandIn.ensureRunning(); }
	@Before public void setUp() { a = Robolectric.buildActivity(Activity.class).setup().get(); }

	/**
	 * Every view the shadow window manager holds at the moment, dialogs included.
	 */
	List<View> views() {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) a.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	// Other windows (an earlier test's dialogs) may come and go: the overlay is the one with the adverts
	View overlay() {
		// Returns null once the overlay has been removed.
		for (View v : views()) if (v.findViewById(R.id.suspendadvert) != null) return v;
		return null;
	}

	View show() throws Exception {
		// showAdvertDialog returns before the overlay is added, hence the wait.
		new Suspend_9(a).showAdvertDialog();
		Box.until(() -> overlay() != null);
		assertNotNull(overlay());
		return overlay();
	}

	@Test public void overlayShowsNineImagesAndClickOpensAnAdvert() throws Exception {
		View v = show();
		int[] ids = { R.id.imview1, R.id.imview2, R.id.imview3, R.id.imview4, R.id.imview5, R.id.imview6, R.id.imview7, R.id.imview8, R.id.imview9 };
		// The images come in off the UI thread, in order
		Box.until(() -> ((ImageView) v.findViewById(R.id.imview9)).getDrawable() != null);
		for (int id : ids) assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap());
		// Reads the click counts of adverts 1 to 3 before the click; b is indexed by advert id.
		String u = Config.webUrl + "UpdateGuangaoClickCountServlet?id=";
		int[] b = new int[4];
		// Each read through this servlet also adds one to the count, which the later check allows
		// for.
		for (int k = 1; k < 4; k++) b[k] = Integer.parseInt(HttpUtil.queryStringForGet(u + k));
		v.findViewById(R.id.suspendadvert).performClick();
		assertNull(overlay());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString(), i.getDataString().matches("http://www\\.example\\.(com/ad1|org/ad2|net/ad3)"));
		// The advert id is the URL's last digit: ".../ad2" gives '2' - '0' = 2.
		int id = i.getDataString().charAt(i.getDataString().length() - 1) - '0';
		// The click is counted off the UI thread; each of these reads counts one more too
		int[] reads = { 0 };
		// Example with b[id] = 5: if the click has landed, the first poll returns 7 = 5+2+0. If
		// not, it returns 6, reads becomes 1, and the next poll after the click returns 8 = 5+2+1.
		// reads[0]++ runs after each comparison, so the final read expects one more.
		Box.until(() -> Integer.parseInt(HttpUtil.queryStringForGet(u + id)) == b[id] + 2 + reads[0]++);
		assertEquals(b[id] + 2 + reads[0], Integer.parseInt(HttpUtil.queryStringForGet(u + id)));
	}

	@Test public void closeRemovesOverlay() throws Exception {
		show().findViewById(R.id.suspendclose).performClick();
		assertNull(overlay());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test public void aShowWithoutNetworkLeavesTheNextOneFree() throws Exception {
		ConnectivityManager m = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager cm = shadowOf(m);
		NetworkInfo net = m.getActiveNetworkInfo();
		// The original NetworkInfo is kept so that the same one can be restored.
		cm.setActiveNetworkInfo(null);
		Suspend_9 s = new Suspend_9(a);
		s.showAdvertDialog();
		// Gives the networkless run time to find no network before the network is restored.
		Thread.sleep(500);
		cm.setActiveNetworkInfo(net);
		// Asked again until the first, networkless, run has ended and a second one shows
		Box.until(() -> { if (overlay() != null) return true; s.showAdvertDialog(); return false; });
		assertNotNull(overlay());
		// Closing the overlay keeps it out of the window views of a later test.
		overlay().findViewById(R.id.suspendclose).performClick();
	}
}
