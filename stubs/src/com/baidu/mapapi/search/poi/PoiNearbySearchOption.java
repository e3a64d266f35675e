// Stand-in for the Baidu search SDK's PoiNearbySearchOption: a keyword search within a radius of a point, page by page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	LatLng mLocation;
	String mKeyword;
	int mRadius = 1000;
	int mPageNum;

	public PoiNearbySearchOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	/** Radius in metres (1000 unless set). */
	public PoiNearbySearchOption radius(int radius) {
		mRadius = radius;
		return this;
	}

	/** Zero-based page number. */
	public PoiNearbySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}
}
