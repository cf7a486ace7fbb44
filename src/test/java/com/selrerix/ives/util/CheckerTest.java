/*
 * Tests Checker started with a MAC address. A refused MAC calls the LimitUsing callback, counted
 * in limits, and the check repeats daily; an empty MAC brings no limit and offers an upgrade
 * instead. tearDown stops each checker so its daily repeat does not carry into another test.
 */
package com.selrerix.ives.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.fendatro.activity.Box;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CheckerTest {
	Activity a;
	Checker ck;
	int limits;
	/**
	 * Counts doLimit calls only; unDoLimit does nothing.
	 */
	Checker.LimitUsing lu = new Checker.LimitUsing() {
		public void doLimit(Checker c) { limits++; }
		public void unDoLimit(Checker c) {}
	};

	@BeforeClass public static void server() { StandIn.ensureRunning(); }
	@Before public void setUp() { a = Robolectric.buildActivity(Activity.class).setup().get(); }
	@After public void tearDown() { ck.stopCheck(); }

	@Test public void refusedLicenceTellsUserLimitsAndChecksDaily() {
		ck = Checker.getChecker(a, "00:11:22:33:44:55", lu);
		ck.startCheck();
		// limits is already 1 right after startCheck, so the first check completes before that
		// call returns.
		assertEquals(1, limits);
		assertEquals("请联系经销商", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// 23 hours of main-looper time bring no new check; one more hour, 24 in all, brings the
		// second doLimit.
		ShadowLooper.idleMainLooper(23, TimeUnit.HOURS);
		assertEquals(1, limits);
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
		assertEquals(2, limits);
	}

	@Test public void withoutMacItOffersTheUpgradeAndInstallsIt() throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.selrerix.activity";
		pi.versionCode = 1;
		// With com.selrerix.activity installed at versionCode 1, the test expects the upgrade
		// dialog.
		shadowOf(a.getPackageManager()).installPackage(pi);
		ck = Checker.getChecker(a, "", lu);
		ck.startCheck();
		assertEquals(0, limits);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] i = new Intent[1];
		// The download runs off the UI thread; the install intent comes once the file
		// yunbamanager.apk is ready.
		Box.until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		assertTrue(i[0].getData().getPath().endsWith("/yunbamanager.apk"));
	}
}
