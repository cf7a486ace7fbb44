/*
 * Acts as a landscape home screen that shows app icons in a grid, taken from the category lists
 * that Welcome holds in static fields. Category buttons swap the grid's list and record which list
 * is shown in curClassID, so a tap indexes the same list. Tapping an icon offers open, details or
 * uninstall. Starting an uninstall clears the uninstall flag, so the next onResume opens the
 * database and runs run() on a worker thread to rebuild every list. When the rebuild ends, the
 * handler dismisses the dialog, closes the database and shows the often-use list. The settings
 * button leads to the system settings or to the category manager.
 */
package com.fendatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.db.dbHelper;
import com.fendatro.download.AsyncImageLoader1;
import com.fendatro.utils.APKUtil;
import com.weather.app.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Fendatro extends Activity implements View.OnClickListener, Runnable,
		AdapterView.OnItemClickListener {

	Button settingBtn;
	Button fendatroBtn;
	Button intetnetBtn;
	Button oftenUseBtn;
	Button gameBtn;
	Button appBoxBtn;
	Button videoBtn;
	InputStream stream;
	Thread thread;
	GridView gv;
	AsyncImageLoader1 loader;
	private ProgressDialog pd;
	private dbHelper db;
	/**
	 * 1 is child, 2 is game, 3 is often-use and 4 is video. onItemClick must read the list
	 * matching what the grid shows, or positions point at the wrong app.
	 */
	private int curClassID;
	/**
	 * False means an uninstall screen was launched, so the lists must be rebuilt on the next
	 * onResume. The handler sets it back to true after the rebuild.
	 */
	private boolean uninstall=true;
	
	/**
	 * Created on the main thread, so message 2 from the worker thread is handled on the UI thread.
	 * That is where the grid and dialog may be touched.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				pd.dismiss();
				db.close();
				gv.setAdapter(new GridViewAdapter(Fendatro.this,
						Welcome.offtenusePackageInfos));
				uninstall=true;
			}
		};
	};

	/**
	 * Returns true for every key, so no key (Back included) reaches the default handling. The home
	 * case does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME: {
			break;
		}
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Each category case sets curClassID before swapping the adapter, so item clicks read the
		// same list. A null list leaves the grid as it was.
		case R.id.paradise:
			this.curClassID=1;
			if (Welcome.childPackageInfos != null) {
				gv.setAdapter(new GridViewAdapter(this,
						Welcome.childPackageInfos));
			}
			break;
		case R.id.game:
			this.curClassID=2;
			if (Welcome.gamePackageInfos != null) {
				gv.setAdapter(new GridViewAdapter(this, Welcome.gamePackageInfos));
			}
			break;
		case R.id.myvideo:
			this.curClassID=4;
			if (Welcome.videoPackageInfos != null) {
				gv.setAdapter(new GridViewAdapter(this,
						Welcome.videoPackageInfos));
			}
			break;
		case R.id.user:
			this.curClassID=3;
			if (Welcome.offtenusePackageInfos != null) {
				gv.setAdapter(new GridViewAdapter(this,
						Welcome.offtenusePackageInfos));
			}
			break;
		case R.id.internet:
			// Opens a fixed web address with whatever app handles viewing that URI.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.baidu.com")));
			break;
		case R.id.elebaomarket:
            // Passes a fixed package name to APKUtil.openApplication.
            APKUtil.openApplication(Fendatro.this, this.getPackageManager(), "com.yingyonghui.market");
            break;
		case R.id.setting:
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("\u95ab\u590b\u5ae8");
            builder.setItems(R.array.settings, new DialogInterface.OnClickListener(){
            	public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the system Settings activity by explicit component. Item 1
                    // opens the category manager, which rebuilds the shared lists before it
                    // finishes.
                    switch(which){
                          case 0:
                               Intent intent=new Intent();
                               ComponentName componentName=new ComponentName("com.android.settings", "com.android.settings.Settings");
                               intent.setComponent(componentName);      
                               startActivity(intent);           
                               break;
                          case 1:
                              //跳转到分类设置页
                              Intent intent2 = new Intent(Fendatro.this, AppClassMangagerActivity.class);
                              startActivity(intent2);  
                              break;
                    }
                    
                    
                       
               }
            });
            builder.setNegativeButton("鍙栨秷", null).create().show();
            break;
		}
		// Runs after every click, including ones that only opened another screen or a dialog.
		gv.postInvalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制为横屏
		setContentView(R.layout.main_launcher);
		
		gv = (GridView) findViewById(R.id.maingrid);
		// A null often-use list means Welcome has not built the lists yet. The app then goes back
		// to Welcome and closes itself.
		if (Welcome.offtenusePackageInfos != null) {
			this.curClassID=3;
			gv.setAdapter(new GridViewAdapter(this,Welcome.offtenusePackageInfos));
			gv.setOnItemClickListener(this);
		} else {
			Intent intent = new Intent(this, Welcome.class);
			startActivity(intent);
			this.finish();
		}
		loader = new AsyncImageLoader1();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		PackageInfo tempPkInfo = null;
		// The default branch is reached only if curClassID is not 1 to 4. onCreate and onResume
		// both set it to 3.
		switch (this.curClassID) {
		case 1:
			tempPkInfo = Welcome.childPackageInfos.get(position);
			break;
		case 2:
			tempPkInfo = Welcome.gamePackageInfos.get(position);
			break;
		case 3:
			tempPkInfo = Welcome.offtenusePackageInfos.get(position);
			break;
		case 4:
			tempPkInfo = Welcome.videoPackageInfos.get(position);
			break;
		default:
			tempPkInfo = Welcome.userPackageInfos.get(position);
		
		}
		System.out.println("tempInfo:" + tempPkInfo.packageName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u95ab\u590b\u5ae8");
		// The listener is an anonymous inner class, so it needs a final local copy of the chosen
		// package.
		final PackageInfo info = tempPkInfo;
		builder.setItems(R.array.choice, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Open failures are caught here and reported with a toast and a stack trace.
					try {

						String packageName = info.packageName;
						APKUtil.openApplication(Fendatro.this, Fendatro.this
								.getPackageManager(), packageName);

					} catch (Exception e) {
						Toast.makeText(Fendatro.this, "\u7ecb\u5b2a\u7c2d\u93b5\u64b3\u7d11\u9351\u6d2a\u654a",
								2).show();
						e.printStackTrace();
					}
					break;
				case 1:
					showAppDetail(info);
					break;
				case 2:
					// Sends the standard delete action with a package URI, so the system asks the
					// user to confirm the uninstall.
					Uri packageUri = Uri.parse("package:" + info.packageName);
		            Intent deleteIntent = new Intent();
		            deleteIntent.setAction("android.intent.action.DELETE");
		            deleteIntent.setData(packageUri);
		            Fendatro.this.startActivityForResult(deleteIntent, 0);
					// onResume runs again when the uninstall screen closes. This flag makes it
					// rebuild the lists, whether or not the user confirmed.
					uninstall=false;
					break;

				}
			}
		});
		builder.setNegativeButton("鍙栨秷", null).create().show();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// On every resume the grid is reset to the often-use list and curClassID to 3 to match.
		// Changes made in the category manager therefore show on return.
		gv.setAdapter(new GridViewAdapter(this, Welcome.offtenusePackageInfos));
		this.curClassID=3;
		if(!uninstall){
			// The database is opened just before the thread starts, because run() queries it and
			// the handler closes it afterwards.
			db = new dbHelper(this);
			pd = ProgressDialog.show(this, "\u7487\u98ce\u25e2\u934a\ufffd..",
					"\u59dd\uff45\u6e6a\u93c7\u5b58\u67ca\u6434\u65c2\u6564\u9352\u55d9\u88ab\u93c1\u7248\u5d41...", true, false);
			// 开一个子线程获取数据
			Thread t = new Thread(this);
			t.start();
		}
	}

	/**
	 * 显示应用程序详细信息 对话框
	 */
	private void showAppDetail(PackageInfo packageInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u7487\ufe3e\u7c8f\u6dc7\u2103\u4f05");
		// The dialog text lists the label, package name, versionCode and versionName, each after a
		// fixed caption.
		StringBuffer message = new StringBuffer();
		message.append("\u7ecb\u5b2a\u7c2d\u935a\u5d87\u041e"
				+ packageInfo.applicationInfo.loadLabel(this.getPackageManager()));
		message.append("\n \u9356\u546d\u6095:" + packageInfo.packageName);
		message.append("\n \u9417\u581f\u6e70\u9359\ufffd" + packageInfo.versionCode);
		message.append("\n \u9417\u581f\u6e70\u935a\ufffd" + packageInfo.versionName);
		builder.setMessage(message.toString());
		builder.setIcon(packageInfo.applicationInfo.loadIcon(this
				.getPackageManager()));
		builder.setPositiveButton("\u7ead\ue1bc\u757e", null).create().show();
	}

	@Override
	public void run() {
		// 通过PackageManager,获得所有的应用程序
		List<PackageInfo> packageInfos = this.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		// 初始化用户应用列表
		Welcome.userPackageInfos = new ArrayList<PackageInfo>();
		Welcome.childPackageInfos = new ArrayList<PackageInfo>();
		Welcome.gamePackageInfos = new ArrayList<PackageInfo>();
		Welcome.videoPackageInfos = new ArrayList<PackageInfo>();
		Welcome.offtenusePackageInfos = new ArrayList<PackageInfo>();
		// Unlike the category manager's rebuild, this scans every installed package directly, with
		// no launcher query and no sorting. The lists keep the package manager's order.
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo temp = packageInfos.get(i);
			ApplicationInfo appInfo = temp.applicationInfo;
			String packageName = appInfo.packageName;

			boolean flag = false;
			// This package is always added to the often-use and full lists and skips the
			// system-app filter.
			if (temp.packageName.equals("com.android.rockchip")) {
				Welcome.offtenusePackageInfos.add(temp);

				Welcome.userPackageInfos.add(temp);
				continue;
			}
			// Only updated system apps and non-system apps pass. For example, a preinstalled app
			// never updated has FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP clear, so flag stays
			// false and it is skipped.
			if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				// 已更新过的系统应用

				flag = true;

			} else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// 非系统应用
				flag = true;
			}

			if (flag) {
				// The same ID-to-list mapping as the category manager; an unassigned or unknown ID
				// falls to often-use.
				String classID = db.selectClassByPackageName(packageName);
				if (classID.equals("1")) {
					Welcome.childPackageInfos.add(temp);
				} else if (classID.equals("2")) {
					Welcome.gamePackageInfos.add(temp);
				} else if (classID.equals("3")) {
					Welcome.offtenusePackageInfos.add(temp);
				} else if (classID.equals("4")) {
					Welcome.videoPackageInfos.add(temp);
				} else {
					if (!temp.packageName.equals("com.fendatro.activity")) {
						Welcome.offtenusePackageInfos.add(temp);
					}
				}

				// This app's own package is kept out of the full list but may still appear in a
				// category list.
				if (!temp.packageName.equals("com.fendatro.activity")) {
					Welcome.userPackageInfos.add(temp);
				}

			}

		}
		// Hands control to the UI thread, which closes the database opened in onResume.
		handler.sendEmptyMessage(2);
	}

	class GridViewAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<PackageInfo> pkInfos;

		public GridViewAdapter(Context context, List<PackageInfo> packageInfos) {
			this.inflater = LayoutInflater.from(context);
			this.pkInfos = packageInfos;
			System.out.println("now size:" + pkInfos.size());
		}

		public int getCount() {
			return pkInfos.size();
		}

		public Object getItem(int position) {
			return pkInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("add :" + position);
			// A new cell is inflated for each call and convertView is ignored. The label and icon
			// are reloaded from PackageManager every time.
			View view = inflater.inflate(R.layout.maingrid, null);
			TextView tv = (TextView) view.findViewById(R.id.maintext);
			ImageView iv = (ImageView) view.findViewById(R.id.mainimage);
			tv.setText(pkInfos.get(position).applicationInfo
					.loadLabel(Fendatro.this.getPackageManager()));
			iv.setImageDrawable(pkInfos.get(position).applicationInfo
					.loadIcon(Fendatro.this.getPackageManager()));
			return view;
		}

	}
}
