/*
 * Landscape home screen with a strip of seven menu tiles and a weather panel. The tile buttons,
 * DPAD left/right and DPAD center all read and write the shared field move, which records the
 * highlighted tile, and most tiles launch intents that open_apk supplies. At startup
 * tianqi_xianshi does one of three things: it opens the city picker when no city is saved, shows
 * cached weather from store_weather while it is still valid, or fetches fresh weather on a
 * background thread. Both activities started for result come back through onActivityResult, which
 * rechecks the saved city. A worker thread started in onCreate waits one second and then posts
 * START_0 to mHandler, which runs update.update() on the main thread.
 */
package com.fendatro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.utils.Suspend;
import com.fendatro.utils.Suspend_9;
import com.jalvafen.open_apk.open_apk;
import com.szy.update.update_main;
import com.taiyun.appinfo.MainActivity;
import com.weather.app.R;
import com.weather.app.SetCityActivity;
import com.weather.utils.WebAccessTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tile button and as the Runnable for the delayed update
 * trigger.
 */
public class launcher extends Activity implements View.OnClickListener,Runnable {
	/**
	 * Supplies the launch intents for most tiles. It is created in onCreate and stopped in
	 * onDestroy, so click and key handlers may only run between those two calls.
	 */
	public open_apk apk_run;
	public static final String WALLPAPER_FILE = "wallpaper_file";

	public static final String STORE_WEATHER = "store_weather";

	Suspend_9 suspend_9;
	Suspend suspend;
	update_main update;
	/**
	 * Starts at 1 and is set to 2 whenever the app list, settings or file-manager entry is opened,
	 * by click or by the center key.
	 */
	int reset_gg = 1;
	int dianji_int = 0;
	// Selected menu entry: 0 = none, 100..106 = index into the menu arrays plus 100
	int move = 0;
	/**
	 * The three arrays are parallel: index move - 100 picks the tile layout, its highlighted (_1)
	 * background and its normal (_0) background. Each array holds seven entries, one for each case
	 * 100..106.
	 */
	private int db_menu_rel[] = { R.id.wangluoshipin, R.id.zhibo,
			R.id.quanbuyingyong, R.id.yingyongshichang, R.id.internet,
			R.id.shezhi,R.id.ziyuanguanli };
	private int db_rel_bg_1[] = { R.drawable.wangluoshipin_1,
			R.drawable.zhibo_1, R.drawable.quanbuyingyong_1,
			R.drawable.yingyongshichang_1, R.drawable.internet_1,
			R.drawable.shezhi_1,R.drawable.ziyuanguanli_1, };
	private int db_rel_bg_0[] = { R.drawable.wangluoshipin_0,
			R.drawable.zhibo_0, R.drawable.quanbuyingyong_0,
			R.drawable.yingyongshichang_0, R.drawable.internet_0,
			R.drawable.shezhi_0,R.drawable.ziyuanguanli_0 };
	
	/**
	 * Only START_0 is sent by run() and handled by mHandler.
	 */
	private static final int START_0 = 0;
	private static final int START_1 = 1;
	private static final int START_2 = 2;
	private static final int START_3 = 3;
	private static final int START_4 = 4;
	private static final int START_5 = 5;
	private static final int START_6 = 6;
	
	

