// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom to apply to a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	/** New centre, or null to keep the current one. */
	final LatLng mTarget;
	/** New zoom, or NaN to keep the current one. */
	final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
