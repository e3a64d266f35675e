// Stand-in for the Baidu search SDK's PoiSearch: searches a small list of places kept in stubs/places.tsv
// (tab-separated: name, address, city, phone, latitude, longitude; '#' starts a comment line). The list is read
// from the file named by system property "stubs.places", else from "stubs/places.tsv" relative to the working
// directory, else from the class path resource "stubs/places.tsv". A city search matches the city and a keyword
// contained in the name or address; a nearby search matches the keyword within the radius of the point, nearest
// first. Pages hold 10 places. Like the SDK, the result reaches the listener later, posted on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private static final String TAG = "PoiSearch";
	private static final String PLACES = "stubs/places.tsv";
	private static final int PAGE_SIZE = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : loadPlaces()) {
			if (sameCity(poi.city, option.mCity) && hasKeyword(poi, option.mKeyword)) {
				found.add(poi);
			}
		}
		deliver(page(found, option.mPageNum), (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.mLocation == null) {
			return false;
		}
		final LatLng centre = option.mLocation;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : loadPlaces()) {
			if (hasKeyword(poi, option.mKeyword) && DistanceUtil.getDistance(centre, poi.location) <= option.mRadius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(centre, a.location),
						DistanceUtil.getDistance(centre, b.location));
			}
		});
		deliver(page(found, option.mPageNum), (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return true;
	}

	/** No result reaches the listener after this. */
	public void destroy() {
		mListener = null;
	}

	private void deliver(List<PoiInfo> pois, int totalPageNum) {
		final PoiResult result = new PoiResult(pois, totalPageNum);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}

	private static List<PoiInfo> page(List<PoiInfo> found, int pageNum) {
		int from = pageNum * PAGE_SIZE;
		if (pageNum < 0 || from >= found.size()) {
			return new ArrayList<PoiInfo>();
		}
		return new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
	}

	private static boolean hasKeyword(PoiInfo poi, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return false;
		}
		keyword = keyword.trim();
		return poi.name.contains(keyword) || poi.address.contains(keyword);
	}

	/** "南通" and "南通市" name the same city. */
	private static boolean sameCity(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		a = a.trim().replaceAll("市$", "");
		b = b.trim().replaceAll("市$", "");
		return !a.isEmpty() && a.equals(b);
	}

	private static List<PoiInfo> loadPlaces() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		InputStream in = null;
		try {
			String path = System.getProperty("stubs.places");
			if (path != null) {
				in = new FileInputStream(path);
			} else if (new File(PLACES).isFile()) {
				in = new FileInputStream(PLACES);
			} else {
				in = PoiSearch.class.getClassLoader().getResourceAsStream(PLACES);
			}
			if (in == null) {
				Log.w(TAG, "place list " + PLACES + " not found");
				return places;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				PoiInfo poi = new PoiInfo();
				poi.name = f[0].trim();
				poi.address = f[1].trim();
				poi.city = f[2].trim();
				poi.phoneNum = f[3].trim();
				poi.location = new LatLng(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()));
				places.add(poi);
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot read the place list", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		return places;
	}
}