	ImageView imView1 ;
	ImageView imView2 ;
	ImageView imView3 ;
	ImageView imView4 ;
	ImageView imView5 ;
	ImageView imView6 ;
	ImageView imView7 ;
	ImageView imView8 ;
	ImageView imView9 ;
	/**
	 * Loaded into all nine ad image views by dianji_gg.
	 */
	String imageUrl = "http://pic5.nipic.com/20100106/3412972_221222048615_2.jpg";

	
	/**
	 * Created while the activity is built on the main thread, so it binds to that thread's looper
	 * and handleMessage runs there even when run() posts from a worker thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == START_0)
			{
				update.update(); 
			}
			
			super.handleMessage(msg);
		}
	};
    @Override
protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Locks the screen to landscape before the layout is inflated.
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
    	setContentView(R.layout.main_0);
    	
    
        // Opens Welcome when its static package list has not been filled yet. Setup below still
        // continues, and the launcher stays beneath Welcome in the back stack.
        if((Welcome.offtenusePackageInfos==null))
        {
	        Intent intent=new Intent(launcher.this,Welcome.class);
	        startActivity(intent);
        }
        
        // Must exist before any click or key handler runs, because all of them call apk_run.
        apk_run = new open_apk(this);
        update = new update_main(launcher.this);

    	Button Button_shipin =(Button)findViewById(R.id.menu_shipin_touming);
        Button Button_zhibo =(Button)findViewById(R.id.menu_zhibo_touming);
        Button Button_yingyong =(Button)findViewById(R.id.menu_yingyong_touming);
        Button Button_shichang =(Button)findViewById(R.id.menu_shichang_touming);
        Button Button_intertnet =(Button)findViewById(R.id.menu_internet_touming);
        Button Button_shezhi =(Button)findViewById(R.id.shezhi_touming);
        Button Button_ziyuan=(Button)findViewById(R.id.menu_ziyuan_touming);
        Button button_tianqi_touming=(Button)findViewById(R.id.tianqi_touming);
       
        Button_shipin.setOnClickListener(this);
        Button_zhibo.setOnClickListener(this);
        Button_yingyong.setOnClickListener(this);
        Button_shichang.setOnClickListener(this);
        Button_intertnet.setOnClickListener(this);
        Button_shezhi.setOnClickListener(this);
        Button_ziyuan.setOnClickListener(this);
        button_tianqi_touming.setOnClickListener(this);
    	// May start SetCityActivity for result, or a background weather fetch.
    	tianqi_xianshi();

        // Runs run() on a new thread, which posts START_0 one second later.
        new Thread(this).start();
    }
@Override
public void onRestart()
{
	super.onRestart();
}

@Override
protected void onDestroy()
{
	apk_run.stop();
	super.onDestroy();
}

/**
 * Chooses where the weather panel's data comes from: the city picker, the cache, or the network.
 */
public void tianqi_xianshi(){
	// The path is fixed to the com.weather.app data directory. Once any preferences file of that
	// package is written, including WALLPAPER_FILE below, the directory exists and later starts no
	// longer count as a first run.
	String path="/data/data/com.weather.app/shared_prefs/";
	File dir=new File(path);
	boolean isFirstRun = false;
	// No preferences directory yet: first run, store the default wallpaper
	if(!dir.exists())
	{
		SharedPreferences.Editor localEditor = this.getSharedPreferences(WALLPAPER_FILE, Context.MODE_PRIVATE).edit(); 
		// Stores a drawable id under the key "wellpaper", so readers must use exactly that
		// spelling.
		localEditor.putInt("wellpaper", R.drawable.app_bg02);
		localEditor.commit();
		  isFirstRun=true;
	}

	String city_code = this.getSharedPreferences("city_code", Context.MODE_PRIVATE).getString("code", "");
	
	if(city_code == null || city_code.trim().length() == 0){
    	Intent intent = new Intent(this, SetCityActivity.class);
    	intent.putExtra("isFirstRun", isFirstRun);
    	// Uses request code 0. The result arrives in onActivityResult, which ignores the code and
    	// checks the saved city again.
    	startActivityForResult(intent, 0);
    }else{
    	SharedPreferences shared = this.getSharedPreferences("store_weather", Context.MODE_PRIVATE);
    	long nowTime = System.currentTimeMillis();
    	
    	// Defaults to nowTime when nothing is cached, so validTime > nowTime is false and a fetch
    	// follows. Example: weather cached at 10:00 is valid until 15:00, so a start at 14:59
    	// reuses it and a start at 15:00 fetches again.
    	long validTime = shared.getLong("validTime", nowTime);
    	
    	// Use the cached weather while it is still valid
    	if(validTime > nowTime){
    		this.setWeatherSituation(shared);
    	}else{
    		this.setWeatherSituation(city_code);
    	}
    	
    }
    
}




