/*
 * Lets the user assign a category (1 to 4) to each launchable app and then rebuilds the shared app
 * lists held in static fields of Welcome. The list view shows Welcome.userPackageInfos, and
 * tapping a row selects that package and shows its current category. The four category buttons
 * replace the package's row in dbHelper. Back or the return button starts run() on a worker thread
 * behind a progress dialog. run() re-sorts every launchable package into Welcome's lists and then
 * sends message 2, so the handler closes the database and finishes the activity.
 */
package com.fendatro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.db.dbHelper;
import com.weather.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppClassMangagerActivity extends Activity implements Runnable,AdapterView.OnItemClickListener ,View.OnClickListener{
	/**
	 * Captured once from Welcome in onCreate, and list positions index into it. run() assigns new
	 * lists to Welcome, but this field keeps pointing at the earlier list.
	 */
	private List<PackageInfo> userPackageInfos;
	private Button fendatroBtn;
	private Button gameBtn;
	private Button softBtn;
	private Button videoBtn;
	private Button returnBtn;
	private dbHelper db;
	/**
	 * Set only by onItemClick. While it is null, the category buttons show a toast instead of
	 * writing to the database.
	 */
	private String curPackageName;
	private TextView classtv;
	private ListView lv;
	private ProgressDialog pd;
	//更新界面和关闭进度
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1 && userPackageInfos!=null){
			lv.setAdapter(new ListViewAdapter(AppClassMangagerActivity.this,userPackageInfos));
			}
			if(msg.what==2){	
				pd.dismiss();
				// The database is closed only here, after run() has done all its lookups; finish()
				// then returns to the calling screen.
				db.close();		
				finish();
		}
		};
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );//强制为横屏	
		setContentView(R.layout.classsetting);
		lv = (ListView)findViewById(R.id.listview);
		fendatroBtn=(Button)findViewById(R.id.fendatro);
		gameBtn=(Button)findViewById(R.id.game);
		softBtn=(Button)findViewById(R.id.soft);
		videoBtn=(Button)findViewById(R.id.video);
		returnBtn=(Button)findViewById(R.id.returnclass);
		fendatroBtn.setOnClickListener(this);
		gameBtn.setOnClickListener(this);
		softBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		userPackageInfos=Welcome.userPackageInfos;
		// The message is queued, so the adapter is set after onCreate returns; if Welcome has no
		// list yet, the list stays empty.
		handler.sendEmptyMessage(1);
		db = new dbHelper(this);
		lv.setOnItemClickListener(this);
		
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key press returns true and is consumed. Only Back does anything: it starts the
		// same rebuild as the return button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			pd = ProgressDialog.show(this, "请稍候...", "正在更新应用分类数据...", true, false);
			// 开一个子线程获取数据
			Thread t = new Thread(this);
			t.start();
	
		}
		}
		return true;
	}




	@Override
	public void run() {
		// Runs on the worker thread started by Back or the return button. It reads both the
		// installed packages and the launcher activities so that only apps with a launcher entry
		// are sorted into lists.
		List<PackageInfo> packageInfos = this.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		// 初始化用户应用列表
		Welcome.userPackageInfos = new ArrayList<PackageInfo>();
		// The lists are new objects, so adapters built earlier keep showing the old contents until
		// they are rebuilt.
		Welcome.childPackageInfos = new ArrayList<PackageInfo>();
		Welcome.gamePackageInfos = new ArrayList<PackageInfo>();
		Welcome.videoPackageInfos = new ArrayList<PackageInfo>();
		Welcome.offtenusePackageInfos = new ArrayList<PackageInfo>();
		
		PackageManager pm = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher entries are sorted by display name, so each rebuilt list follows that
		// order.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_UNINSTALLED_PACKAGES);
	
		// 按名称排序
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		
		//挑出直接可以启动的软件
		for (ResolveInfo reInfo : resolveInfos) {
			String pkgName = reInfo.activityInfo.packageName;// 获得应用程序的包名

			// Linear scan for the package owning this launcher entry; break stops at the first
			// match. A package with two launcher activities is matched once per entry and is
			// therefore added twice.
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo temp = packageInfos.get(i);
				String packageName = temp.applicationInfo.packageName;

				if (pkgName.equals(packageName)) {
					// This package always goes to the often-use and full lists, without a database
					// lookup.
					if (temp.packageName
							.equals("com.android.rockchip")) {
						Welcome.offtenusePackageInfos.add(temp);
						Welcome.userPackageInfos.add(temp);
						break;
					}
					// Category IDs map to lists: "1" child, "2" game, "3" often-use, "4" video.
					// For example, an app never assigned gets an ID other than these and falls to
					// often-use.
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
						// This app's own package never lands in often-use by default, but an
						// explicit category still places it.
						if (!temp.packageName
								.equals("com.fendatro.activity")) {
							Welcome.offtenusePackageInfos.add(temp);
						}
					}
					// This app's own package is left out of the full list, so it cannot be picked
					// on this screen.
					if (!temp.packageName.equals("com.fendatro.activity")) {
						Welcome.userPackageInfos.add(temp);
					}
					break;
				}
			}
		}
		// Hands control back to the UI thread to dismiss the dialog and finish.
		handler.sendEmptyMessage(2);

		
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is valid here because the adapter was built from this same list.
		PackageInfo tempPkInfo = userPackageInfos.get(position);
		curPackageName=tempPkInfo.packageName;
		TextView apptv=(TextView)this.findViewById(R.id.appname);
		classtv=(TextView)this.findViewById(R.id.classname);
		apptv.setText(tempPkInfo.applicationInfo.loadLabel(this.getPackageManager()));
		// The label is read back from the database rather than assumed, so it shows what is
		// actually stored.
		classtv.setText(this.getClassIdChineseName(db.selectClassByPackageName(curPackageName)));

	}




	@Override
	public void onClick(View v) {


		// classtv and curPackageName are both set in onItemClick, so classtv is assigned whenever
		// this check passes.
		if(curPackageName==null||curPackageName.equals("")){
			//需要先选择一个应用
			Toast.makeText(this, "请先选择一个应用!", 3).show();

		}else{
			if(v==fendatroBtn){
				// Delete, then insert, so the package keeps a single category row. The label is
				// then refreshed from the database.
				db.deleteByPackageName(curPackageName);
				db.insert("1", curPackageName);
				classtv.setText(this.getClassIdChineseName(db.selectClassByPackageName(curPackageName)));
			}else if(v==gameBtn){
				db.deleteByPackageName(curPackageName);
				db.insert("2", curPackageName);
				classtv.setText(this.getClassIdChineseName(db.selectClassByPackageName(curPackageName)));
			}else if(v==softBtn){
				db.deleteByPackageName(curPackageName);
				db.insert("3", curPackageName);
				classtv.setText(this.getClassIdChineseName(db.selectClassByPackageName(curPackageName)));
			}else if(v==videoBtn){
				db.deleteByPackageName(curPackageName);
				db.insert("4", curPackageName);
				classtv.setText(this.getClassIdChineseName(db.selectClassByPackageName(curPackageName)));
			}			
		}
		// Checked outside the selection test, so the return button works even when nothing is
		// selected.
		if(v==returnBtn){
			pd = ProgressDialog.show(this, "请稍候...", "正在更新应用分类数据...", true, false);
			// 开一个子线程获取数据
			Thread t = new Thread(this);
			t.start();
		}
	
	}


	/**
	 * 通过classId获取中文分类名称
	 */
	public String getClassIdChineseName(String classId) {
		// Any ID other than "1" to "4", including an unassigned one, maps to the unclassified
		// label.
		if (classId.equals("1"))
			return "分类：儿童乐园";
		else if (classId.equals("2"))
			return "分类：游戏中心";
		else if (classId.equals("3"))
			return "分类：常用软件";
		else if (classId.equals("4"))
			return "分类：我的影音";
		else
			return "未分类";
	}

	
	// 应用列表ListView适配器
	class ListViewAdapter extends BaseAdapter {

		Context context;
		List<PackageInfo> pkInfos;

		public ListViewAdapter(Context ct, List<PackageInfo> packageInfos) {
			this.pkInfos = packageInfos;
			this.context = ct;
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
			// A new row is inflated on every call and convertView is not reused. The label and
			// icon are loaded through PackageManager each time.
			View view = View.inflate(context, R.layout.lv_item, null);
			TextView tv_appname = (TextView) view
					.findViewById(R.id.lv_item_appname);
			ImageView iv = (ImageView) view.findViewById(R.id.lv_icon);
			tv_appname.setText(pkInfos.get(position).applicationInfo
					.loadLabel(AppClassMangagerActivity.this.getPackageManager()));
			iv.setImageDrawable(pkInfos.get(position).applicationInfo
					.loadIcon(AppClassMangagerActivity.this.getPackageManager()));
			return view;
		}
	}

}
