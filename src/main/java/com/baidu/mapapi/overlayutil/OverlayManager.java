package com.baidu.mapapi.overlayutil;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a BaiduMap and takes them off again. A subclass supplies the overlay
 * options and handles taps on its markers and lines; set it as the map's marker click listener.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
		BaiduMap.OnPolylineClickListener {

	BaiduMap mBaiduMap = null;
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * The overlays to add to the map; null or an empty list adds none.
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * Replaces this manager's overlays on the map with those of getOverlayOptions().
	 */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * Takes this manager's overlays off the map.
	 */
	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/**
	 * Centres the map on this manager's markers and zooms so that all of them fit on the map (a
	 * single marker gets the largest zoom).
	 */
	public void zoomToSpan() {
		if (mBaiduMap == null) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		boolean any = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
				any = true;
			}
		}
		if (!any) {
			return;
		}
		MapStatus status = mBaiduMap.getMapStatus();
		Projection projection = mBaiduMap.getProjection();
		// The centre of the map lies at half its width and height on the screen.
		Point middle = projection.toScreenLocation(status.target);
		Point sw = projection.toScreenLocation(new LatLng(minLat, minLng));
		Point ne = projection.toScreenLocation(new LatLng(maxLat, maxLng));
		int spanX = Math.abs(ne.x - sw.x);
		int spanY = Math.abs(sw.y - ne.y);
		float zoom = status.zoom;
		if (spanX == 0 && spanY == 0) {
			zoom = mBaiduMap.getMaxZoomLevel();
		} else if (middle.x > 0 && middle.y > 0) {
			// Each zoom level doubles the span on the screen.
			double fit = Math.min(spanX == 0 ? Double.MAX_VALUE : 2.0 * middle.x / spanX,
					spanY == 0 ? Double.MAX_VALUE : 2.0 * middle.y / spanY);
			zoom = (float) Math.floor(status.zoom + Math.log(fit) / Math.log(2));
		}
		LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(centre).zoom(zoom).build()));
	}
}