		/**
		 * Each tile button first moves the highlight to its entry (100..106) through
		 * xianshi_datubiao, then launches the same target the center key opens for that entry. The
		 * weather button leaves the highlight untouched.
		 */
		@Override
		public void onClick(View view) {
			
			Intent intent_shichang;
			Intent intent_zhibo;
			Intent intent;
			Intent intent_shezhi;
			Intent intent_file_explor;
			Intent intent_qqlive;
			switch (view.getId()) {
			
			case R.id.menu_shichang_touming:
				xianshi_datubiao(103);
				// When open_apk returns null, only the highlight changes.
				intent_shichang = apk_run.result_shichang();
				if (intent_shichang != null) {
					startActivity(intent_shichang);
				}
				break;
			case R.id.menu_yingyong_touming:
				xianshi_datubiao(102);
				reset_gg = 2;
				intent = new Intent(launcher.this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_zhibo_touming:
				xianshi_datubiao(101);
				intent_zhibo = apk_run.result_zhibo();
				if (intent_zhibo != null) {
					startActivity(intent_zhibo);
				}
				break;
			case R.id.menu_shipin_touming:
				xianshi_datubiao(100);
				 intent_qqlive = apk_run.result_qqlive();
				if (intent_qqlive != null) {
					startActivity(intent_qqlive);
				}
				break;
			case R.id.menu_internet_touming:
				xianshi_datubiao(104);
				// Names the platform browser activity by package and class. startActivity throws
				// ActivityNotFoundException when no such activity is installed.
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.hao123.com");
				intent1.setData(content_url);
				intent1.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(intent1);
				break;
			case R.id.shezhi_touming:
				reset_gg = 2;
				xianshi_datubiao(105);
				intent_shezhi = apk_run.result_settings();
				
				if (intent_shezhi != null) {
					startActivity(intent_shezhi);
				}
				break;
			case R.id.menu_ziyuan_touming:
				xianshi_datubiao(106);
				
				 intent_file_explor = apk_run.result_file_explor();
				if (intent_file_explor != null) {
					startActivity(intent_file_explor);
				}
				reset_gg = 2;
				break;
			
			// Opens the weather screen for result, so onActivityResult refreshes the panel when it
			// returns.
			case R.id.tianqi_touming:
			
				Intent intent11 = new Intent(this, com.weather.app.MainActivity.class);
				startActivityForResult(intent11, 0);
				
				break;
			default:
				break;
			}

		}
		/**
		 * Looks up the tile layout by id and replaces its whole background. Used to switch a tile
		 * between its normal and highlighted artwork.
		 */
		public void set_rel_bg(int rel_id, int drawable_id) {

			RelativeLayout tile_rel = (RelativeLayout) findViewById(rel_id);
			Resources res = getResources();
			Drawable drawable = res.getDrawable(drawable_id);
			tile_rel.setBackgroundDrawable(drawable);

		}
		

		/**
		 * Handles the center key before normal dispatch. Returning true consumes the key-down so
		 * views never see it, while the matching key-up fails the ACTION_DOWN test and still goes
		 * through super.
		 */
		public boolean dispatchKeyEvent(KeyEvent event) {
			Intent intent_zhibo;
			Intent intent;
			Intent intent_shichang;
			Intent intent_shezhi;
			Intent intent_file_explor;
			Intent intent_qqlive;
			
			// DPAD center opens the currently selected menu entry, once per press
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// With move at 0 (no tile chosen yet) the default branch runs and the event goes
				// on to super.
				switch (move) {
				case 100:
					 intent_qqlive = apk_run.result_qqlive();
					if (intent_qqlive != null) {
						startActivity(intent_qqlive);
					}
					return true;
					
				case 101:
					intent_zhibo = apk_run.result_zhibo();
					if (intent_zhibo != null) {
						startActivity(intent_zhibo);
					}
					return true;
				case 102:
					
					intent = new Intent(launcher.this, MainActivity.class);
					startActivity(intent);
					
					reset_gg = 2;
					return true;
				case 103:
					intent_shichang = apk_run.result_shichang();
					if (intent_shichang != null) {
						startActivity(intent_shichang);
					}
					return true;
				case 104:
					Intent intent1 = new Intent();
					intent1.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://www.hao123.com");
					intent1.setData(content_url);
					intent1
							.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
					startActivity(intent1);
					return true;

				case 105:
					intent_shezhi = apk_run.result_settings();
					if (intent_shezhi != null) {
						startActivity(intent_shezhi);
					}

					reset_gg = 2;
					return true;
					
				case 106:
					 intent_file_explor = apk_run.result_file_explor();
					if (intent_file_explor != null) {
						startActivity(intent_file_explor);
					}
					reset_gg = 2;
					
					
					return true;
				default:
					break;
				}
			}

			return super.dispatchKeyEvent(event);

		}

