/*
 * Runs a map screen that tracks the user's position, searches for places by typed keyword or by
 * category, and shows the results as numbered markers and a paged list. Location fixes and
 * orientation changes both write into shared fields (latitude, longitude, accuracy, heading) and
 * push them to the map's location layer; the first fix also centres the map. Button clicks set
 * iSearchItem and page, then call PoiSearchProcess, which either starts an asynchronous city or
 * nearby search or draws the static Info.polstation entries at once. Search results arrive in the
 * listener set by initGetPoiSearch, which redraws the markers, fills the list and wires the paging
 * controls. Tapping a marker callout's button or a list row leads to ShowRoutePlan, which needs a
 * known current location.
 */
package com.example.mapdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.mapdemo.utils.MapUtils;
import com.example.mapdemo.utils.Processor;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity host whose lifecycle methods forward to the map view and start and stop the location
 * and sensor updates.
 */
public class MainActivity extends Activity {

	private static final String TAG = " MainActivity";
	private final static int WALKING = 1;
	private final static int DRIVING = 2;
	private final static int BUSING = 3;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	/**
	 * True until the first location fix arrives; MyLocationListener clears it and centres the map
	 * once, so later fixes move the dot without moving the camera.
	 */
	private boolean isFristLocation = true;

	private LayoutInflater inflater = null;
	/**
	 * Coordinates and accuracy of the last fix, written by MyLocationListener and reread by the
	 * orientation callback and center2myLoc; they stay 0 until the first fix arrives.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private float mCurrentAccracy;
	private int mCurrentStyle = 0;
	/**
	 * mCurrentLocation is null until the first fix or the first center2myLoc call, and nearby
	 * search, route planning and distance labels depend on it; mTargetLocation is overwritten by
	 * each result loop and each marker tap.
	 */
	private LatLng mCurrentLocation, mTargetLocation, InitialLocation;
	private BitmapDescriptor mIconMaker;
	private MyOrientationListener myOrientationListener;
	private RadioButton mrbFuelingStation;
	private RadioButton mrbParkingLot, mrbTicketOffice, mrbBusStation;
	private RadioButton mrbBank, mrbHospital, mrbHotel;
	private RadioButton mrbSupermarket, mrbToilet;
	private ImageView mivFullScreen, mivLocReq, mivEnlarge, mivNarrow;
	private RelativeLayout mMarkerInfoLy;
	private LinearLayout mllPoliceDeptWrap;
	private RadioButton mrbPoliceDeptSwitch;
	private RadioButton mrbPoliceOffice, mrbPolicePcs, mrbPoliceStation,
			mrbPoliceJjdd, mrbPoliceJwzxz, mrbVehicleAdministration;
	/**
	 * Cached map state; the click listener refreshes it at the start of every click so the zoom
	 * buttons step from the current zoom.
	 */
	private MapStatus mMapStatus;

	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	private String mCurrentAddress;
	/**
	 * Latest heading from the orientation sensor in whole degrees, reused when a new fix is
	 * published.
	 */
	private int mXDirection;
	/**
	 * mCurrentCity comes from the latest fix and scopes keyword searches; mTargetCity is the city
	 * of the last result in the most recent search and is passed to route planning whichever row
	 * is picked.
	 */
	private String mCurrentCity, mTargetCity;
	/**
	 * Nearby-search radius in metres.
	 */
	private int radius = 2000;
	/**
	 * Zero-based result page sent with each search; the search button and the category buttons
	 * reset it to 0, and goToNextPage keeps it within 0 to totalPageNum minus 1.
	 */
	private int page = 0;
	private int totalPageNum = 0;
	/**
	 * Results of the latest successful search; goToNextPage does nothing while this is still null.
	 */
	private List<PoiInfo> poiInfos;
	private TextView mtvLastPage, mtvNextPage;
	boolean useDefaultIcon = false;
	private List<String> stepDetails = new ArrayList<String>();
	private int needTime = 0;
	private int totalDistence = 0;
	private String strCompName;
	private ListView mlvDataList;
	/**
	 * Toggle for the police sub-panel: true means the next tap on the switch opens it, false means
	 * that tap closes it.
	 */
	private boolean checked = true;
	/**
	 * Selects what PoiSearchProcess does: 0 is a keyword search in the current city, 1 to 7 draw
	 * the static police list, and higher values run nearby searches whose keyword is strSearchItem
	 * at the same index.
	 */
	private int iSearchItem = 0;
	private PoiSearch mPoiSearch = null;
	private Button mbtnbelongsearch;
	private Button mbtnbusearch;
	private EditText metetsearchkey;

