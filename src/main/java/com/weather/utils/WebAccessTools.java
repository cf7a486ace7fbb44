/*
 * Fetches a URL through HttpURLConnection and returns the body as UTF-8 text, or null on any
 * failure.
 */
package com.weather.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebAccessTools {
	public WebAccessTools(Context context) {
	}

	/** The page's body read as UTF-8, or null when it can't be had. */
	public String getWebContent(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A 5 s connect and 10 s read limit make a stalled server end in null instead of
			// blocking the caller's thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any final status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, including both null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
