package com.fendatro.utils;

/** Where the advert, licence and update services live; the config.server property names the host. */
public class Config {
	public static final String ServerIP = System.getProperty("config.server", "203.0.113.10");
	public static final String baseUrl = "http://" + ServerIP + ":8989/";
	public static final String webUrl = baseUrl + "Mobile_Police_service/servlet/";
}
