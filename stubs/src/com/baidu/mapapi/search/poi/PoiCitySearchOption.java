// Stand-in for the Baidu search SDK's PoiCitySearchOption: a keyword search within a city, page by page.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String mCity;
	String mKeyword;
	int mPageNum;

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	/** Zero-based page number. */
	public PoiCitySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}
}
