package com.weather.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** First launch of the weather app: a city is chosen, then the weather screen opens. */
public class InitialAppLaunch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, SetCityActivity.class), 0);
	}

	/** Without a chosen city the next launch asks again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			getSharedPreferences("app", MODE_PRIVATE).edit().putBoolean("isFirstAppLaunch", false).commit();
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
