package com.fendatro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class APKUtil {
	/** Starts the package's launch intent; a package that is not installed opens nothing. */
	public static void openApplication(Context context, PackageManager pm, String packageName) {
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