	private String[] strSearchItem;
	/**
	 * True while the result list is hidden, so the next tap on the operation button shows it; map
	 * taps and marker taps set it back to true.
	 */
	private boolean flagOper = true;
	private Processor processor = new Processor();
	private String reverseGeoCodeResult;
	private TextView mtvTitle, mtvBack, mtvOper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK is initialised before setContentView, so the MapView in the layout is created
		// only after that setup.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.zy_map_activity_main);

		// Created here; initGetPoiSearch builds a new instance only if this one is missing.
		mPoiSearch = PoiSearch.newInstance();
		isFristLocation = true;
		mtvTitle = (TextView) findViewById(R.id.zy_map_atxt_title);
		mtvTitle.setText(R.string.zy_map_app_name);
		mtvBack = (TextView) findViewById(R.id.zy_map_abtn_back);
		mtvOper = (TextView) findViewById(R.id.zy_map_abtn_oper);

		mMapView = (MapView) findViewById(R.id.zy_map_aid_bmapView);

		// group1
		mrbPoliceDeptSwitch = (RadioButton) findViewById(R.id.zy_map_arb_police_dept_switch);
		mrbFuelingStation = (RadioButton) findViewById(R.id.zy_map_arb_fueling_station);
		mrbParkingLot = (RadioButton) findViewById(R.id.zy_map_arb_parking_lot);
		mrbTicketOffice = (RadioButton) findViewById(R.id.zy_map_arb_ticket_office);
		mrbBusStation = (RadioButton) findViewById(R.id.zy_map_arb_bus_station);
		mrbBank = (RadioButton) findViewById(R.id.zy_map_arb_bank);
		mrbHospital = (RadioButton) findViewById(R.id.zy_map_arb_hospital);
		mrbHotel = (RadioButton) findViewById(R.id.zy_map_arb_hotel);
		mrbToilet = (RadioButton) findViewById(R.id.zy_map_arb_toilet);
		mrbSupermarket = (RadioButton) findViewById(R.id.zy_map_arb_supermarket);

		// image view
		mivFullScreen = (ImageView) findViewById(R.id.zy_map_aimg_full_screen);
		mivLocReq = (ImageView) findViewById(R.id.zy_map_abtn_loc_req);
		mivEnlarge = (ImageView) findViewById(R.id.zy_map_aimg_enlarge);
		mivNarrow = (ImageView) findViewById(R.id.zy_map_aimg_narrow);

		mlvDataList = (ListView) findViewById(R.id.zy_map_adata_list);
		mllPoliceDeptWrap = (LinearLayout) findViewById(R.id.zy_map_apolice_dept_wrap);

		mrbPoliceOffice = (RadioButton) findViewById(R.id.zy_map_arb_police_office);
		mrbPolicePcs = (RadioButton) findViewById(R.id.zy_map_arb_police_pcs);
		mrbPoliceStation = (RadioButton) findViewById(R.id.zy_map_arb_police_station);
		mrbPoliceJjdd = (RadioButton) findViewById(R.id.zy_map_arb_police_jjdd);
		mrbPoliceJwzxz = (RadioButton) findViewById(R.id.zy_map_arb_police_jwzxz);
		mrbVehicleAdministration = (RadioButton) findViewById(R.id.zy_map_arb_vehicle_administration);

		metetsearchkey = (EditText) findViewById(R.id.zy_map_et_search);
		mbtnbusearch = (Button) findViewById(R.id.zy_map_bu_search);

		mBaiduMap = mMapView.getMap();
		// Fixed start point at zoom 15, shown until the first location fix centres the map.
		InitialLocation = new LatLng(31.986099, 120.905014);
		mMapStatus = new MapStatus.Builder().target(InitialLocation).zoom(15)
				.build();

