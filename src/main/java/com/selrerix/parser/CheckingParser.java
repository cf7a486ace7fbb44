/*
 * Parses an XML string into a list of Checking objects, one per msg element, each taking the text
 * of its state child. The raw input is logged first. A document without msg elements gives an
 * empty list, and any XML or IO error gives null.
 */
package com.selrerix.parser;

import com.selrerix.ives.util.ILog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckingParser {
	public List<Checking> parserXml(String src){
		ILog.e("parserXMLs:" + src);
		XmlPullParserFactory pullFactory;
	    XmlPullParser xmlPullParser;
		List<Checking> checkinglist = null;
		Checking checking = null;
		
	try {
		pullFactory=XmlPullParserFactory.newInstance();
		xmlPullParser=pullFactory.newPullParser();
		 ByteArrayInputStream bis = new ByteArrayInputStream(src.getBytes());

		xmlPullParser.setInput(bis, "utf-8");
		
		int event=xmlPullParser.getEventType();
		while (event!=XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				checkinglist = new ArrayList<Checking>();
				break;
			case XmlPullParser.START_TAG:
					if ("msg".equals(xmlPullParser.getName())) {
						checking = new Checking();
					} else if("state".equals(xmlPullParser.getName())){
						// state is only valid inside a msg, since checking is created only there.
						checking.setState(xmlPullParser.nextText());
					}
				break;
			case XmlPullParser.END_TAG:
				if ("msg".equals(xmlPullParser.getName())) {
					// Added at the msg end tag, so a msg with no state child still yields a
					// Checking whose state was never set.
					checkinglist.add(checking);
				} 
				break;
			default:
				break;
			}
			event=xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
			
		return checkinglist;
	}
}
