/*
 * Tests open_apk, which lists the launchable apps on a background thread and looks them up for the
 * launcher's tiles, and checks that destroying the launcher stops that thread. The apps come from
 * Box.app plus one ResolveInfo with a styled label. Results are read only after get_size shows
 * that the thread has found the apps.
 */
package com.jalvafen.open_apk;

import static com.fendatro.activity.Box.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;

import com.fendatro.activity.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenApkTest {
	@Test public void lookupsFallBackCheckApkLaunchesByNameAndDeskSlotsCopyApps() {
		app("tv.b", "搜狐电视直播B", true);
		app("tv.a", "搜狐电视直播A", true);
		app("mk", "Market", true);
		app(FM, "FileManager", true);
		Activity c = Robolectric.buildActivity(Activity.class).setup().get();
		// Its label is a SpannableString, not a String, and addResolveInfoForIntent makes it
		// appear in launcher queries.
		ResolveInfo styled = new ResolveInfo();
		styled.activityInfo = new ActivityInfo();
		styled.activityInfo.applicationInfo = new ApplicationInfo();
		styled.activityInfo.packageName = styled.activityInfo.name = "styled";
		styled.nonLocalizedLabel = new SpannableString("Styled");
		shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);
		open_apk a = new open_apk(c);
		// At least five: the four apps above plus the styled entry.
		until(() -> a.get_size() >= 5);
		// Without SOHU installed, result_zhibo returns tv.b; an app labelled Market gives
		// result_shichang nothing.
		assertEquals("tv.b", pkg(a.result_zhibo()));
		assertNull(a.result_shichang());
		assertEquals(FM, pkg(a.result_file_explor()));
		int n = a.get_size();
		app(SOHU, "搜狐直播", true);
		// The thread keeps refreshing: once SOHU is installed, it appears and then takes priority
		// over tv.b.
		until(() -> a.get_size() > n);
		assertEquals(SOHU, pkg(a.result_zhibo()));
		// check_apk gives 0 for empty text and for 打开微信, and 1 for 开启FileM, for which it also
		// launches FM.
		assertEquals(0, a.check_apk("") + a.check_apk("打开微信"));
		assertEquals(1, a.check_apk("开启FileM"));
		assertEquals(FM, pkg(shadowOf(c).getNextStartedActivity()));
		a.desk_listAppInfo_init();
		// Desk slot 59 stays empty until desk_list_item_init copies app 0 into it; assertSame
		// shows that the same Intent object is shared.
		assertNull(a.get_desk_intent(59));
		a.desk_list_item_init(0, 59);
		assertEquals(a.get_pkgname(0), a.get_desk_pkgname(59));
		assertSame(a.get_intent(0), a.get_desk_intent(59));
	}

	@Test public void launcherDestroyEndsItsRefreshThread() {
		ActivityController<launcher> c = Robolectric.buildActivity(launcher.class).setup();
		open_apk a = c.get().apk_run;
		c.destroy();
		// destroy alone must stop apk_run.thread; settle then waits out the launcher's other
		// threads.
		until(() -> !a.thread.isAlive());
		assertFalse(a.thread.isAlive());
		settle();
	}
}
