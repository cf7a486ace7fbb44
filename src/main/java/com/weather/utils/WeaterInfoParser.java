package com.weather.utils;

import java.util.StringTokenizer;

public class WeaterInfoParser {
	public static String[][] parseCity(String s) {
		String weatherCity[][];
		if (s == null || s.trim().length() == 0)
			return null;
		StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
		weatherCity = new String[stringtokenizer.countTokens()][2];
		for (int i = 0; stringtokenizer.hasMoreTokens(); i++) {
			String s2 = stringtokenizer.nextToken();
			int j = s2.indexOf('|');
			weatherCity[i][0] = s2.substring(0, j);
			weatherCity[i][1] = s2.substring(j + 1);
		}

		return weatherCity;
	}
}
