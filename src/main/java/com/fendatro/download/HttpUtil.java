package com.fendatro.download;

import com.weather.utils.WebAccessTools;

public class HttpUtil {
	/** The body of a GET, or "网络异常！" when it fails. */
	public static String queryStringForGet(String url) {
		String body = new WebAccessTools(null).getWebContent(url);
		return body == null ? "网络异常！" : body;
	}
}
