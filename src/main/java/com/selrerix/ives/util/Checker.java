/*
 * Checks about once a day whether this device, identified by the mac string, may keep using the
 * app, and otherwise offers an app upgrade. getChecker returns one shared instance. Its
 * constructor creates the Handler on the UI thread. startCheck runs check, which asks the server
 * through checkLogic and checkServer. A non-positive reply shows a dialog and calls
 * LimitUsing.doLimit; otherwise checkVersion compares the installed version code with the
 * server's. After each check a delayed EXECUTE_CHECK message schedules the next one, until
 * stopCheck clears isRun, the handler and the shared instance.
 */
package com.selrerix.ives.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.fendatro.download.HttpUtil;
import com.fendatro.utils.Config;
import com.szy.update.update_main;

@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError", "ParserError" })
public class Checker {

	// Callback for the limit decision; only doLimit is invoked here, with this checker passed so
	// the receiver can act on it.
	public interface LimitUsing {
		public void doLimit(Checker ck);
		public void unDoLimit(Checker ck);
	}

	// 1000 * 60 * 60 * 24 = 86,400,000 ms, so consecutive checks are one day apart.
	private static long interval = 1000 * 60 * 60 * 24;
	private static int EXECUTE_CHECK = 999;
	private Handler handler;
	private Activity activity;

	private String fileName = "check";
	private String serverAddress = "http://c.service.example:8989/Mobile_Police_service/servlet/ClientLimitServlet?clientmacid=";

	private static Checker checker;

	private String mac = null;
	private String nativeOverTime = null;

	private LimitUsing limitusing;

	// Static and shared: the constructor sets it true and stopCheck sets it false, which stops
	// both startCheck and further rescheduling.
	public static boolean isRun;

	private Checker(Activity activity, String mac,LimitUsing limitusing) {
		this.activity = activity;
		this.limitusing = limitusing;
		this.mac = mac;
		isRun = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created inside runOnUiThread so it binds to the main looper; every rescheduled
				// check therefore runs on the UI thread, network calls included.
				handler = new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						super.dispatchMessage(msg);
						if (msg.what == EXECUTE_CHECK) {
							check();
						}
					}
				};
			}
		});
	}

	// Later calls return the existing instance and ignore their arguments until stopCheck clears
	// it.
	public static Checker getChecker(Activity activity, String mac,LimitUsing limitusing) {
		if (checker == null) {
			checker = new Checker(activity, mac,limitusing);
		}
		return checker;
	}

	public void startCheck() {
		if (isRun) {
			check();
		}
	}

	// The first call runs on the caller's thread. A true result from checkLogic shows the limit
	// dialog; any other result goes to the version check instead.
	private void check() {
		if (checkLogic() ) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					RemindUsers();
				}
			});
		} else {
			checkVersion();
			
		}
		if (isRun) {
			Message msg = new Message();
			msg.what = EXECUTE_CHECK;
			// If the UI-thread Runnable has not yet created the handler, no next check is
			// scheduled.
			if (handler != null) {
				handler.sendMessageDelayed(msg, interval);
			}
		}
	}

	// Clearing the static instance lets the next getChecker call build a fresh checker with new
	// arguments.
	public void stopCheck() {
		isRun = false;
		handler = null;
		checker = null;
	}

	// Returns true only when the network is reported connected, Config.ServerIP answers a ping,
	// and checkServer returns true; any failed step yields false.
	private boolean checkLogic() {
		boolean isRemind = false;
		boolean isConnect = NetCheck.checkNetWorkStatus(activity);
		if (isConnect) {
			isConnect = NetCheck.pingHost(Config.ServerIP);
			if (isConnect) {
				isRemind = checkServer();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				System.out.println("检查结果，是否停用？：：：" + isRemind);
			}
		}

		return isRemind;
	}

	private void showToastOnUI(final String message) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// Appends mac to the service address, sends a GET and parses the trimmed reply as a long. A
	// reply of "0" or "-5" returns true (limit), while "30" returns false. An empty or null mac,
	// or any exception such as a non-numeric reply, also gives false.
	private boolean checkServer() {
		boolean isCanUse = false;
		if (null == mac || mac.equals("")) {
			return false;
		}
		try {
			String info = HttpUtil.queryStringForGet(new StringBuilder(
					serverAddress).append(mac).toString());
			System.out.println("maccccc :" + mac);
			long i = Long.parseLong(info.trim());
			if (i <= 0) {
				return true;
			}
			
		} catch (Exception e) {
			isCanUse = false;
			e.printStackTrace();
			System.out.println("远程检查遇到错误");
		}
		return isCanUse;
	}

	private void RemindUsers() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton("请联系经销商", null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so doLimit still runs if building or showing the dialog throws.
		LimitUsing();
	}

	private void LimitUsing() {
		if (limitusing != null ) {
			limitusing.doLimit(this);
		}

	}

	// Only runs when the installed version code is positive, sending it as the version parameter;
	// the upgrade dialog opens only on an exact match of the fixed apkMessage reply. check ignores
	// the returned flag.
	private boolean checkVersion() {
		int lv = 0;
		boolean needUpgrade = false;
		try {
			lv = getLocalVersion();
			if (lv > 0) {
				String url = "http://203.0.113.10:8989/Mobile_Police_service/servlet/ApkUpdateServlet?name=yunbamanager&version="
						+ lv;
				String info = HttpUtil.queryStringForGet(url);
				if (null != info
						&& info.equals("<apkMessage>有新的版本</apkMessage>")) {
					upgradeAPK();
					needUpgrade = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needUpgrade;
	}

	private void upgradeAPK() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("有新版本,是否升级");
			// Only the positive button starts the download; the negative button just closes the
			// dialog.
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadAPK();
				}
			});
			builder.setNegativeButton("否", null);
			builder.show();

		} catch (Exception e) {
		}
	}

	private void downloadAPK() {
		new update_main(activity).downloadApk("yunbamanager");
	}

	// Reads versionCode of the named package; returns 0 when it is not installed, which makes
	// checkVersion skip the request.
	private int getLocalVersion() {
		int rs = 0;
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo("com.selrerix.activity",
					PackageManager.GET_ACTIVITIES);
			if (pinfo != null) {
				rs = pinfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return rs;
	}

}
