package com.weather.utils;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebAccessToolsTest {
	@BeforeClass public static void server() { StandIn.ensureRunning(); }

	@Test public void bodyAsUtf8OrNull() {
		WebAccessTools t = new WebAccessTools(RuntimeEnvironment.getApplication());
		assertTrue(t.getWebContent("http://m.weather.com.cn/data/101010100.html").contains("\"city\":\"北京\""));
		assertNull(t.getWebContent("http://m.weather.com.cn/data/101200101.html"));
		assertNull(t.getWebContent("http://m.weather.com.cn:1/nothing"));
	}
}