		/**
		 * Menu opens settings and, like Back, reaches the final return true, so both keys are
		 * consumed. Left and right move the highlight and then still pass the key to the default
		 * handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Intent intent_shezhi;
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				intent_shezhi = apk_run.result_settings();
				if (intent_shezhi != null) {
					startActivity(intent_shezhi);
				}
				
			}else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is consumed so the launcher is never left
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				menu_db_Left();
				return super.onKeyDown(keyCode, event);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				menu_db_Right();
				return super.onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		/**
		 * Moves the highlight one tile left and wraps 100 to 106. With nothing selected, the first
		 * press picks 106, the last tile. Example: from move 102, tile 2 returns to _0, move
		 * becomes 101, and tile 1 gets _1.
		 */
		public void menu_db_Left() {
			if (move == 0) {
				move = 106;
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_1[move - 100]);
			} else {
				// The current tile is reset before move changes. move must be 100..106 here, or
				// the array index falls outside the seven entries.
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_0[move - 100]);
				switch (move) {
				case 100:
					move = 106;
					break;
				case 101:
					move = 100;
					break;
				case 102:
					move = 101;
					break;
				case 103:
					move = 102;
					break;
				case 104:
					move = 103;
					break;
				case 105:
					move = 104;
					break;
				case 106:
					move = 105;
					break;
				default:
					break;
				}
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_1[move - 100]);
			}
		}

		/**
		 * Moves the highlight one tile right and wraps 106 to 100. With nothing selected, the
		 * first press picks 100, the first tile.
		 */
		public void menu_db_Right() {
			if (move == 0) {
				move = 100;
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_1[move - 100]);
			} else {
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_0[move - 100]);
				switch (move) {
				case 100:
					move = 101;
					break;
				case 101:
					move = 102;
					break;
				case 102:
					move = 103;
					break;
				case 103:
					move = 104;
					break;
				case 104:
					move = 105;
					break;
				case 105:
					move = 106;
					break;
				case 106:
					move = 100;
					break;
				default:
					break;
				}
				set_rel_bg(db_menu_rel[move - 100], db_rel_bg_1[move - 100]);
			}
		}

		/**
		 * Jumps the highlight straight to move_0, which must be in 100..106. With nothing
		 * selected, tile 100 is treated as current. Example: with move 0 and move_0 104, tile 0 is
		 * set to _0 and tile 4 to _1.
		 */
		public void xianshi_datubiao(int move_0) {

			if (move == 0) {
				move = 100;
			}
			set_rel_bg(db_menu_rel[move - 100], db_rel_bg_0[move - 100]);
			move = move_0;
			set_rel_bg(db_menu_rel[move - 100], db_rel_bg_1[move - 100]);
		}
		
	
/**
 * Returns 0 on every call.
 */
int guanggao2_zhanshi(){
	
	return 0;
	
}

/**
 * Queries the ad service through sendGet and returns 0xFF on every path.
 */
