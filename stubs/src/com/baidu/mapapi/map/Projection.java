// Stand-in for the Baidu map SDK's Projection: converts between map points and screen pixels with a linear
// mapping around the map centre (Mercator scale at the centre's latitude: 256 * 2^zoom pixels per 360 degrees).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final LatLng mCentre;
	private final double mPixelsPerDegree;
	private final double mLatStretch;
	private final int mWidth;
	private final int mHeight;

	Projection(LatLng centre, float zoom, int width, int height) {
		mCentre = centre;
		mPixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		mLatStretch = 1 / Math.cos(Math.toRadians(centre.latitude));
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng position) {
		if (position == null) {
			return null;
		}
		double x = mWidth / 2.0 + (position.longitude - mCentre.longitude) * mPixelsPerDegree;
		double y = mHeight / 2.0 - (position.latitude - mCentre.latitude) * mPixelsPerDegree * mLatStretch;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		if (point == null) {
			return null;
		}
		double longitude = mCentre.longitude + (point.x - mWidth / 2.0) / mPixelsPerDegree;
		double latitude = mCentre.latitude - (point.y - mHeight / 2.0) / (mPixelsPerDegree * mLatStretch);
		return new LatLng(latitude, longitude);
	}
}
