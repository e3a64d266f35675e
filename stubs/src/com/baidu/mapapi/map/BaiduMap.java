// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView instead of a rendered map. It keeps the
// overlays put on the map (markers with icon and extra info), the shown info window (its view is added to the
// MapView), centre and zoom within the zoom limits, and the location layer's data and flags, and it calls the
// app's marker and map click listeners. performMarkerClick/performMapClick let a test tap a marker or the map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private LatLng mTarget = new LatLng(39.914935, 116.403119);
	private float mZoom = 12;
	private float mMaxZoom = 21;
	private float mMinZoom = 3;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
		hideInfoWindow();
	}

	public final void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		View view = infoWindow.getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		placeInfoWindow();
	}

	public final void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.getView());
			mInfoWindow = null;
		}
	}

	/** Puts the info window's bottom centre on its point, moved down by yOffset pixels. */
	private void placeInfoWindow() {
		View view = mInfoWindow.getView();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Point p = getProjection().toScreenLocation(mInfoWindow.getPosition());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = p.x - view.getMeasuredWidth() / 2;
		lp.topMargin = p.y + mInfoWindow.getYOffset() - view.getMeasuredHeight();
		view.setLayoutParams(lp);
	}

	public final void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		if (!Float.isNaN(update.mZoom)) {
			mZoom = update.mZoom;
		}
		mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom));
		if (mInfoWindow != null) {
			placeInfoWindow();
		}
	}

	/** The stand-in draws nothing, so the change is applied at once. */
	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final MapStatus getMapStatus() {
		return new MapStatus(mTarget, mZoom);
	}

	public final Projection getProjection() {
		return new Projection(mTarget, mZoom, mMapView.getWidth(), mMapView.getHeight());
	}

	public final void setMaxAndMinZoomLevel(float max, float min) {
		if (max < min) {
			return;
		}
		mMaxZoom = max;
		mMinZoom = min;
		mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom));
	}

	public final float getMaxZoomLevel() {
		return mMaxZoom;
	}

	public final float getMinZoomLevel() {
		return mMinZoom;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public final MyLocationData getLocationData() {
		return mMyLocationData;
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public final MyLocationConfiguration getLocationConfigeration() {
		return mMyLocationConfiguration;
	}

	/** One listener at a time: a new one replaces the last. */
	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	// Test hooks: what is on the map and a user's taps.

	/** The overlays now on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** The info window now shown, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	/** A tap on a marker of this map: returns what the marker click listener answered. */
	public boolean performMarkerClick(Marker marker) {
		if (!mOverlays.contains(marker)) {
			throw new IllegalArgumentException("the marker is not on this map");
		}
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	/** A tap on an empty part of the map at the given point. */
	public void performMapClick(LatLng point) {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(point);
		}
	}
}