int guanggao2_jianche(){
	 String url = "http://192.168.1.246:8888/ELBServcie/adQueryAction.action?macid=12345678&mark=2";
	 String guanggao1_str =  sendGet(url, null);
     // sendGet yields "" rather than null when the request fails, so indexOf simply returns -1
     // here.
     if(guanggao1_str.indexOf("success") != -1){
    	 int len = guanggao1_str.indexOf("success");
    	 // Keeps the reply from the first "success" through its end.
    	 String guanggao1_str_data = guanggao1_str.substring(len, guanggao1_str.length());
    	 guanggao1_str_data.indexOf("true");
     }
	
	return 0xFF;
	
}  
// Sends a GET request and returns the response body, each line prefixed with "\n"
public static String sendGet(String url, String params) {  
    String result = "";  
    BufferedReader in = null;  
    try {  
        String urlNameString = params == null ? url : url + "?" + params;  
        URL realUrl = new URL(urlNameString);  
        URLConnection connection = realUrl.openConnection();  
        connection.setRequestProperty("accept", "*/*");  
        connection.setRequestProperty("connection", "Keep-Alive");  
        connection.setRequestProperty("user-agent",  
               "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");  
        connection.connect();  
        // Prints each response header name with its list of values to standard output.
        Map<String, List<String>> map = connection.getHeaderFields();  
        for (String key : map.keySet()) {  
            System.out.println(key + "--->" + map.get(key));  
        }  
        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));  
        String line;  
        while ((line = in.readLine()) != null) {  
            result += "\n" + line;  
        }  
    } catch (Exception e) {  
        System.out.println("发送GET请求出现异常！" + e);  
        e.printStackTrace();  
    }  
    finally {  
        // Closes the reader on success and on failure, and a failing close is only printed.
        try {  
            if (in != null) {  
                in.close();  
            }  
        } catch (IOException ex) {  
            ex.printStackTrace();  
        }  
    }  
    return result;
}
/**
 * Fetches the same image nine times, one request per view, on whichever thread calls this method.
 */
