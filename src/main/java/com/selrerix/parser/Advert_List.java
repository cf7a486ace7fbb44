package com.selrerix.parser;

import java.util.List;

/** One msg of the advert service: its count and its adverts. */
public class Advert_List {
	private String count;
	private List<Advert> advrt;

	public void setCount(String count) {
		this.count = count;
	}

	public List<Advert> getAdvrt() {
		return advrt;
	}

	public void setAdvrt(List<Advert> advrt) {
		this.advrt = advrt;
	}
}
