package com.weather.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ParentActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get shared preference so as not to reconfigure the app screen on each launch
		Intent intent = null;
		// The flag is read from the "app" preferences file.
		SharedPreferences pref = getSharedPreferences("app", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install routes to InitialAppLaunch.
		boolean isFirstAppLaunch = pref.getBoolean("isFirstAppLaunch", true);
		
		//if the app is first launched, use initial app launch
		//class otherwise use the main activity
		if(isFirstAppLaunch) {
			intent = new Intent(this, InitialAppLaunch.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		//finish this activity
		this.finish();
	}
}
