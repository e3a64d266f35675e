/*
 * Robolectric tests of the map page opened from the home screen's fourth fixed tile. openMap
 * starts home, opens the map, and gives the device a GPS fix. A Geocoder shadow then names 南通市 as
 * the city, and LocationClient passes it to the app with the fix. The tests cover police stations
 * near the fix, a marker's callout and route, keyword search with its list and paging, nearby
 * ticket offices, and the panorama page. The helpers read markers, list rows and texts back as
 * strings to compare. The Geocoder set in openMap is static, so it is cleared after each test.
 */
package com.example.mapdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elvavel.nantongehome.HomePageAllActivity;
import com.elvavel.nantongehome.JobTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The police-station map behind home fixed tile 4. */
public class MapTest extends JobTestBase {

	@After
	public void forgetGeocoder() {
		// LocationClient keeps the Geocoder in a static field; null restores a new default
		// Geocoder per fix, so one test's address cannot reach the next.
		LocationClient.setGeocoder(null);
	}

	@Test
	public void policeCategoryShowsNearbyStationsAsMarkersAndZoomsToThem() throws Exception {
		// The fix lies on a station, which is why the first expected marker has the fix's own
		// coordinates.
		MainActivity map = openMap(32.004289, 120.892293);
		click(map, R.id.zy_map_arb_police_dept_switch);
		click(map, R.id.zy_map_arb_police_pcs);
		BaiduMap baiduMap = baiduMap(map);
		// Of the 22 派出所 only those within 2000 m of the fix, in the list's order.
		assertEquals(Arrays.asList("32.004289,120.892293",
				"32.004285,120.892293", "32.020792,120.894516", "31.99869,120.876155"), positions(baiduMap));
		assertEquals("派出所", text(map, R.id.zy_map_atxt_title));
		MapStatus status = baiduMap.getMapStatus();
		// The target is the middle of the markers' extremes: latitude (31.998690 + 32.020792) / 2
		// = 32.009741 and longitude (120.876155 + 120.894516) / 2 = 120.8853355.
		assertEquals((31.998690 + 32.020792) / 2, status.target.latitude, 1e-9);
		assertEquals((120.876155 + 120.894516) / 2, status.target.longitude, 1e-9);
		// The test checks only a range for the zoom, not one exact level.
		assertTrue(status.zoom >= 12 && status.zoom <= 16);
	}

	@Test
	public void markerTapShowsCalloutWhoseButtonOpensTheRoute() throws Exception {
		MainActivity map = openMap(32.004289, 120.892293);
		click(map, R.id.zy_map_arb_police_dept_switch);
		click(map, R.id.zy_map_arb_police_pcs);
		BaiduMap baiduMap = baiduMap(map);
		// Index 3 is the fourth marker in the list order above, at 31.99869,120.876155.
		Marker xinchengqiao = baiduMap.getMarkers().get(3);
		// performMarkerClick returns true only when a listener handled the tap.
		assertTrue(baiduMap.performMarkerClick(xinchengqiao));
		View callout = baiduMap.getInfoWindow().getView();
		assertTrue(callout.isShown());
		assertEquals("南通市新城桥派出所", ((TextView) callout.findViewById(R.id.zy_map_ctv_cgs_name)).getText().toString());
		assertEquals("0513-85513542", ((TextView) callout.findViewById(R.id.zy_map_ctv_cgs_phone)).getText().toString());

		callout.findViewById(R.id.zy_map_cbtn_navi_to).performClick();
		ShowRoutePlan route = next(map);
		// The route page's map view is found by walking its views instead of by id.
		BaiduMap routeMap = findMapView(route.getWindow().getDecorView()).getMap();
		// The route has two markers: the start at the device's fix and the end at the tapped
		// station.
		assertEquals(Arrays.asList("32.004289,120.892293", "31.99869,120.876155"), positions(routeMap));
		assertTrue(texts(route.getWindow().getDecorView()).contains("距离目的地：1.6公里"));

		// A map click, even at the marker's own position, closes the callout.
		baiduMap.performMapClick(xinchengqiao.getPosition());
		assertNull(baiduMap.getInfoWindow());
	}

