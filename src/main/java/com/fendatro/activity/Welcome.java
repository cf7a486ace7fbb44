/*
 * Builds, on a background thread, the static app lists that other screens read: each launchable
 * activity's package, in display-name order, filed under the class id the database holds for it.
 * onCreate opens the database and starts run(). run posts message 2 to the handler, which closes
 * the database and finishes the screen, so the database is open only between those two points.
 */
package com.fendatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.fendatro.db.dbHelper;
import com.weather.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Start screen that builds the shared app lists the launcher screens read: the launchable apps,
 * sorted by name, sorted into the class each has in the database. Finishes once they are filled.
 */
public class Welcome extends Activity implements Runnable {
	/**
	 * Null until run() first completes; each is then replaced by a list built locally.
	 */
	public static List<PackageInfo> userPackageInfos;
	public static List<PackageInfo> childPackageInfos;
	public static List<PackageInfo> gamePackageInfos;
	public static List<PackageInfo> videoPackageInfos;
	public static List<PackageInfo> offtenusePackageInfos;

	private dbHelper db;

	/**
	 * Created on the main thread, so message 2 from the worker is handled there, after every
	 * database read in run().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				db.close();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		db = new dbHelper(this);
		new Thread(this).start();
	}

	/** Fills the lists by the rules of AppClassMangagerActivity.run, then tells the handler. */
	@Override
	public void run() {
		PackageManager pm = getPackageManager();
		// This flag also returns packages that were removed but kept their data; only those with a
		// launcher activity survive the matching below.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<PackageInfo> user = new ArrayList<PackageInfo>();
		List<PackageInfo> child = new ArrayList<PackageInfo>();
		List<PackageInfo> game = new ArrayList<PackageInfo>();
		List<PackageInfo> video = new ArrayList<PackageInfo>();
		List<PackageInfo> often = new ArrayList<PackageInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		// Sorting the launcher activities first is what puts every list in name order.
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo reInfo : resolveInfos) {
			// The break after a match stops the scan at the first installed package with that
			// name.
			for (PackageInfo temp : packageInfos) {
				if (!temp.packageName.equals(reInfo.activityInfo.packageName)) {
					continue;
				}
				if (temp.packageName.equals("com.android.rockchip")) {
					often.add(temp);
					user.add(temp);
					break;
				}
				// An unclassified package gets "" and falls to the often list unless it is this
				// app's own package. For example, own package with "1" goes to child only, and
				// another package with "" goes to often and user.
				boolean own = temp.packageName.equals("com.fendatro.activity");
				String classID = db.selectClassByPackageName(temp.packageName);
				if (classID.equals("1")) {
					child.add(temp);
				} else if (classID.equals("2")) {
					game.add(temp);
				} else if (classID.equals("4")) {
					video.add(temp);
				} else if (classID.equals("3") || !own) {
					often.add(temp);
				}
				if (!own) {
					user.add(temp);
				}
				break;
			}
		}
		// Filled locally and assigned only when complete, so readers get no half-built list from
		// this pass.
		userPackageInfos = user;
		childPackageInfos = child;
		gamePackageInfos = game;
		videoPackageInfos = video;
		offtenusePackageInfos = often;
		handler.sendEmptyMessage(2);
	}
}
