// Stand-in for the Baidu search SDK's PoiResult: one page of places found and the number of pages, or RESULT_NOT_FOUND with none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> mPois;
	private final int mTotalPageNum;

	PoiResult(List<PoiInfo> pois, int totalPageNum) {
		mPois = pois;
		mTotalPageNum = totalPageNum;
		error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public int getTotalPageNum() {
		return mTotalPageNum;
	}
}
