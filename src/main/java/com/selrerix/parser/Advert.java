/*
 * Holds one advert entry's fields as strings, filled through setters; of these, only id and adUrl
 * can be read back.
 */
package com.selrerix.parser;

/** One advert of the advert service's list. */
public class Advert {
	private String id;
	private String imgUrl;
	private String adUrl;
	private String imgType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
}
