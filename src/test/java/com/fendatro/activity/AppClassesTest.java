/*
 * Drives the app-class screens in Robolectric on a 960x540 landscape TV configuration. Welcome
 * sorts the launchable packages into class lists kept in its static fields, MainActivity shows
 * those lists in a grid, and AppClassMangagerActivity moves one package to another class. Before
 * each test, Box.tv clears those static lists and installs the apps, and a dbHelper seeds four
 * package-to-class rows. Each test runs welcome() before the other screens, because MainActivity,
 * built without the lists, finishes at once and starts Welcome instead.
 */
package com.fendatro.activity;

import static com.fendatro.activity.Box.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.db.dbHelper;
import com.taiyun.appinfo.MainActivity;
import com.weather.app.R;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AppClassesTest {
	/**
	 * tv() must run before the rows are written, so no list built earlier survives. The first test
	 * checks that rows "1", "2", "4" and "3" put QQ, MARKET, SOHU and SET into the child, game,
	 * video and often-used lists.
	 */
	@Before public void apps() {
		tv();
		dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
		db.insert("1", QQ);
		db.insert("2", MARKET);
		db.insert("4", SOHU);
		db.insert("3", SET);
		db.close();
	}

	/**
	 * Sets up Welcome, then waits up to about 10 s, idling the main looper, until it finishes; the
	 * tests read Welcome's lists only after this returns.
	 */
	static void welcome() {
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		until(w::isFinishing);
	}

	/**
	 * getLatestAlertDialog returns the dialog shown most recently, so each call must come right
	 * after the click that opens its menu.
	 */
	static AlertDialog choose(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		return d;
	}

	/**
	 * Each package must land in exactly one class list, while the user list holds every launchable
	 * app.
	 */
	@Test public void welcomeSortsLaunchableAppsByClassLeavingOwnPackageOut() {
		welcome();
		assertEquals(List.of(QQ), names(Welcome.childPackageInfos));
		assertEquals(List.of(MARKET), names(Welcome.gamePackageInfos));
		assertEquals(List.of(SOHU), names(Welcome.videoPackageInfos));
		List<String> often = names(Welcome.offtenusePackageInfos), user = names(Welcome.userPackageInfos);
		assertTrue(often.containsAll(List.of(SET, FM)) && user.containsAll(List.of(QQ, SOHU, MARKET, SET, FM)));
		// QQ is excluded from often-used because it has a class of its own; OWN and the
		// non-launchable com.service must appear in no list.
		assertFalse(often.contains(QQ) || often.contains(OWN) || user.contains(OWN) || user.contains("com.service"));
		// com.weather.app is not installed by tv(), yet must appear exactly once in both lists; a
		// duplicate entry would make a count of 2.
		assertEquals(List.of(1, 1), List.of(Collections.frequency(often, "com.weather.app"), Collections.frequency(user, "com.weather.app")));
	}

	@Test public void allAppsGridSwitchesClassAndItsItemsOpenShowDetailsAndUninstall() {
		// create() alone, with no lists built, makes MainActivity finish and start Welcome, as the
		// next two asserts check.
		MainActivity n = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(n.isFinishing());
		assertEquals(Welcome.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		welcome();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity f = c.get();
		GridView g = f.findViewById(R.id.maingrid);
		// The game button swaps the grid's adapter to the game list, whose first entry is MARKET.
		f.findViewById(R.id.game).performClick();
		assertEquals(MARKET, names(((Fendatro.GridViewAdapter) g.getAdapter()).pkInfos).get(0));
		// An item click opens a menu: item 0 launches the app, item 1 shows its details and item 2
		// uninstalls it, as the asserts below check.
		g.performItemClick(null, 0, 0);
		choose(0);
		assertEquals(MARKET, pkg(shadowOf(f).getNextStartedActivity()));
		// The indices used next come from offtenusePackageInfos, so the grid must show that list
		// again after pause and resume.
		c.pause().resume();
		int i = names(Welcome.offtenusePackageInfos).indexOf(FM);
		g.performItemClick(null, i, i);
		choose(0);
		assertEquals(FM, pkg(shadowOf(f).getNextStartedActivity()));
		g.performItemClick(null, i, i);
		choose(1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(FM));
		g.performItemClick(null, i, i);
		choose(2);
		Intent del = shadowOf(f).getNextStartedActivity();
		// Gives "" when the action is not ACTION_DELETE, so the assert cannot pass on a matching
		// data string alone.
		assertEquals("package:" + FM, del.getAction().equals(Intent.ACTION_DELETE) ? del.getDataString() : "");
		// With FM gone from the package manager, resume rebuilds the lists; until waits for the
		// latest dialog to close before the lists are read.
		shadowOf(f.getPackageManager()).removePackage(FM);
		c.pause().resume();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(names(Welcome.offtenusePackageInfos).contains(FM));
		// List equality compares elements, so the grid must hold the same packages as the rebuilt
		// often-used list.
		assertEquals(Welcome.offtenusePackageInfos, ((Fendatro.GridViewAdapter) g.getAdapter()).pkInfos);
		// The settings menu offers the system settings at item 0 and the class manager at item 1.
		f.findViewById(R.id.setting).performClick();
		choose(0);
		assertEquals("com.android.settings.Settings", shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		f.findViewById(R.id.setting).performClick();
		choose(1);
		assertEquals(AppClassMangagerActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A class click with no app selected only shows a toast. After FM is picked from the list,
	 * which must show userPackageInfos in that order, the label reads 未分类, and the last class
	 * clicked is the one shown.
	 */
	@Test public void classManagerStoresThePickedClassAndReturnOrBackRebuildsLists() {
		welcome();
		AppClassMangagerActivity m = Robolectric.buildActivity(AppClassMangagerActivity.class).setup().get();
		m.findViewById(R.id.game).performClick();
		assertEquals("请先选择一个应用!", ShadowToast.getTextOfLatestToast());
		int i = names(Welcome.userPackageInfos).indexOf(FM);
		((ListView) m.findViewById(R.id.listview)).performItemClick(null, i, i);
		TextView cls = m.findViewById(R.id.classname);
		assertEquals("未分类", cls.getText().toString());
		m.findViewById(R.id.game).performClick();
		m.findViewById(R.id.video).performClick();
		assertEquals("分类：我的影音", cls.getText().toString());
		// Returning finishes the manager and rebuilds the lists, with FM now only in videos and no
		// longer among often-used apps.
		m.findViewById(R.id.returnclass).performClick();
		until(m::isFinishing);
		assertTrue(names(Welcome.videoPackageInfos).contains(FM));
		assertFalse(names(Welcome.gamePackageInfos).contains(FM) || names(Welcome.offtenusePackageInfos).contains(FM));
		m = Robolectric.buildActivity(AppClassMangagerActivity.class).setup().get();
		// With the video list nulled, a BACK press must rebuild it rather than keep the old list.
		Welcome.videoPackageInfos = null;
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(m::isFinishing);
		assertTrue(m.isFinishing() && names(Welcome.videoPackageInfos).contains(FM));
	}
}
