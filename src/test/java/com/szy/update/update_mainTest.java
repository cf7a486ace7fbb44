/*
 * Tests the update check that the launcher starts on its own. When the server offers a newer
 * version, a dialog's positive button downloads the APK under a progress dialog and then asks the
 * system to install it. With the app's versionCode raised to 2, only a toast appears. After each
 * test Box.settle waits for the check's threads.
 */
package com.szy.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.fendatro.activity.Box;
import com.fendatro.activity.launcher;
import com.weather.app.R;
import java.io.File;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-tvdpi")
public class update_mainTest {
	@BeforeClass public static void server() { StandIn.ensureRunning(); }
	@After public void settle() { Box.settle(); }

	@Test public void launcherOffersNewerVersionDownloadsAndInstalls() throws Exception {
		final launcher l = Robolectric.buildActivity(launcher.class).setup().get();
		// The check runs in the background, so its dialog appears only after until has idled the
		// looper.
		Box.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(l.getString(R.string.soft_update_info), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work so that the progress dialog becomes the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog p = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(p.findViewById(R.id.update_progress));
		final Intent[] i = new Intent[1];
		// Skips started activities that are not ACTION_VIEW, such as the Welcome screen the
		// launcher starts first.
		Box.until(() -> (i[0] = shadowOf(l).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(i[0].getAction()));
		assertEquals("application/vnd.android.package-archive", i[0].getType());
		File apk = new File(i[0].getData().getPath());
		assertEquals("com.weather.app.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// The progress dialog is dismissed by the time the install intent goes out.
		assertFalse(p.isShowing());
	}

	@Test public void noNewerVersionToasts() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pi = pm.getPackageInfo("com.weather.app", 0);
		// Reinstalling the same PackageInfo with versionCode 2 leaves nothing newer to offer, so
		// the launcher shows the soft_update_no toast.
		pi.versionCode = 2;
		shadowOf(pm).installPackage(pi);
		final String no = RuntimeEnvironment.getApplication().getString(R.string.soft_update_no);
		Robolectric.buildActivity(launcher.class).setup();
		Box.until(() -> no.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(no, ShadowToast.getTextOfLatestToast());
		// No dialog was shown at all, not even one shown before the toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
