/*
 * Parses an XML string into a list of Advert_List groups, one per msg element. Each group holds a
 * count and the Advert entries built from img elements and their imgUrl, adUrl, imgType and id
 * children. START_TAG creates the current objects and fills fields from child text, and END_TAG
 * attaches them to their parent. Returns null on any XML or IO error.
 */
package com.selrerix.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdvertParser {
	public List<Advert_List> parserXml(String src){
		XmlPullParserFactory pullFactory;
	    XmlPullParser xmlPullParser;
	    List<Advert> advertlist = null;
		Advert advert = null;
		List<Advert_List> advert_List = null;
		Advert_List advert_list = null;
		
	try {
		pullFactory=XmlPullParserFactory.newInstance();
		xmlPullParser=pullFactory.newPullParser();
		ByteArrayInputStream bis = new ByteArrayInputStream(src.getBytes());
		xmlPullParser.setInput(bis, "utf-8");
		
		int event=xmlPullParser.getEventType();
		while (event!=XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// Created at START_DOCUMENT, so a well-formed document without msg elements yields
				// an empty list rather than null.
				advert_List = new ArrayList<Advert_List>();
				break;
			case XmlPullParser.START_TAG:
				if ("msg".equals(xmlPullParser.getName())) {
					// A fresh list per msg keeps the adverts of one group out of the next; count
					// is only valid inside a msg, since advert_list is set only here.
					advertlist = new ArrayList<Advert>();
					advert_list = new Advert_List();
				}else if("count".equals(xmlPullParser.getName())){
					advert_list.setCount(xmlPullParser.nextText());
				}else if("img".equals(xmlPullParser.getName())){
					advert = new Advert();
				}else if("imgUrl".equals(xmlPullParser.getName())){
					// nextText leaves the parser on the child's end tag and the loop's next moves
					// past it, so these end tags never reach the END_TAG case.
					advert.setImgUrl(xmlPullParser.nextText());
				}else if("adUrl".equals(xmlPullParser.getName())){
					advert.setAdUrl(xmlPullParser.nextText());
				}else if("imgType".equals(xmlPullParser.getName())){
					advert.setImgType(xmlPullParser.nextText());
				}else if("id".equals(xmlPullParser.getName())){
					advert.setId(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("msg".equals(xmlPullParser.getName())) {
					advert_List.add(advert_list);
				} else if("img".equals(xmlPullParser.getName())){
					advertlist.add(advert);
					// Re-set after every img with the same list object, so the group ends up
					// holding all of its adverts.
					advert_list.setAdvrt(advertlist);
				}
				break;
			default:
				break;
			}
			event=xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			System.out.println("error:"+src);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
			
		return advert_List;
	}
}
