/*
 * Splits a comma-separated list of items of the form a|b into two-column rows: "x|1,y|2" gives
 * {{"x","1"},{"y","2"}}.
 */
package com.weather.utils;

import java.util.StringTokenizer;

public class WeaterInfoParser {
	public static String[][] parseCity(String line) {
		String weatherCity[][];
		if (line == null || line.trim().length() == 0)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(line, ",");
		weatherCity = new String[tokenizer.countTokens()][2];
		for (int i = 0; tokenizer.hasMoreTokens(); i++) {
			String item = tokenizer.nextToken();
			// The split is at the first '|'; StringTokenizer skips empty items, so ",," yields no
			// rows.
			int j = item.indexOf('|');
			weatherCity[i][0] = item.substring(0, j);
			weatherCity[i][1] = item.substring(j + 1);
		}

		return weatherCity;
	}
}
