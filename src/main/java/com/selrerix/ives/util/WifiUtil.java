/*
 * Reads the device's Wi-Fi MAC address through the WifiManager of the application context.
 */
package com.selrerix.ives.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
	private WifiManager wifiManager;

	public WifiUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/** The Wi-Fi MAC address, or "" when there is none. */
	public String GetMacAddress() {
		// A missing manager, connection info or address all yield "", so callers never get null.
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