		// Two child views of the map view are removed, index 2 first: removing index 1 first would
		// shift the later child down, and the second call would then remove a different view.
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);

		// Zoom limits are 16 at most and 12 at least; the zoom buttons below switch to their
		// pressed images exactly at these levels.
		mBaiduMap.setMaxAndMinZoomLevel(16, 12);
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.zy_map_listview_bottom, null);
		// A footer row sits under the results, so the list has one more row than there are
		// results; the item click handler skips it by checking the position against the item
		// count.
		mlvDataList.addFooterView(textEntryView);
		initMyLocation();

		initOritationListener();
		initMapClickEvent();
		initGetPoiSearch();

		// Indexed by iSearchItem for both the title and the nearby keyword, so it needs at least
		// 17 entries to reach the supermarket value 16.
		strSearchItem = getResources().getStringArray(R.array.zy_map_search_item);

		// One listener serves every header button, map control and category radio button,
		// dispatching on the view id.
		View.OnClickListener btnScreenButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshed first so the zoom branches step from the zoom the user currently sees.
				mMapStatus = mBaiduMap.getMapStatus();
				if (v.getId() == R.id.zy_map_abtn_back) {
					MainActivity.this.finish();
				} else if (v.getId() == R.id.zy_map_bu_search) {
					// Keyword search: restarts at page 0 and clears the highlight on every
					// category button, since no category is selected.
					iSearchItem = 0;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_aimg_full_screen) {
					// Opens the panorama screen, passing its address under the key virtualurl.
					Intent intent = new Intent(MainActivity.this,
							ShowVirtualPanorama.class);
					Bundle bundle = new Bundle();
					bundle.putString("virtualurl",
							"http://www.panorama.example/tour/index.htm");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v.getId() == R.id.zy_map_abtn_loc_req) {
					center2myLoc();
				} else if (v.getId() == R.id.zy_map_aimg_enlarge) {
					// Any zoom-in leaves room to zoom out, so the narrow button returns to its
					// normal image.
					mivNarrow.setBackgroundResource(R.drawable.zoomout_normal);

					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.zoomTo(mMapStatus.zoom + 1));

					// The pressed image appears when this step lands on the maximum, e.g. current
					// zoom 15 gives 15 + 1 = 16; the test is exact, so a fractional zoom such as
					// 15.5 never matches.
					if (mMapStatus.zoom + 1 == 16) {
						mivEnlarge.setBackgroundResource(R.drawable.zoomin_press);
					}
				} else if (v.getId() == R.id.zy_map_aimg_narrow) {
					mivEnlarge.setBackgroundResource(R.drawable.zoomin_normal);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.zoomTo(mMapStatus.zoom - 1));

					// Example: current zoom 13 gives 13 - 1 = 12, the minimum, so the narrow
					// button shows its pressed image.
					if (mMapStatus.zoom - 1 == 12) {
						mivNarrow.setBackgroundResource(R.drawable.zoomout_press);
					}
				} else if (v.getId() == R.id.zy_map_arb_police_dept_switch) {
					// The first tap shows the police sub-panel and highlights only the switch; the
					// next tap hides the panel and clears that highlight.
					if (checked) {
						mllPoliceDeptWrap.setVisibility(View.VISIBLE);
						mrbPoliceDeptSwitch
								.setBackgroundResource(R.drawable.police_station);

						mrbFuelingStation.setBackgroundResource(0);
						mrbParkingLot.setBackgroundResource(0);
						mrbTicketOffice.setBackgroundResource(0);
						mrbBusStation.setBackgroundResource(0);
						mrbBank.setBackgroundResource(0);
						mrbHospital.setBackgroundResource(0);
						mrbHotel.setBackgroundResource(0);
						mrbToilet.setBackgroundResource(0);
						mrbSupermarket.setBackgroundResource(0);

						checked = false;
					} else {
						mllPoliceDeptWrap.setVisibility(View.GONE);
						mrbPoliceDeptSwitch.setBackgroundResource(0);
						checked = true;
					}
				} else if (v.getId() == R.id.zy_map_arb_police_office) {
					// Police entries 1 to 6 draw the static list filtered by this value, close the
					// sub-panel and reset checked so the switch opens it again next time; page is
					// left unchanged because the static list is not paged.
					iSearchItem = 1;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_police_pcs) {
					iSearchItem = 2;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_police_station) {
					iSearchItem = 3;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_police_jjdd) {
					iSearchItem = 4;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_police_jwzxz) {
					iSearchItem = 5;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_vehicle_administration) {
					iSearchItem = 6;
					PoiSearchProcess();
					mllPoliceDeptWrap.setVisibility(View.GONE);
					checked = true;
				} else if (v.getId() == R.id.zy_map_arb_fueling_station) {
					// Category values 8 to 16 each restart at page 0, run a nearby search, close
					// the police panel and highlight only their own button.
					iSearchItem = 8;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(R.drawable.fueling_station);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_parking_lot) {
					iSearchItem = 9;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(R.drawable.parking_lot);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_ticket_office) {
					iSearchItem = 10;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(R.drawable.ticket_office);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_bus_station) {
					iSearchItem = 11;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(R.drawable.busstation);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_bank) {
					iSearchItem = 12;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(R.drawable.bank);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_hospital) {
					iSearchItem = 13;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(R.drawable.hospital);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_hotel) {
					iSearchItem = 14;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(R.drawable.hotel);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_toilet) {
					iSearchItem = 15;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(R.drawable.wc);
					mrbSupermarket.setBackgroundResource(0);
				} else if (v.getId() == R.id.zy_map_arb_supermarket) {
					iSearchItem = 16;
					page = 0;
					PoiSearchProcess();

					mllPoliceDeptWrap.setVisibility(View.GONE);

					mrbPoliceDeptSwitch.setBackgroundResource(0);
					mrbFuelingStation.setBackgroundResource(0);
					mrbParkingLot.setBackgroundResource(0);
					mrbTicketOffice.setBackgroundResource(0);
					mrbBusStation.setBackgroundResource(0);
					mrbBank.setBackgroundResource(0);
					mrbHospital.setBackgroundResource(0);
					mrbHotel.setBackgroundResource(0);
					mrbToilet.setBackgroundResource(0);
					mrbSupermarket.setBackgroundResource(R.drawable.supermarket);
				}
			}
		};

		mtvBack.setOnClickListener(btnScreenButtonClickListener);
		mbtnbusearch.setOnClickListener(btnScreenButtonClickListener);

		mivFullScreen.setOnClickListener(btnScreenButtonClickListener);
		mivLocReq.setOnClickListener(btnScreenButtonClickListener);
		mivEnlarge.setOnClickListener(btnScreenButtonClickListener);
		mivNarrow.setOnClickListener(btnScreenButtonClickListener);

		// 设置选中事件
		mrbPoliceDeptSwitch.setOnClickListener(btnScreenButtonClickListener);
		mrbFuelingStation.setOnClickListener(btnScreenButtonClickListener);
		mrbParkingLot.setOnClickListener(btnScreenButtonClickListener);
		mrbTicketOffice.setOnClickListener(btnScreenButtonClickListener);
		mrbBusStation.setOnClickListener(btnScreenButtonClickListener);
		mrbBank.setOnClickListener(btnScreenButtonClickListener);
		mrbHospital.setOnClickListener(btnScreenButtonClickListener);
		mrbHotel.setOnClickListener(btnScreenButtonClickListener);
		mrbToilet.setOnClickListener(btnScreenButtonClickListener);
		mrbSupermarket.setOnClickListener(btnScreenButtonClickListener);

		mrbPoliceOffice.setOnClickListener(btnScreenButtonClickListener);
		mrbPolicePcs.setOnClickListener(btnScreenButtonClickListener);
		mrbPoliceStation.setOnClickListener(btnScreenButtonClickListener);
		mrbPoliceJjdd.setOnClickListener(btnScreenButtonClickListener);
		mrbPoliceJwzxz.setOnClickListener(btnScreenButtonClickListener);
		mrbVehicleAdministration.setOnClickListener(btnScreenButtonClickListener);
	}

	/**
	 * Sets the title, then starts the search that matches iSearchItem. City and nearby searches
	 * are asynchronous and finish in the listener from initGetPoiSearch; the police branch draws
	 * its markers right away.
	 */
	private void PoiSearchProcess() {
		if (iSearchItem == 0) {
			mtvTitle.setText("在当前" + mCurrentCity + "地图内找"
					+ metetsearchkey.getText().toString());
		} else {
			// The title uses the same string array index that serves as the nearby-search keyword.
			mtvTitle.setText(strSearchItem[iSearchItem]);
		}

		if (iSearchItem == 0) {
			// The city search runs only if both the city and the typed keyword are non-empty.
			if ((TextUtils.isEmpty(mCurrentCity) ? false : true)
					&& (TextUtils.isEmpty(metetsearchkey.getText().toString()) ? false
							: true)) {
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(mCurrentCity)
						.keyword(metetsearchkey.getText().toString())
						.pageNum(page));
			}
		} else if (iSearchItem > 0 && iSearchItem <= 7) {
			// Static entries, filtered by iSearchItem and by distance inside
			// MyPoiInfoOverlay.getOverlayOptions.
			List<Info> polstation = Info.polstation;
			addInfosOverlay(polstation);
		} else {

			// No nearby search is sent before the first location fix, so the tap then only changes
			// the title.
			if (mCurrentLocation != null)
			mPoiSearch
					.searchNearby(new PoiNearbySearchOption()
							.location(mCurrentLocation)
							.keyword(strSearchItem[iSearchItem])
							.radius(radius).pageNum(page));
		}
	}

	/**
	 * Each heading change republishes the last known position with the new direction and reapplies
	 * the location-layer config, so the arrow turns even between fixes; before the first fix the
	 * position fields are still 0.
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// Truncated to whole degrees, e.g. 123.8 becomes 123.
						mXDirection = (int) x;

						// 構造定位數據
						MyLocationData locData = (new MyLocationData.Builder())
								.accuracy(mCurrentAccracy)
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						// 設置定位數據
						mBaiduMap.setMyLocationData(locData);

						// 自定義mCurrentMarker
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						MyLocationConfiguration config = new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(config);
					}
				});
	}

	private void initMyLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());

		LocationClientOption option = new LocationClientOption();
		// Requests GPS, bd09ll coordinates, a fix every 5000 ms and address data; mCurrentCity is
		// read from that address data.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5 * 1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initMapClickEvent() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				// Returns false, leaving taps on the map's own points of interest unhandled.
				return false;
			}

			// A tap on the open map closes the callout and the result list and resets the
			// operation button, so its next tap opens the list again.
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
				mlvDataList.setVisibility(View.GONE);
				mtvOper.setText(R.string.zy_map_more);
				flagOper = true;
			}
		});
	}

	private void center2myLoc() {
		Toast.makeText(this, "正在定位....", Toast.LENGTH_SHORT).show();
		// Rebuilds the current location from the stored coordinates; before any fix they are 0 and
		// 0, and the map pans there.
		mCurrentLocation = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(mCurrentLocation);
		mBaiduMap.animateMapStatus(u);
	}

	protected void onStart() {
		mBaiduMap.setMyLocationEnabled(true);
		// initMyLocation has already started the client, so the check avoids a second start on the
		// first onStart and restarts it after onStop has stopped it.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// 开启方向传感器
		myOrientationListener.start();
		super.onStart();
	}

	protected void onStop() {
		// 關閉圖層定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 關閉方向傳感器
		myOrientationListener.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the search object before the map view is torn down.
		mPoiSearch.destroy();
		// 在activity執行onDestroy時執行mMapView.onDestroy()，實現地圖生命週期管理
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity執行onResume時執行mMapView.onResume()，實現地圖生命週期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity執行onPause時執行mMapView. onPause ()，實現地圖生命週期管理
		mMapView.onPause();
	}

	public void goToNextPage(View v) {
		// Taps are ignored until a search has returned results.
		if (poiInfos == null || (page == -1 && v.getId() == R.id.zy_map_elast_page)) {
			return;
		}
		if (v.getId() == R.id.zy_map_enext_page) {
			// Moving forward is allowed only while page is below the total number of pages
			// minus one.
			if (page < totalPageNum - 1) {
				// Example: totalPageNum 3 gives pages 0, 1 and 2, so from page 2 the next tap is
				// ignored; each accepted step reruns the current search mode with the new page.
				page += 1;
				PoiSearchProcess();
			}
		} else if (v.getId() == R.id.zy_map_elast_page) {
			// Going back stops at page 0.
			if (page > 0) {
				page -= 1;
				PoiSearchProcess();
			}
		}
	}

	private void initGetPoiSearch() {
		if (mPoiSearch == null) {
			mPoiSearch = PoiSearch.newInstance();
		}
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
					public void onGetPoiDetailResult(PoiDetailResult result) {
						// On success only a toast with the result's class name is shown.
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							Toast.makeText(getApplicationContext(),
									result.getClass().getName(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onGetPoiResult(PoiResult result) {
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {

							// Earlier overlays are cleared before the new page is drawn.
							mBaiduMap.clear();

							MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
							// The new overlay becomes the marker click listener and replaces any
							// earlier one, so marker indexes resolve against this result.
							mBaiduMap.setOnMarkerClickListener(overlay);
							overlay.setData(result);
							overlay.addToMap();
							overlay.zoomToSpan();

							// These two values set the bounds that goToNextPage checks.
							poiInfos = result.getAllPoi();
							totalPageNum = result.getTotalPageNum();

							mtvLastPage = (TextView) findViewById(R.id.zy_map_elast_page);
							mtvNextPage = (TextView) findViewById(R.id.zy_map_enext_page);

							// Each tap toggles the list through flagOper; opening it also attaches
							// the listeners that route the previous-page and next-page views to
							// goToNextPage.
							mtvOper.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (v.getId() == R.id.zy_map_abtn_oper) {
                                                                    if (flagOper) {
                                                                        mlvDataList.setVisibility(View.VISIBLE);
                                                                        mtvOper.setText(R.string.zy_map_closed);
                                                                        flagOper = false;

                                                                        mtvLastPage.setOnClickListener(new View.OnClickListener() {
                                                                            public void onClick(View v) {
                                                                                goToNextPage(v);
                                                                            }
                                                                        });
                                                                        mtvNextPage.setOnClickListener(new View.OnClickListener() {
                                                                            public void onClick(View v) {
                                                                                goToNextPage(v);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        mlvDataList.setVisibility(View.GONE);
                                                                        mtvOper.setText(R.string.zy_map_more);
                                                                        flagOper = true;
                                                                    }
                                                                }
                                                            }
                                                        });

							// Coordinates are kept as text by row position j so the item click
							// handler can pass them to ShowRoutePlan; both arrays have room for 10
							// entries.
							String[] mTargetLocationLat = new String[10];
							String[] mTargetLocationLong = new String[10];

							int j = 0;

							List<String> listItem = new ArrayList<String>();

							for (PoiInfo poiInfo : result.getAllPoi()) {
								mTargetLocationLat[j] = Double
										.toString(poiInfo.location.latitude);
								mTargetLocationLong[j] = Double
										.toString(poiInfo.location.longitude);

								mTargetLocation = new LatLng(
										poiInfo.location.latitude,
										poiInfo.location.longitude);
								mTargetCity = poiInfo.city;

								// Names longer than 8 characters are cut to their first 9
								// characters plus an ellipsis; shorter names are kept whole.
								if (poiInfo.name.length() > 8) {
									strCompName = poiInfo.name
											.substring(0, 9) + "...";
								} else {
									strCompName = poiInfo.name;
								}
								// Each row is stored as name, comma, distance, and the adapter
								// splits on commas to fill its two text views; the distance is
								// measured from mCurrentLocation in metres, truncated to an int
								// and then formatted.
								listItem.add(strCompName + ","
										+ MapUtils.distanceFormatterEn((int) DistanceUtil
												.getDistance(mCurrentLocation,
														mTargetLocation)));
								j++;
							}

							// 更新地图状态
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(mTargetLocation);
							mBaiduMap.setMapStatus(u);

							mlvDataList.setAdapter(new OpenBaiduMapListAdapter(
									listItem));
							mlvDataList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                                                                                // A position at or past the item count is the footer
                                                                                // row and is ignored.
                                                                                if (position < listItem.size())
                                                                                ShowRoutePlan(position, mTargetLocationLat[position], mTargetLocationLong[position]);
                                                                            }
                                                                        });
						} else {
							// Shown both for a null result and for any error code, including no
							// matches.
							Toast.makeText(getBaseContext(), "未找到结果", Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	/**
	 * Only positions below 11 pass, and only once mCurrentLocation is set; otherwise nothing
	 * happens.
	 */
	private void ShowRoutePlan(int mpositon, String mTargetLat,
			String mTargetLong) {
		// Only positions below 11 open route planning, and only once the user's location is known.
		// Marker callouts always pass 1.
		if (mpositon < 11 && mCurrentLocation != null) {
			// Passes the current and target coordinates as doubles plus mTargetCity; the target
			// text is parsed back with Double.valueOf, so it must be decimal text like that
			// produced by Double.toString.
			Intent intent = new Intent(MainActivity.this,
					ShowRoutePlan.class);
			Bundle bundle = new Bundle();

			bundle.putDouble("mCurrentLat", mCurrentLocation.latitude);
			bundle.putDouble("mCurrentLng", mCurrentLocation.longitude);

			bundle.putDouble("mTargetLat", Double.valueOf(mTargetLat));
			bundle.putDouble("mTargetLng", Double.valueOf(mTargetLong));
			bundle.putString("mTargetCity", mTargetCity);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void addInfosOverlay(List<Info> polstation) {
		// Same steps as the search path: clear the map, make a new overlay, register it for marker
		// taps, give it data, draw it and fit the view to it.
		mBaiduMap.clear();
		MyPoiInfoOverlay overlay = new MyPoiInfoOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(polstation);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Draws the static Info entries as numbered markers, and opens a callout with name, address,
	 * phone and a route button when one is tapped.
	 */
	private class MyPoiInfoOverlay extends OverlayManager {
		private List<Info> polstation = null;

		public MyPoiInfoOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public void setData(List<Info> polstation) {
			this.polstation = polstation;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			boolean handled = false;
			if (marker.getExtraInfo() != null) {
				// lindex is the entry's position in the full polstation list, not its marker
				// number, so it can be passed straight to get.
				int lindex = marker.getExtraInfo().getInt("lindex");

				final Info info = polstation.get(lindex);

				mTargetLocation = new LatLng(info.getLatitude(),
						info.getLongitude());
				LayoutInflater factory = LayoutInflater
						.from(MainActivity.this);
				View textEntryView = factory.inflate(
						R.layout.zy_map_cheguansuo_callout, null);

				TextView tvcgsname = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_name);
				TextView tvcgsaddress = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_address);
				TextView tvcgsphone = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_phone);
				Button btnnavito = (Button) textEntryView
						.findViewById(R.id.zy_map_cbtn_navi_to);

				btnnavito.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.zy_map_cbtn_navi_to) {
							// Position 1 always passes the position check in ShowRoutePlan, so the
							// route opens whenever the current location is known.
							ShowRoutePlan(1,
									Double.toString(info.getLatitude()),
									Double.toString(info.getLongitude()));
						}
					}
				});

				tvcgsname.setText(info.getName());
				// An empty address or phone number hides its row instead of showing blank text.
				if (!"".equals(info.getAddress()))
					tvcgsaddress.setText(info.getAddress());
				else
					tvcgsaddress.setVisibility(View.GONE);

				if (!"".equals(info.getPhoneNum()))
					tvcgsphone.setText(info.getPhoneNum());
				else
					tvcgsphone.setVisibility(View.GONE);

				Projection projection = mBaiduMap.getProjection();
				Point p = projection.toScreenLocation(mTargetLocation);

				projection.fromScreenLocation(p);

				// The callout is anchored at the marker's position with no vertical offset.
				InfoWindow infoWindow = new InfoWindow(textEntryView,
						marker.getPosition(), 0);
				mBaiduMap.showInfoWindow(infoWindow);
				handled = true;
			}
			return handled;
		}

		@Override
		public boolean onPolylineClick(Polyline marker) {
			return false;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			ArrayList<OverlayOptions> arrayList = new ArrayList<OverlayOptions>();
			// i counts markers added and picks icons 1 to 10; j counts every entry scanned, so it
			// equals the list index stored under lindex.
			int i = 0;
			int j = 0;
			for (Info info : polstation) {
				LatLng location = new LatLng(info.getLatitude(),
						info.getLongitude());

				// An entry is drawn only if its logo text contains iSearchItem as a substring and
				// it lies within 2000 m of the current location; e.g. iSearchItem 2 matches a logo
				// of 2 or 12 alike.
				if (info.getLogo().contains(String.valueOf(iSearchItem))
						&& (int) DistanceUtil.getDistance(mCurrentLocation,
								location) <= 2000) {

					Bundle bundle = new Bundle();
					bundle.putInt("lindex", j);
					if (i == 0) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_1))
										.extraInfo(bundle).position(location));
					} else if (i == 1) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_2))
										.extraInfo(bundle).position(location));
					} else if (i == 2) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_3))
										.extraInfo(bundle).position(location));
					} else if (i == 3) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_4))
										.extraInfo(bundle).position(location));
					} else if (i == 4) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_5))
										.extraInfo(bundle).position(location));
					} else if (i == 5) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_6))
										.extraInfo(bundle).position(location));
					} else if (i == 6) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_7))
										.extraInfo(bundle).position(location));
					} else if (i == 7) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_8))
										.extraInfo(bundle).position(location));
					} else if (i == 8) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_9))
										.extraInfo(bundle).position(location));
					} else if (i == 9) {
						arrayList
								.add(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_mark_10))
										.extraInfo(bundle).position(location));
					}

					i++;
					// At most 10 markers are added; the loop ends as soon as the tenth is in.
					if (i == 10)
						break;
				}
				j++;
			}
			return arrayList;
		}

	}

	/**
	 * Draws one page of search results as numbered markers and shows a callout for the tapped one.
	 */
	private class MyPoiOverlay extends OverlayManager {

		private PoiResult poiResult = null;

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public void setData(PoiResult poiResult) {
			this.poiResult = poiResult;
		}

		public boolean onMarkerClick(Marker marker) {

			boolean handled = false;
			if (marker.getExtraInfo() != null) {
				// index is the result's position in getAllPoi, as set in getOverlayOptions.
				int index = marker.getExtraInfo().getInt("index");

				final PoiInfo pinfo = poiResult.getAllPoi().get(index);
				mTargetLocation = new LatLng(pinfo.location.latitude,
						pinfo.location.longitude);
				LayoutInflater factory = LayoutInflater
						.from(MainActivity.this);
				View textEntryView = factory.inflate(
						R.layout.zy_map_cheguansuo_callout, null);

				TextView tvcgsname = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_name);
				TextView tvcgsaddress = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_address);
				TextView tvcgsphone = (TextView) textEntryView
						.findViewById(R.id.zy_map_ctv_cgs_phone);
				Button btnnavito = (Button) textEntryView
						.findViewById(R.id.zy_map_cbtn_navi_to);

				btnnavito.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.zy_map_cbtn_navi_to) {
							ShowRoutePlan(1,
									Double.toString(pinfo.location.latitude),
									Double.toString(pinfo.location.longitude));
						}
					}
				});

				tvcgsname.setText(pinfo.name);
				if (!"".equals(pinfo.address))
					tvcgsaddress.setText(pinfo.address);
				else
					tvcgsaddress.setVisibility(View.GONE);

				if (!"".equals(pinfo.phoneNum))
					tvcgsphone.setText(pinfo.phoneNum);
				else
					tvcgsphone.setVisibility(View.GONE);

				/**
				 * Projection投影实现地理座标到屏幕座标的变换
				 * toScreenLocation实现地理座标到屏幕座标的变换
				 * fromScreenLocation实现屏幕座标到地理座标的变换
				 */
				Projection projection = mBaiduMap.getProjection();
				Point p = projection.toScreenLocation(mTargetLocation);

				projection.fromScreenLocation(p);

				InfoWindow infoWindow = new InfoWindow(textEntryView,
						marker.getPosition(), 0);
				mBaiduMap.showInfoWindow(infoWindow);
				handled = true;

				// Opening a callout closes the result list and resets the operation button so its
				// next tap reopens the list.
				mlvDataList.setVisibility(View.GONE);
				mtvOper.setText(R.string.zy_map_more);
				flagOper = true;
			}
			return handled;
		}

		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}

		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> overlayList = null;
			// With no result or no result list, null is returned and nothing is drawn.
			if (poiResult == null || poiResult.getAllPoi() == null) {
				return null;
			} else {
				overlayList = new ArrayList<OverlayOptions>();
				for (int j = 0; j < poiResult.getAllPoi().size(); j++) {
					// Results without a location are skipped, but j still counts them, so each
					// marker's index keeps pointing at its own result.
					if (poiResult.getAllPoi().get(j).location == null) {
						continue;
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("index", j);
						// Only positions 0 to 9 get a marker, with icons 1 to 10; later results
						// are not drawn.
						if (j == 0) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_1))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 1) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_2))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 2) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_3))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 3) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_4))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 4) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_5))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 5) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_6))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 6) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_7))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 7) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_8))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 8) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_9))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						} else if (j == 9) {
							overlayList.add(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark_10))
									.extraInfo(bundle)
									.position(poiResult.getAllPoi().get(j).location));
						}
					}
				}
			}
			return overlayList;
		}
	}

	/**
	 * Shows the name-and-distance strings built in the search listener, inflating a fresh row view
	 * on every call.
	 */
	private class OpenBaiduMapListAdapter extends BaseAdapter {

		List<String> list;

		public OpenBaiduMapListAdapter(List<String> newList) {
			super();
			list = newList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the id.
			return id;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			TextView title, desc;
			View view = View.inflate(MainActivity.this,
					R.layout.zy_map_poi_info_item, null);

			title = (TextView) view.findViewById(R.id.zy_map_gname);
			desc = (TextView) view.findViewById(R.id.zy_map_gtv_distance);

			// After splitting on commas, piece 0 is the name and piece 1 the formatted distance.
			title.setText(list.get(index).split(",")[0]);
			desc.setText(list.get(index).split(",")[1]);

			return view;
		}

	}

	// 定位監聽
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Runs for each fix from the location client, every 5 s per the options. It stores
		 * accuracy, position and city for searches and routes, publishes the dot with the current
		 * heading, and centres the map only on the first fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// MapView 銷毀後不在處理傳來的位置
			if (location != null && mMapView != null) {
				mCurrentAddress = location.getAddrStr();
				// 構造定位數據
				MyLocationData locData = (new MyLocationData.Builder())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).direction(mXDirection)
						.accuracy(location.getRadius()).build();

				mCurrentAccracy = location.getRadius();
				// 設置定位數據
				mBaiduMap.setMyLocationData(locData);

				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				mCurrentLocation = new LatLng(mCurrentLantitude,
						mCurrentLongitude);
				// If the city is null or empty, PoiSearchProcess skips the keyword search.
				mCurrentCity = location.getCity();

				// 自定義mCurrentMarker
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.navi_map_gps_locked);
				MyLocationConfiguration config = new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(config);

				// The flag is cleared before centring, so only the first fix moves the camera.
				if (isFristLocation) {
					isFristLocation = false;
					center2myLoc();
				}
			}
		}

	}
}
