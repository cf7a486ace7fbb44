/*
 * Robolectric tests of the WQBrowser activity. Each test builds it through setup() with a url
 * extra and an optional closeable extra, then checks the loaded page, the close buttons, the
 * progress overlay, the localised menu, and the menu and back-key actions. Helpers collect buttons
 * from the view tree, fake a two-page history in the shadow web view and send key events through
 * the decor view.
 */
package com.bravator.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WQBrowserTest {
	/**
	 * ShadowWebView only records these URLs, so no server is needed.
	 */
	static final String A = "http://127.0.0.1:8989/a", B = "http://127.0.0.1:8989/b";

	static WQBrowser open(String url, Boolean closeable) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WQBrowser.class).putExtra("url", url);
		// Null leaves the extra out, to test WQBrowser's default.
		if (closeable != null) i.putExtra("closeable", closeable.booleanValue());
		return Robolectric.buildActivity(WQBrowser.class, i).setup().get();
	}

	static List<Button> buttons(View v, List<Button> out) {
		if (v instanceof Button) out.add((Button) v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test public void loadsTheUrlOrItsFallback() {
		assertEquals(A, shadowOf(open(A, null).webView).getLastLoadedUrl());
		// An invalid URL must be replaced by the fallback address.
		assertEquals("http://www.bravator.com", shadowOf(open("not a url", null).webView).getLastLoadedUrl());
	}

	@Test public void closeButtonsUnlessNotCloseable() {
		// closeable false gives no buttons at all. The default gives one in the progress overlay
		// and a second, visible one whose click finishes the browser.
		assertTrue(buttons(open(A, false).getWindow().getDecorView(), new ArrayList<Button>()).isEmpty());
		WQBrowser b = open(A, null);
		assertEquals(1, buttons(b.progressLayout, new ArrayList<Button>()).size());
		List<Button> all = buttons(b.getWindow().getDecorView(), new ArrayList<Button>());
		assertEquals(2, all.size());
		assertTrue(all.get(1).isShown() && all.get(1).performClick());
		assertTrue(b.isFinishing());
	}

	@Test public void progressAt100ShowsThePage() {
		WQBrowser b = open(A, null);
		shadowOf(b.webView).getWebChromeClient().onProgressChanged(b.webView, 40);
		assertEquals(40, b.topProgressBar.getProgress());
		assertEquals(40, b.bottomProgressBar.getProgress());
		// Below 100 the overlay stays and the page is still GONE.
		assertTrue(b.progressLayout.isShown() && b.webView.getVisibility() == View.GONE);
		shadowOf(b.webView).getWebChromeClient().onProgressChanged(b.webView, 100);
		assertTrue(!b.progressLayout.isShown() && b.webView.isShown());
	}

	@Test public void menuInTheDeviceLanguage() {
		// The qualifiers are set before each open, so the activity is built in that locale; each
		// expected string joins all item titles in order.
		String[] q = { "zh-rCN", "zh-rTW", "en" };
		String[] want = { "后退前进刷新外部浏览退出", "後退前進刷新外部瀏覽退出", "BackForwardRefreshOuter BrowserExit" };
		for (int k = 0; k < 3; k++) {
			RuntimeEnvironment.setQualifiers(q[k]);
			Menu m = menu(open(A, null));
			String s = "";
			for (int i = 0; i < m.size(); i++) s += m.getItem(i).getTitle();
			assertEquals(want[k], s);
		}
	}

	@Test public void menuActions() {
		WQBrowser b = open(A, null);
		ShadowWebView w = visit(b);
		Menu m = menu(b);
		// Item ids, as the assertions show: 1 back, 2 forward, 4 refresh, 5 outer browser, and 3
		// exit, tried last because it finishes the activity.
		m.performIdentifierAction(1, 0);
		assertEquals(A, b.webView.getUrl());
		m.performIdentifierAction(2, 0);
		assertEquals(B, b.webView.getUrl());
		m.performIdentifierAction(4, 0);
		assertEquals(1, w.getReloadInvocations());
		m.performIdentifierAction(5, 0);
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(B, i.getDataString());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(b.isFinishing());
		m.performIdentifierAction(3, 0);
		assertTrue(b.isFinishing());
	}

	@Test public void backWalksHistoryBeforeLeaving() {
		WQBrowser b = open(A, null);
		visit(b);
		// With history A then B, the first back returns to A and the second leaves.
		key(b, KeyEvent.KEYCODE_BACK);
		assertEquals(A, b.webView.getUrl());
		assertFalse(b.isFinishing());
		key(b, KeyEvent.KEYCODE_BACK);
		assertTrue(b.isFinishing());
	}

	static ShadowWebView visit(WQBrowser b) {
		ShadowWebView w = shadowOf(b.webView);
		// B is pushed last, so it is the current page.
		w.pushEntryToHistory(A);
		w.pushEntryToHistory(B);
		return w;
	}

	static void key(WQBrowser b, int code) {
		// Both down and up are sent, so the test holds whichever one the activity handles.
		b.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		b.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static Menu menu(WQBrowser b) {
		// The menu key makes Robolectric build the options menu, which the shadow then returns.
		key(b, KeyEvent.KEYCODE_MENU);
		return shadowOf(b).getOptionsMenu();
	}
}