	@Test
	public void cityKeywordSearchListsPlacesAndNoMatchSaysSo() throws Exception {
		MainActivity map = openMap(31.9862, 120.9050);
		type(map, R.id.zy_map_et_search, "医院");
		click(map, R.id.zy_map_bu_search);
		assertEquals(Arrays.asList("南通市第一人民医院...|756m", "南通大学附属医院|3.6km", "南通市中医院|675m"),
				listRows(map));
		// Each of the three places listed gets one marker.
		assertEquals(3, baiduMap(map).getMarkers().size());
		assertEquals("在当前南通市地图内找医院", text(map, R.id.zy_map_atxt_title));
		// The row after the three places is the paging footer: it opens no route.
		ListView list = (ListView) map.findViewById(R.id.zy_map_adata_list);
		list.performItemClick(list.getChildAt(3), 3, 3);
		// A null next started activity means the tap on the footer launched nothing.
		assertNull(shadowOf(map).getNextStartedActivity());

		type(map, R.id.zy_map_et_search, "火星基地");
		click(map, R.id.zy_map_bu_search);
		// The toast for no results is shown from the main looper, so it is run before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewSearchStartsOnItsFirstPageAndNextStopsAtTheLastPage() throws Exception {
		MainActivity map = openMap(31.9862, 120.9050);
		type(map, R.id.zy_map_et_search, "崇川区");
		click(map, R.id.zy_map_bu_search);
		listRows(map);
		// Ten markers are one full page of results for this keyword.
		assertEquals(10, baiduMap(map).getMarkers().size());
		// Moves the first search to its next page before a new search starts.
		click(map, R.id.zy_map_enext_page);
		shadowOf(Looper.getMainLooper()).idle();
		type(map, R.id.zy_map_et_search, "医院");
		click(map, R.id.zy_map_bu_search);
		shadowOf(Looper.getMainLooper()).idle();
		// Three markers, the first page of the new search, show that paging started again and the
		// old page number was not carried over.
		assertEquals(3, baiduMap(map).getMarkers().size());
		int toasts = ShadowToast.shownToastCount();
		click(map, R.id.zy_map_enext_page);
		shadowOf(Looper.getMainLooper()).idle();
		// The search has only one page, so a next-page click at that page shows no toast, and the
		// count stays the same.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void nearbyItemListsPlacesWithinTheRadiusOfTheFix() throws Exception {
		MainActivity map = openMap(31.9862, 120.9050);
		click(map, R.id.zy_map_arb_ticket_office);
		// The two other ticket offices of the place list lie 2.9 km and 7.3 km away.
		assertEquals(Collections.singletonList("工农路长途汽车售票...|309m"), listRows(map));
		// The single marker is the one ticket office listed.
		assertEquals(Collections.singletonList("31.984,120.907"), positions(baiduMap(map)));
	}

	@Test
	public void panoramaButtonOpensThePanoramaPage() throws Exception {
		MainActivity map = openMap(31.9862, 120.9050);
		click(map, R.id.zy_map_aimg_full_screen);
		ShowVirtualPanorama panorama = next(map);
		WebView web = (WebView) panorama.findViewById(R.id.zy_map_dwebview);
		// getLastLoadedUrl gives the last URL the WebView was asked to load.
		assertEquals("http://www.panorama.example/tour/index.htm", shadowOf(web).getLastLoadedUrl());
	}

	/** From the home screen's fourth fixed tile; the device then gets a fix in 南通市. */
	private MainActivity openMap(double latitude, double longitude) throws Exception {
		HomePageAllActivity home = startHome();
		click(home, com.elvavel.nantongehome.R.id.home_page_fragment_fix_app_four_rl);
		MainActivity map = next(home);
		Geocoder geocoder = new Geocoder(map, Locale.CHINA);
		Address address = new Address(Locale.CHINA);
		address.setLocality("南通市");
		address.setAddressLine(0, "江苏省南通市崇川区");
		// The shadow answers every getFromLocation with this one address, so each reported fix
		// carries city 南通市 and this address line.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		LocationClient.setGeocoder(geocoder);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The accuracy becomes the BDLocation radius, 20 m here.
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the listeners that LocationClient registered on the
		// location manager.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// LocationClient reports on the main looper, so it is idled here before the map is used.
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/** The rows the result list shows once the 更多 button opens it, as "name|distance". */
	private static List<String> listRows(MainActivity map) throws Exception {
		// Pending results on the main looper are applied before the list is opened.
		shadowOf(Looper.getMainLooper()).idle();
		click(map, R.id.zy_map_abtn_oper);
		final ListView list = (ListView) map.findViewById(R.id.zy_map_adata_list);
		waitFor("the result list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.isShown() && list.getChildCount() > 0;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.zy_map_gname);
			// Rows without a name view, such as the paging footer, are left out.
			if (name != null) {
				TextView distance = (TextView) list.getChildAt(i).findViewById(R.id.zy_map_gtv_distance);
				rows.add(name.getText() + "|" + distance.getText());
			}
		}
		return rows;
	}

	private static BaiduMap baiduMap(MainActivity map) {
		return ((MapView) map.findViewById(R.id.zy_map_aid_bmapView)).getMap();
	}

	/**
	 * Each position is joined from double toString values, so a latitude of 31.998690 reads as
	 * "31.99869".
	 */
	private static List<String> positions(BaiduMap baiduMap) {
		List<String> positions = new ArrayList<String>();
		for (Marker marker : baiduMap.getMarkers()) {
			positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		return positions;
	}

	private static String text(MainActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth first and returns the first MapView found, or null when there is none.
	 */
	private static MapView findMapView(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MapView found = findMapView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects the text of every TextView in the tree depth first; buttons are TextViews too, so
	 * their labels are included.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