public void dianji_gg()
{
	  imView1 = (ImageView) findViewById(R.id.imview1);
	  imView1.setImageBitmap(returnBitMap(imageUrl)); 
	  
	   imView2 = (ImageView) findViewById(R.id.imview2);
		  imView2.setImageBitmap(returnBitMap(imageUrl));
		  imView3 = (ImageView) findViewById(R.id.imview3);
		  imView3.setImageBitmap(returnBitMap(imageUrl));
		  imView4 = (ImageView) findViewById(R.id.imview4);
		  imView4.setImageBitmap(returnBitMap(imageUrl));
		   imView5 = (ImageView) findViewById(R.id.imview5);
			 imView5.setImageBitmap(returnBitMap(imageUrl));
			  imView6 = (ImageView) findViewById(R.id.imview6);
			  imView6.setImageBitmap(returnBitMap(imageUrl));
			  imView7 = (ImageView) findViewById(R.id.imview7);
			  imView7.setImageBitmap(returnBitMap(imageUrl));
			  imView8 = (ImageView) findViewById(R.id.imview8);
			  imView8.setImageBitmap(returnBitMap(imageUrl));
			  imView9 = (ImageView) findViewById(R.id.imview9);
			  imView9.setImageBitmap(returnBitMap(imageUrl));
}
	
 /**
  * Returns the decoded bitmap, or null when an IOException occurs or the stream does not decode as
  * an image.
  */
 public Bitmap returnBitMap(String url) {
	 URL myFileUrl = null;
	 Bitmap bitmap = null;
	 try {
	 myFileUrl = new URL(url);
	 }
	 catch (MalformedURLException e) {
	 e.printStackTrace();
	 }
	 try {
	 HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	 conn.setDoInput(true);
	 conn.connect();
	 InputStream is = conn.getInputStream();
	 bitmap = BitmapFactory.decodeStream(is);
	 is.close();
	 }
	 catch (IOException e) {
	 e.printStackTrace();
	 }
	 
	 return bitmap;
	 } 
	public void run() {
	// Trigger the update check one second after start
	try
	{
		// An interrupt during the sleep skips the message, so no update check happens.
		Thread.sleep(1000);
		// Handing the message to mHandler makes update.update() run on the main thread instead of
		// this worker thread.
		Message startAcitiyMsg = new Message();
		startAcitiyMsg.what = START_0;	
		mHandler.sendMessage(startAcitiyMsg);
	}
	catch (InterruptedException e)
	{
		e.printStackTrace();
	}

	}
	
    /**
     * Both requests made with code 0 (city picker and weather screen) land here, and only the
     * saved city decides the outcome. With no city after returning, the launcher closes. A result
     * carrying updateWeather=true triggers a refetch; otherwise, including when data is null, the
     * panel is repainted from the cache, which may be empty.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		String city_code = this.getSharedPreferences("city_code", Context.MODE_PRIVATE).getString("code", "");
		
		if(city_code == null || city_code.trim().length() == 0){
			this.finish();
		}else{
			if(data != null && data.getBooleanExtra("updateWeather", false)){
				this.setWeatherSituation(city_code);
			}else{
				SharedPreferences shared = this.getSharedPreferences("store_weather", Context.MODE_PRIVATE);
				this.setWeatherSituation(shared);
			}
		}
		
	}
    
	/**
	 * Each field is shown at once but only written to store_weather by the single commit at the
	 * end. A JSONException partway leaves the earlier views updated while nothing is cached. A
	 * null page leaves the panel unchanged. The page is fetched off the UI thread, and the panel
	 * and cache are filled on it, unless another city has been saved meanwhile.
	 */
	public void setWeatherSituation(String city_code){
		// The city code becomes the page name in the request path.
		String strUrl = "http://m.weather.com.cn/data/" + city_code + ".html";
		
		WebAccessTools webTool = new WebAccessTools(this);
		// Only the download runs on the new thread; webTool was created on the calling thread.
		new Thread(() -> {
		String page = webTool.getWebContent(strUrl);
		runOnUiThread(() -> {
		if(page != null && city_code.equals(this.getSharedPreferences("city_code", Context.MODE_PRIVATE).getString("code", ""))){
			try {
				JSONObject jsonRoot = new JSONObject(page);
				// Each field is read from the weatherinfo object, and a missing key throws
				// JSONException at the point it is read.
				JSONObject weatherInfo = jsonRoot.getJSONObject("weatherinfo");
				
				SharedPreferences.Editor editor =  this.getSharedPreferences("store_weather", Context.MODE_PRIVATE).edit();
				
				String info = weatherInfo.getString("city");
				TextView text = (TextView) findViewById(R.id.cityField);
				text.setText(info);
				editor.putString("city", info);
				
				info = weatherInfo.getString("date_y");
				// Example: date_y "X" and week "Y" give "X(Y)".
				info += "(" + weatherInfo.getString("week") + ")";
				
				text = (TextView) findViewById(R.id.date_y);
				text.setText(info);
				editor.putString("date_y", info);
				
				info = weatherInfo.getString("date");
				text = (TextView) findViewById(R.id.date);
				text.setText(info);
				editor.putString("date", info);
				
				info = weatherInfo.getString("temp1");
				text = (TextView) findViewById(R.id.currentTemp);
				text.setText(info);
				editor.putString("temp1", info);
				
				info = weatherInfo.getString("weather1");
				text = (TextView) findViewById(R.id.currentWeather);
				text.setText(info);
				editor.putString("weather1", info);
				
				info = weatherInfo.getString("img_title1");
				ImageView imageView = (ImageView) findViewById(R.id.weather_icon01);
				// The cache stores the resolved drawable id rather than the condition text, so the
				// cached repaint needs no lookup.
				int weather_icon = launcher.getWeatherBitMapResource(info);
				imageView.setImageResource(weather_icon);
				editor.putInt("img_title1", weather_icon);
				
				info = weatherInfo.getString("wind1");
				text = (TextView) findViewById(R.id.currentWind);
				text.setText(info);
				editor.putString("wind1", info);
				
				info = weatherInfo.getString("index_d");
				text = (TextView) findViewById(R.id.index_d);
				text.setText(info);
				editor.putString("index_d", info);

				// Cached weather stays valid for five hours
				long validTime = System.currentTimeMillis() + 1000 * 60 * 60 * 5;
				editor.putLong("validTime", validTime);
				// commit writes synchronously on the UI thread, and its boolean result is not
				// checked.
				editor.commit();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		});
		}).start();
	}
	
	/**
	 * Repaints the panel from store_weather alone, without network access. A missing key shows as
	 * empty text, and the icon id defaults to 0 when none was cached.
	 */
	public void setWeatherSituation(SharedPreferences shared){
		
		String info = shared.getString("city", "");
		TextView text = (TextView) findViewById(R.id.cityField);
		text.setText(info);
		
		info = shared.getString("date_y", "");
		text = (TextView) findViewById(R.id.date_y);
		text.setText(info);
		
		info = shared.getString("date", "");
		text = (TextView) findViewById(R.id.date);
		text.setText(info);
		
		info = shared.getString("temp1", "");
		text = (TextView) findViewById(R.id.currentTemp);
		text.setText(info);
		
		info = shared.getString("weather1", "");
		text = (TextView) findViewById(R.id.currentWeather);
		text.setText(info);
		
		ImageView imageView = (ImageView) findViewById(R.id.weather_icon01);
		imageView.setImageResource(shared.getInt("img_title1", 0));
		
		info = shared.getString("wind1", "");
		text = (TextView) findViewById(R.id.currentWind);
		text.setText(info);
		
		info = shared.getString("index_d", "");
		text = (TextView) findViewById(R.id.index_d);
		text.setText(info);

	}
	
	/**
	 * Maps a condition title to an icon by exact, case-sensitive matching in the order listed. Two
	 * titles share condition_08, and any other title falls back to condition_17. A null argument
	 * throws NullPointerException at the first equals, after every lookup has been logged.
	 */
	public static int getWeatherBitMapResource(String weather){

		Log.i("weather_info", "=============" + weather + "===============");		
		if(weather.equals("晴")){
			return R.drawable.weathericon_condition_01;
		}
		
		if(weather.equals("多云")){
			return R.drawable.weathericon_condition_02;
		}
		
		if(weather.equals("阴")){
			return R.drawable.weathericon_condition_04;
		}
		
		if(weather.equals("雾")){
			return R.drawable.weathericon_condition_05;
		}
		
		if(weather.equals("沙尘暴")){
			return R.drawable.weathericon_condition_06;
		}

		if(weather.equals("阵雨")){
			return R.drawable.weathericon_condition_07;
		}
		
		if(weather.equals("小雨") || weather.equals("小到中雨")){
			return R.drawable.weathericon_condition_08;
		}
		
		if(weather.equals("大雨")){
			return R.drawable.weathericon_condition_09;
		}
		
		if(weather.equals("雷阵雨")){
			return R.drawable.weathericon_condition_10;
		}
		
		if(weather.equals("小雪")){
			return R.drawable.weathericon_condition_11;
		}
		
		if(weather.equals("大雪")){
			return R.drawable.weathericon_condition_12;
		}
		
		if(weather.equals("雨夹雪")){
			return R.drawable.weathericon_condition_13;
		}
		
		return R.drawable.weathericon_condition_17;
	}
	
	/**
	 * Only prints the orientation read from the current resources, then defers to the default
	 * handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) 
	    { 
			System.out.println("ORIENTATION_LANDSCAPE=2");
	    }
	    else 
	    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) 
	    { 
	    	System.out.println("ORIENTATION_PORTRAIT=1");
	    } 
		super.onConfigurationChanged(newConfig);
	}
}
