/*
 * Helpers shared by the Robolectric tests. tv() clears Welcome's static lists and fills the shadow
 * PackageManager with a fixed set of TV apps. until() and settle() wait for work done on other
 * threads. names() and pkg() turn results into package names for asserts.
 */
package com.fendatro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A TV box's apps in the shadow PackageManager, and bounded waits. */
public class Box {
	/**
	 * Package names that tv() installs; OWN is the package of these activities, which Welcome is
	 * expected to leave out.
	 */
	public static final String QQ = "com.tencent.qqlive", SOHU = "com.sohu.live", MARKET = "com.yingyonghui.market",
			SET = "com.android.settings", FM = "com.fm", OWN = "com.fendatro.activity";

	public static void tv() {
		// Nulling the lists means no test sees lists that an earlier test built.
		Welcome.userPackageInfos = Welcome.childPackageInfos = Welcome.gamePackageInfos = null;
		Welcome.videoPackageInfos = Welcome.offtenusePackageInfos = null;
		app(QQ, "QQLive", true);
		app(SOHU, "搜狐直播", true);
		app(MARKET, "安卓市场", true);
		app(SET, "设置", true);
		app(FM, "文件管理器", true);
		app(OWN, "Fendatro", true);
		// Installed with no launcher activity, so the tests can check that a package that cannot
		// be launched is skipped.
		app("com.service", "Service", false);
	}

	/**
	 * The label is set as nonLocalizedLabel. A launchable app also gets activity pkg.Main with a
	 * MAIN/LAUNCHER filter, so launcher-intent queries find it.
	 */
	public static void app(String pkg, String label, boolean launchable) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager s = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		s.installPackage(p);
		if (launchable) {
			ComponentName c = new ComponentName(pkg, pkg + ".Main");
			s.addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			// addIntentFilterForActivity declares a checked exception, which is rethrown unchecked
			// so callers need no throws clause.
			try { s.addIntentFilterForActivity(c, f); } catch (Exception e) { throw new RuntimeException(e); }
		}
	}

	public static void until(BooleanSupplier done) {
		// The condition is checked before each sleep, so this returns at once if it already holds.
		// At most 200 rounds of 50 ms make about 10 s, and a timeout returns silently, which is
		// why callers assert the condition again afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try { Thread.sleep(50); } catch (InterruptedException e) { }
			// Tasks that background threads post to the main thread run only when the looper is
			// idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits out the launchers' update checks and weather fetches, so that none posts its answer into the next test. */
	public static void settle() {
		// At most 100 rounds of 50 ms, about 5 s; unlike until, this never idles the looper.
		for (int i = 0; i < 100 && updating(); i++) {
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	static boolean updating() {
		// Walks every live thread's stack. A frame in a class whose name starts with
		// update_main's, or in launcher's run or a setWeatherSituation lambda, counts as work
		// still running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement f : stack) {
				if (f.getClassName().startsWith("com.szy.update.update_main")
						|| f.getClassName().equals(launcher.class.getName()) && f.getMethodName().matches("run|lambda\\$setWeatherSituation.*")) return true;
			}
		}
		return false;
	}

	public static List<String> names(List<PackageInfo> l) {
		List<String> r = new ArrayList<String>();
		for (PackageInfo p : l) r.add(p.packageName);
		return r;
	}

	public static String pkg(Intent i) {
		return i.getComponent().getPackageName();
	}
}
