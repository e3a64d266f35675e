/*
 * Robolectric tests of the home tab's tiles, carousel and notices, each starting from startHome
 * and logging in through logInAs where a tile needs it. A screen that shows a web page is checked
 * in two steps. First, loadedUrl finds the first WebView in its window and waits for the expected
 * part of the URL. Then page fetches that URL from the local server and checks its text. Tile
 * choices are checked in the app's content provider through selected(), and on the home grid
 * through gridCell after backTo.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's jobs, each from the home screen as the launcher opens it. */
@Config(qualifiers = "h800dp") // a screen tall enough to show the home grid's second row, where the "+" is
public class HomeTabTest extends JobTestBase {

	/** The app keeps its login in static fields: each test starts, like a new process, logged out. */
	@Test
	public void carouselAndRollingNoticeOpenTheirPages() throws Exception {
		// More pictures than the carousel's six pages.
		JsonArray miens = mServer.data().getAsJsonArray("miens");
		// Copies the first picture three times, with fids P5 to P7, before the home screen asks
		// for them.
		for (int i = 5; i <= 7; i++) {
			// deepCopy keeps the new fid from changing the original entry.
			JsonObject mien = miens.get(0).getAsJsonObject().deepCopy();
			mien.addProperty("fid", "P" + i);
			miens.add(mien);
		}
		HomePageAllActivity home = startHome();
		final TextView notice = (TextView) home.findViewById(R.id.home_page_fragment_notice_text);
		waitFor("the rolling notices", () -> notice.getText().toString().startsWith("春季道路交通安全提示"));
		click(home, R.id.home_page_fragment_notice_ll);
		Activity detail = next(home);
		assertTrue(detail instanceof NoticeActivity);
		// The notice detail page must contain the same text the rolling notice showed.
		assertTrue(page(loadedUrl(detail, "/notice/noticeDetail/index?fid=N")).contains(notice.getText().toString()));

		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page_fragment_top_viewpager);
		// Child 0 of the pager is taken as the first carousel page.
		waitFor("the carousel", () -> "巡特警开展实战化训练".equals(
				((TextView) pager.getChildAt(0).findViewById(R.id.home_page_view_page_item_text)).getText().toString()));
		pager.getChildAt(0).findViewById(R.id.home_page_view_page_item_image).performClick();
		Activity style = next(home);
		assertTrue(style instanceof PoliceStyleActivity);
		assertTrue(page(loadedUrl(style, "/mien/phone/mienIndex")).contains("巡特警开展实战化训练"));
	}

	@Test
	public void noticeTabsAndPagedNoticeList() throws Exception {
		HomePageAllActivity home = startHome();
		click(home, R.id.home_page_fragment_fix_app_one_rl);
		NoticeActivity notices = next(home);
		// without a URL it opens the portal's home, which lists the notices; no error placeholder covers the tabs
		String portal = loadedUrl(notices, ":" + mServer.getPort() + "/");
		assertEquals("http://127.0.0.1:" + mServer.getPort() + "/", portal);
		assertTrue(page(portal).contains("/notice/noticeDetail/index?fid=N1\">春季道路交通安全提示（第1期）"));
		assertNull(notices.findViewById(R.id.base_web_error_tip_image));
		assertEquals(View.VISIBLE, notices.findViewById(R.id.tabhost).getVisibility());
		// Robolectric's TabHost draws no tab views: switch tabs as a tap on one does, through setCurrentTab
		TabHost tabs = (TabHost) notices.findViewById(R.id.tabhost);
		// cids is indexed by tab position. Tabs 1 to 3 are visited before tab 0, so every
		// setCurrentTab is a real change that loads a page again.
		String[] cids = { "6", "5", "147", "13" };
		for (int i : new int[] { 1, 2, 3, 0 }) {
			tabs.setCurrentTab(i);
			// The tab's tag serves as its label and must appear in the loaded page.
			String label = shadowOf(tabs).getCurrentTabSpec().getTag();
			assertTrue(label, page(loadedUrl(notices, "/notice/phone/noticeIndex?cid=" + cids[i])).contains(label));
		}

		click(notices, R.id.base_title_right);
		NoticeListActivity list = next(notices);
		final ListView rows = (ListView) list.findViewById(R.id.notice_list);
		// 1 + 10 + 1 is the header, a first page of ten notices and the load-more footer; the
		// footer click adds ten more, giving 22.
		waitFor("the first page", () -> rows.getAdapter().getCount() == 1 + 10 + 1);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) rows.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, rows).performClick(); // the footer: load more
		waitFor("the second page", () -> rows.getAdapter().getCount() == 1 + 20 + 1);
		rows.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		// The ListView keeps only its visible rows as children, so position 11 is scrolled to,
		// laid out, and then read at its offset from the first visible position.
		View eleventh = rows.getChildAt(11 - rows.getFirstVisiblePosition());
		assertEquals("春季道路交通安全提示（第2期）", ((TextView) eleventh.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2025-03-05", ((TextView) eleventh.findViewById(R.id.tv_time)).getText().toString());
		// Clicking position 11 must open the detail page for N11.
		rows.performItemClick(eleventh, 11, 11);
		Activity detail = next(list);
		assertTrue(page(loadedUrl(detail, "/SplitPhone/tzgg_xq.html?fid=N11")).contains("春季道路交通安全提示（第2期）"));
	}

	@Test
	public void approvalGuideAndDisclosureTilesLoadTheirPages() throws Exception {
		HomePageAllActivity home = startHome();
		click(home, R.id.home_page_fragment_fix_app_two_rl);
		assertTrue(page(loadedUrl(next(home), "/spzn/spzn_phone")).contains("户籍证明开具"));
		click(home, R.id.home_page_fragment_fix_app_three_rl);
		assertTrue(page(loadedUrl(next(home), "/zfgk/zfgk")).contains("2025年2月行政处罚情况通报"));
	}

	@Test
	public void chosenTileIsStoredAndShownOnHome() throws Exception {
		HomePageAllActivity home = startHome();
		logInAs(home, "zhangsan", "Zs123456");
		// Selecting a tile must store the hjzmkj row as selected, and after backTo the home grid
		// must show the tile.
		AddAppListActivity apps = addApps(home);
		tapSelect(apps, "户籍证明");
		assertEquals(1, selected("hjzmkj"));
		backTo(home);
		assertTrue(gridCell(home, "户籍证明") != null);
	}

	@Test
	public void moreThanSevenTilesAreRefused() throws Exception {
		HomePageAllActivity home = startHome();
		logInAs(home, "police01", "Jc123456");
		AddAppListActivity apps = addApps(home);
		// After these four taps, seven tiles are stored in total. The fifth tap below is refused
		// with a toast, and nothing more is stored.
		for (String tile : new String[] { "户籍证明", "居住证", "身份证挂失", "驾驶证补领" }) {
			tapSelect(apps, tile);
		}
		assertEquals(7, selected(null));
		tapSelect(apps, "警情通报");
		assertEquals(apps.getString(R.string.add_app_list_activity_thost_text), ShadowToast.getTextOfLatestToast());
		assertEquals(7, selected(null));
		assertEquals(0, selected("jqtbcx"));
	}

	@Test
	public void serverTileIsCheckedThenOpens() throws Exception {
		HomePageAllActivity home = startHome();
		logInAs(home, "zhangsan", "Zs123456");
		tapSelect(addApps(home), "居住证");
		backTo(home);
		gridCell(home, "居住证").performClick();
		// The tile opens its screen only after the server's check. peek leaves the intent in the
		// queue for next(home).
		waitFor("the server's check", () -> shadowOf(home).peekNextStartedActivity() != null);
		Activity opened = next(home);
		assertTrue(opened instanceof ThingsCenterSecondPageActivity);
		String url = loadedUrl(opened, "/phonelinks/businessmodel/modelIndex?key=jzzsl_form");
		assertTrue(page(url).contains("居住证申领"));
	}

	@Test
	public void closedTileShowsTheServerMessage() throws Exception {
		HomePageAllActivity home = startHome();
		logInAs(home, "zhangsan", "Zs123456");
		AddAppListActivity apps = addApps(home);
		// Clicking the row itself, rather than its select icon, asks the server about the tile;
		// the closed tile gets the server's message as a toast and no screen starts.
		row(apps, "身份证挂失").performClick();
		waitFor("the server's answer", () -> ShadowToast.showedToast("该业务暂未开放，敬请期待"));
		assertNull(shadowOf(apps).getNextStartedActivity());
	}

	@Test
	public void violationAndExitEntryTilesOpenTheirSites() throws Exception {
		HomePageAllActivity home = startHome();
		gridCell(home, "违章查询").performClick();
		String query = loadedUrl(next(home), "/InternetWeb/m_wzcx.jsp");
		assertEquals("http://127.0.0.1:" + mServer.getPort() + "/InternetWeb/m_wzcx.jsp", query);
		// The query page is fetched with a plate and an engine number as parameters, the plate
		// URL-encoded as UTF-8.
		assertTrue(page(query + "?hphm=" + URLEncoder.encode("苏F12345", "UTF-8") + "&fdjh=561234")
				.contains("2025-03-12 08:15:00 工农路与青年路交叉口 机动车违反禁止标线指示 罚款200元 记3分"));
		gridCell(home, "出入境").performClick();
		String booking = loadedUrl(next(home), "/mycrj_front/immigration/date_step1.htm?org=320600");
		assertTrue(page(booking).contains("2025-04-02 剩余名额5"));
	}

	@Test
	public void sameNameCountComesFromTheServer() throws Exception {
		HomePageAllActivity home = startHome();
		gridCell(home, "同名查询").performClick();
		InformationQueryNameActivity query = next(home);
		type(query, R.id.infor_query_name_query_edit, "张伟");
		click(query, R.id.infor_query_name_submit_button);
		final TextView count = (TextView) query.findViewById(R.id.infor_query_name_result_count_text);
		// The result layout becomes visible only once the answer has arrived, so the count is read
		// after it shows.
		waitFor("the count", () -> query.findViewById(R.id.infor_query_name_result_text_ll).isShown());
		assertEquals("4", count.getText().toString());
	}

	@Test
	public void emptyNameIsNotQueried() throws Exception {
		HomePageAllActivity home = startHome();
		gridCell(home, "同名查询").performClick();
		InformationQueryNameActivity query = next(home);
		click(query, R.id.infor_query_name_submit_button);
		assertEquals(query.getString(R.string.information_query_name_query_button_check_name_toast),
				ShadowToast.getTextOfLatestToast());
		// Idling runs anything the click posted, so a progress dialog started by a request would
		// be showing by now.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) { // the progress dialog shows while a request runs
			assertTrue(!(d instanceof SimplePorgressDialog) || !d.isShowing());
		}
	}

	@Test
	public void policeCertificateTileOpensTheLookup() throws Exception {
		HomePageAllActivity home = startHome();
		logInAs(home, "police01", "Jc123456");
		// This account can select the tile, and the tile opens its lookup page from the home grid.
		tapSelect(addApps(home), "三超查询");
		backTo(home);
		gridCell(home, "三超查询").performClick();
		Activity lookup = next(home);
		assertTrue(lookup instanceof SearchSanchaoActivity);
		String url = loadedUrl(lookup, "/scz/queryCertificate_phone");
		assertTrue(page(url).contains("name=\"zsbh\""));
		assertTrue(page(url + "?name=" + URLEncoder.encode("张三", "UTF-8")).contains("SC2025001"));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Logs in from the Me tab and goes back to the home tab. Drops the login screen's intent, which
	 * Robolectric keeps among the started ones.
	 */
	private void logInAs(HomePageAllActivity home, String account, String password) throws Exception {
		logIn(home, account, password);
		// logIn leaves the Me tab showing, and the home button returns to the home tab.
		shadowOf(home).clearNextStartedActivities();
		click(home, R.id.home_home_button);
	}

	/** The grid's "+" for a logged-in user: the tile list. */
	private AddAppListActivity addApps(HomePageAllActivity home) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.home_page_fragment_add_app_grid);
		// The grid's last cell is the add button.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		return next(home);
	}

	/** The row of a tile in the tile list, its group opened as a user would. */
	private static View row(AddAppListActivity apps, String title) {
		ExpandableListView list = (ExpandableListView) apps.findViewById(R.id.add_app_list_layout_expandablelistview);
		// Expanding every group flattens all tiles into the list, so each flat position can be
		// scrolled to in turn.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
			// Only laid-out rows exist as children, hence the setSelection and idle before
			// reading. Rows without the title view, such as group headers, are passed over.
			View row = list.getChildAt(p - list.getFirstVisiblePosition());
			TextView t = (TextView) row.findViewById(R.id.add_app_expand_item_layout_title);
			if (t != null && title.equals(t.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no tile " + title + " in the list");
	}

	private static void tapSelect(AddAppListActivity apps, String title) {
		row(apps, title).findViewById(R.id.add_app_expand_item_layout_select_imageview).performClick();
	}

	/** Number of selected tiles stored, or whether the named one is selected. */
	private int selected(String name) {
		// With no name, this counts all selected rows; with a name, it counts the selected rows
		// with that name, so the result is 0 or 1 unless names repeat.
		Cursor c = mApp.getContentResolver().query(HomeItemProviderContent.CONTENT_URI, null,
				name == null ? "isselect=1" : "isselect=1 and name=?", name == null ? null : new String[] { name }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Back on the home screen: it is paused and resumed, as when the screen above it closes. */
	private static void backTo(HomePageAllActivity home) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View gridCell(HomePageAllActivity home, String label) {
		// Idle first so pending grid updates are laid out. Only laid-out children are searched,
		// and null means no cell has the label.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.home_page_fragment_add_app_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.homepage_fragment_grid_item_text);
			// Labels are trimmed before comparing, so padding in the cell text does not matter.
			if (label.equals(t.getText().toString().trim())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/** The URL the screen's WebView was given, once it holds the given part. */
	private static String loadedUrl(Activity activity, String part) throws Exception {
		// The first WebView found depth-first in the window, so each screen is expected to hold
		// one WebView or to list the wanted one first.
		final WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		waitFor(part + " in " + activity, () -> shadowOf(web).getLastLoadedUrl() != null
				&& shadowOf(web).getLastLoadedUrl().contains(part));
		return shadowOf(web).getLastLoadedUrl();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first, the view itself before its children; it returns null when nothing in the
		// tree matches the type.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The replacement server's answer to a page URL, which must be 200. */
	private static String page(String url) throws Exception {
		// No session cookie is sent, so these pages are fetched as an anonymous visitor.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1; with a non-empty buffer it never returns 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
