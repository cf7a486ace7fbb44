/*
 * Checks the update service for a newer build of this app and downloads and installs APKs, moving
 * between worker threads and the main thread through one Handler. update() asks on a worker and
 * posts CHECKED. A yes shows a dialog whose button calls downloadApk, which streams the file on
 * another worker, posting DOWNLOAD progress and then DOWNLOAD_FINISH. The cancelUpdate flag links
 * the cancel button, the download loop and failure handling.
 */
package com.szy.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendatro.download.HttpUtil;
import com.fendatro.utils.Config;
import com.weather.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Software update: asks the update service whether a newer version of this app exists, and
 * downloads and installs an app's APK. Made on the UI thread, where its handler runs.
 */
public class update_main {
	private static final int CHECKED = 1;
	private static final int DOWNLOAD = 2;
	private static final int DOWNLOAD_FINISH = 3;

	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Set by the cancel button or an IOException and read by the download thread; when true,
	 * DOWNLOAD_FINISH carries null and nothing is installed.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Handler() binds to the constructing thread's looper, so dialogs and toasts need this object
	 * built on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				if (msg.arg1 == 1) {
					showNoticeDialog();
				} else {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// A null file means cancelled or failed: only the dialog closes.
				if (msg.obj != null) {
					installApk((File) msg.obj);
				}
				break;
			}
		}
	};

	public update_main(Context context) {
		this.mContext = context;
	}

	/** Asks the update service off the main thread, by the protocol of Checker.checkVersion. */
	public void update() {
		new Thread() {
			public void run() {
				// Stays 0 if the own package lookup fails, and the request still goes out with
				// version=0.
				int versionCode = 0;
				try {
					versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String info = HttpUtil.queryStringForGet(Config.webUrl + "ApkUpdateServlet?name="
						+ mContext.getPackageName() + "&version=" + versionCode);
				// Only an exact whole-body match counts, so HttpUtil's network-error text means no
				// update.
				boolean newer = info.equals("<apkMessage>有新的版本</apkMessage>");
				mHandler.obtainMessage(CHECKED, newer ? 1 : 0, 0).sendToTarget();
			}
		}.start();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downloadApk(mContext.getPackageName());
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, null);
		builder.create().show();
	}

	/** Shows the progress while the named app's APK downloads, then starts its install. */
	public void downloadApk(final String name) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Reset so an earlier cancel does not end this download at once.
		cancelUpdate = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				File apk = new File(Environment.getExternalStorageDirectory(), name + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Config.webUrl
							+ "ApkDownloadServlet?name=" + name).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					// cancelUpdate is checked before each read, so a cancel stops at the next 4 KB
					// chunk and leaves a partial file.
					for (int n; !cancelUpdate && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						count += n;
						// For example, 2048 of 8192 bytes gives 25. 100L keeps count*100 from
						// overflowing int past about 21 MB, and an unknown length (-1) reports 0.
						mHandler.obtainMessage(DOWNLOAD, length > 0 ? (int) (count * 100L / length) : 0, 0).sendToTarget();
					}
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					cancelUpdate = true;
				}
				mHandler.obtainMessage(DOWNLOAD_FINISH, cancelUpdate ? null : apk).sendToTarget();
			}
		}.start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
