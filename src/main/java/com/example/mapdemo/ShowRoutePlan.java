/*
 * Builds its whole screen in code (title row, distance row, then a map filling the rest), puts a
 * marker on each of the two points read from the intent extras, and moves the map to their
 * midpoint at a zoom picked from the distance between them. The MapView is created only after
 * SDKInitializer.initialize, and the activity forwards resume, pause and destroy to it.
 */
package com.example.mapdemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.mapdemo.utils.MapUtils;

/**
 * The way from the current position to the place chosen in MainActivity: both points as markers
 * on a map centred between them, and the straight-line distance. The extras are the ones
 * MainActivity.ShowRoutePlan puts: mCurrentLat, mCurrentLng, mTargetLat, mTargetLng (double) and
 * mTargetCity.
 */
public class ShowRoutePlan extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mtvDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is called further down; Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK must be initialised before a MapView is made.
		SDKInitializer.initialize(getApplicationContext());

		// A missing coordinate reads as 0.0 and a missing city as null, but an intent with no
		// extras at all leaves extras null and the next line throws NullPointerException.
		Bundle extras = getIntent().getExtras();
		LatLng current = new LatLng(extras.getDouble("mCurrentLat"), extras.getDouble("mCurrentLng"));
		LatLng target = new LatLng(extras.getDouble("mTargetLat"), extras.getDouble("mTargetLng"));
		String targetCity = extras.getString("mTargetCity");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		// TextUtils.isEmpty is true for both null and "", so the city is added in parentheses only
		// when there is text to add.
		title.setText(TextUtils.isEmpty(targetCity) ? "路线规划" : "路线规划（" + targetCity + "）");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0xFF2F86E0);
		title.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels for this screen's density, e.g. 24 px at density 2.0; the
		// distance row reuses the same padding.
		int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics()));
		title.setPadding(padding, padding, padding, padding);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mtvDistance = new TextView(this);
		mtvDistance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mtvDistance.setPadding(padding, padding, padding, padding);
		root.addView(mtvDistance, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mMapView = new MapView(this);
		// A height of 0 with weight 1 gives the map all the height left after the two wrap-content
		// text rows.
		root.addView(mMapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.addOverlay(new MarkerOptions().position(current)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked)));
		mBaiduMap.addOverlay(new MarkerOptions().position(target)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_1)));

		// DistanceUtil returns metres as a double and the cast truncates, e.g. 1234.9 m becomes
		// 1234; zoomFor's bands are in the same metres.
		int distance = (int) DistanceUtil.getDistance(current, target);
		mtvDistance.setText("距离目的地：" + MapUtils.distanceFormatter(distance));

		// Plain average of the two coordinates, e.g. latitudes 32.00 and 32.10 give 32.05; the map
		// is centred there.
		LatLng middle = new LatLng((current.latitude + target.latitude) / 2,
				(current.longitude + target.longitude) / 2);
		// Centre and zoom go in one MapStatus, so the map moves to the final view in a single
		// update.
		MapStatus status = new MapStatus.Builder().target(middle).zoom(zoomFor(distance)).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/**
	 * A zoom level at which both points fit on a phone screen.
	 */
	private float zoomFor(int distance) {
		// Each upper bound is exclusive: 499 gives 17, 500 gives 16 and 1999 gives 15; 100000 m or
		// more falls through to 8, so zoom 9 is never returned.
		if (distance < 500) {
			return 17;
		} else if (distance < 1000) {
			return 16;
		} else if (distance < 2000) {
			return 15;
		} else if (distance < 5000) {
			return 14;
		} else if (distance < 10000) {
			return 13;
		} else if (distance < 20000) {
			return 12;
		} else if (distance < 50000) {
			return 11;
		} else if (distance < 100000) {
			return 10;
		}
		return 8;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view keeps its own rendering state and needs the activity's lifecycle calls
		// passed on to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is released before the activity's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
