/*
 * Robolectric tests of the affairs tab, the area tab and the service forms opened from them.
 * Robolectric's WebView renders nothing and only records which URL or script it was given, so each
 * test waits until a WebView has been handed the expected address, then fetches that address from
 * the local server itself to check what the page would show. Wait helpers poll with waitFor until
 * the last loaded URL, the last evaluated script or the next started activity matches. The photo
 * test writes two JPEG files, picks them through ShowAllPhotoActivity and compares the bytes the
 * server serves back; the face-check tests drive CheckPersonActivity and the liveness screen step
 * by step with ActivityController.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AffairsTest extends JobTestBase {

	@Test
	public void affairsTabListsServicesAndFilterAndSearchNarrowThem() throws Exception {
		HomePageAllActivity home = startHome();
		click(home, R.id.home_things_button);
		// Runs pending main-thread work so the tab's fragment is attached and has a view before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentByTag("fragment_things").getView();
		final WebView web = (WebView) tab.findViewById(R.id.things_center_page_webview);
		String index = base() + "/phonelinks/businessmodel/index";
		waitForUrl(web, index);
		String page = fetch(index);
		assertTrue(page, page.contains("户籍证明开具") && page.contains("驾驶证补领"));

		tab.findViewById(R.id.things_center_page_police_type_rlayout).performClick();
		ListView types = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.lv1_checkbox);
		// Builds row 2 through the adapter and clicks its layout, where the row's own click
		// handler sits, rather than clicking through the ListView.
		types.getAdapter().getView(2, null, types).findViewById(R.id.things_center_popwindow_item_llayout).performClick();
		// A filter choice reloads the page with a requestParam naming businesstype; fetching that
		// URL shows the list the filter gives.
		page = fetch(waitForQuery(web, "businesstype"));
		assertTrue(page, page.contains("驾驶证补领") && !page.contains("户籍证明开具"));

		tab.findViewById(R.id.things_center_page_layout_search_rl).performClick();
		PopupWindow search = shadowOf(mApp).getLatestPopupWindow();
		((EditText) search.getContentView().findViewById(R.id.thing_center_page_search_edittext)).setText("境外");
		search.getContentView().findViewById(R.id.things_center_page_search_button).performClick();
		// The search box works the same way, and the reload names businessname in its
		// requestParam.
		page = fetch(waitForQuery(web, "businessname"));
		assertTrue(page, page.contains("境外驾驶证换证") && !page.contains("驾驶证补领"));
	}

	@Test
	public void secondServerTabOpensOnlyAfterItsLogin() throws Exception {
		HomePageAllActivity home = startHome();
		click(home, R.id.home_things_button);
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentByTag("fragment_things").getView();
		tab.findViewById(R.id.test_rlayout).performClick();
		startedForResult(home, LoginActivity.class);
		// Before login, the tab asks for LoginActivity and leaves tv_no_use visible.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_use).getVisibility());

		logIn(home, "zhangsan", "Zs123456");
		// Opening the second server's list needs its own login, recorded under LOGIN_OUR_ISSUCCESS
		// once it succeeds.
		waitFor("the second server's login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "true".equals(BaseApplication.getConfSettingSP().getString(LoginActivity.LOGIN_OUR_ISSUCCESS, ""));
			}
		});
		click(home, R.id.home_things_button);
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's view is looked up again after the second click rather than reused from before.
		tab = home.getSupportFragmentManager().findFragmentByTag("fragment_things").getView();
		tab.findViewById(R.id.test_rlayout).performClick();
		String list = base() + "/ntfww/ntzw/sxlist_app.html?loginname=zhangsan";
		waitForUrl((WebView) tab.findViewById(R.id.things_center_page_webview), list);
		String page = fetch(list);
		// The list page depends on the loginname in the URL, so only this account's services must
		// appear.
		assertTrue(page, page.contains("户籍证明开具") && !page.contains("身份证挂失"));
	}

	@Test
	public void photosPickedInAServiceFormReachTheServerAndTheirFidsComeBackToThePage() throws Exception {
		// Different base colours keep the two files' bytes different, so the byte comparison at
		// the end can tell them apart.
		File[] pictures = { picture("a.jpg", 0x3366cc), picture("b.jpg", 0xcc6633) };
		MediaStoreStandIn.install(pictures);
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		ThingsCenterSecondPageActivity second = openServiceForm(home);
		FableWebView web = (FableWebView) second.findViewById(R.id.things_center_second_page_layout_webvew);
		// The form page itself contains the getPhoto call that the test makes directly through the
		// JS interface on the next line.
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("jsObject.getPhoto('1','3')"));

		web.getJSInterface().getPhoto("1", "3");
		// Dialog item 1 is the choice that starts ShowAllPhotoActivity, as the next line checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = startedForResult(second, ShowAllPhotoActivity.class);
		ShowAllPhotoActivity picker = launch(pick.intent);
		// The picker's screen: a title bar (取消, title, 完成) over the grid of pictures.
		ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) screen.getChildAt(1);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		((ViewGroup) screen.getChildAt(0)).getChildAt(2).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities, so the picker's result code is
		// handed to the form here, with null data.
		shadowOf(second).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
		waitForJs(web, "javascript:photo_res(");
		String js = shadowOf(web).getLastLoadedUrl();
		// The script has the form javascript:photo_res('[...]'); the text between the first and
		// last single quote is parsed as a JSON array with one entry per picked photo, in picking
		// order.
		JsonArray beans = JsonParser.parseString(js.substring(js.indexOf("'") + 1, js.lastIndexOf("'"))).getAsJsonArray();
		assertEquals(2, beans.size());
		for (int i = 0; i < 2; i++) {
			JsonObject bean = beans.get(i).getAsJsonObject();
			assertTrue(bean.get("fid").getAsString().length() > 0);
			// Each served file must be byte for byte the file that was picked, so the upload path
			// may not re-encode it.
			assertTrue(Arrays.equals(Files.readAllBytes(pictures[i].toPath()), fetchBytes(base() + bean.get("filepath").getAsString())));
		}
	}

	@Test
	public void areaTabBindsAndSwitchesAreaAndShowsPolicyTabsFromServer() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		click(home, R.id.home_information_button);
		shadowOf(Looper.getMainLooper()).idle();
		AreaFragment area = (AreaFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_information");
		FableWebView web = (FableWebView) area.getView().findViewById(R.id.area_page_webview);
		waitForUrl(web, base() + "/domain/toband_phone");
		// The binding link is found in the fetched page by the area name that follows it.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">港闸区永兴派出所辖区").matcher(fetch(base() + "/domain/toband_phone"));
		assertTrue(link.find());
		String bind = base() + link.group(1);
		// Calls the WebView's client as if the page had navigated to that link, which is how the
		// app learns of a tap in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bind);
		waitForUrl(web, bind);
		// The bound area's index page shows that area's data once the bind has reached the server.
		assertTrue(fetch(base() + "/domain/index_phone").contains("辖区面积20平方公里"));
		Matcher titles = Pattern.compile("setTitleByH5\\(encodeURIComponent\\('([^']+)'\\)").matcher(fetch(bind));
		assertTrue(titles.find());
		// The title is taken from the page's own setTitleByH5 call and passed in encoded, as that
		// call would pass it.
		web.getJSInterface().setTitleByH5(URLEncoder.encode(titles.group(1), "UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();

		// The middle of the title bar opens the popup list of areas.
		click(home, R.id.base_title_mid);
		ListView areas = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView()
				.findViewById(R.id.area_title_listview_layout_listview);
		areas.getAdapter().getView(0, null, areas).findViewById(R.id.area_title).performClick();
		String chosen = base() + "/domain/band_phone_index?domainId=D1";
		waitForUrl(web, chosen);
		// Switching area stores the chosen page's URL in the application object and shows the
		// area's name in the title.
		assertEquals(chosen, mApp.getAreaUrl());
		assertEquals("崇川区城东派出所辖区", home.getMiddleTextView().getText().toString());
		assertTrue(fetch(base() + "/domain/index_phone").contains("辖区面积12平方公里"));
		String page = fetch(chosen);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/domain/topolicelist");
		// A navigation to topolicelist is not kept in the tab; it opens AreaSecondPageActivity,
		// which loads that URL.
		AreaSecondPageActivity police = next(home);
		waitForUrl((WebView) police.findViewById(R.id.things_center_second_page_layout_webvew), base() + "/domain/topolicelist");

		// The domain id comes from the startPolicyStylePage call written into the area page.
		Matcher domain = Pattern.compile("startPolicyStylePage\\('([^']+)'\\)").matcher(page);
		assertTrue(domain.find());
		web.getJSInterface().startPolicyStylePage(domain.group(1));
		final AreaPolicyStylePicActivity policy = next(home);
		final TabHost tabs = (TabHost) policy.findViewById(R.id.policy_tabhost);
		// Robolectric's TabHost keeps the tabs it is given (ShadowTabHost) instead of a TabWidget.
		waitFor("the policy tabs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(tabs).getSpecByTag("警务风采") != null;
			}
		});
		assertTrue(shadowOf(tabs).getSpecByTag("政策法规") != null);
		WebView list = (WebView) policy.findViewById(R.id.policy_style_page_webview);
		// The first tab loads its list with typeid=T1, and switching to tab 1 reloads the same
		// WebView with typeid=T2.
		waitForUrl(list, base() + "/domain/tonoticelist4phone?typeid=T1");
		tabs.setCurrentTab(1);
		waitForUrl(list, base() + "/domain/tonoticelist4phone?typeid=T2");
		assertTrue(fetch(shadowOf(list).getLastLoadedUrl()).contains("<li>"));
	}

	@Test
	public void faceCheckInAServiceFormLetsThePageGoOn() throws Exception {
		final WebView web = checkFace("zhaoliu", "Zl123456");
		waitFor("the page to be told to go on", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The form is told to go on by evaluating toSkip(), not by loading a URL.
				return "javascript:toSkip()".equals(shadowOf(web).getLastEvaluatedJavascript());
			}
		});
	}

	@Test
	public void faceCheckIsRefusedWhenTheIdentityDoesNotMatch() throws Exception {
		WebView web = checkFace("sunqi", "Sq123456");
		waitFor("the server's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "人脸信息与身份信息不一致".equals(latestToast());
			}
		});
		// A refused check must leave the form without any evaluated script.
		assertNull(shadowOf(web).getLastEvaluatedJavascript());
	}

	/** The text of the latest toast; utilcode's ToastUtils shows it in its own view. */
	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Falls back to ShadowToast's own text when there is no toast or the toast has no custom
		// view holding a message.
		View message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Affairs tab, then the first service's link: the form page the app opens for it. */
	private ThingsCenterSecondPageActivity openServiceForm(HomePageAllActivity home) throws Exception {
		click(home, R.id.home_things_button);
		shadowOf(Looper.getMainLooper()).idle();
		WebView list = (WebView) home.getSupportFragmentManager().findFragmentByTag("fragment_things").getView()
				.findViewById(R.id.things_center_page_webview);
		waitForUrl(list, base() + "/phonelinks/businessmodel/index");
		Matcher link = Pattern.compile("href=\"([^\"]+)\">户籍证明开具").matcher(fetch(base() + "/phonelinks/businessmodel/index"));
		assertTrue(link.find());
		// The href comes from HTML, so "&amp;" must be turned back into "&" before it is used as a
		// URL.
		String form = base() + link.group(1).replace("&amp;", "&");
		shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, form);
		ThingsCenterSecondPageActivity second = next(home);
		waitForUrl((WebView) second.findViewById(R.id.things_center_second_page_layout_webvew), form);
		return second;
	}

	/**
	 * The user logs in and opens a service form whose page asks for a face check
	 * (jsObject.validPersonFace()); the user agrees, passes the liveness check and goes back.
	 * Returns the form's WebView.
	 */
	private WebView checkFace(String account, String password) throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, account, password);
		final ThingsCenterSecondPageActivity form = openServiceForm(home);
		FableWebView web = (FableWebView) form.findViewById(R.id.things_center_second_page_layout_webvew);
		// Called through the JS interface exactly as the form page would call it.
		web.getJSInterface().validPersonFace();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button is the user's consent to the face check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentForResult check = startedForResult(form, CheckPersonActivity.class);
		// Built with a controller rather than launch, because its pause, stop, restart and resume
		// are driven by hand below.
		ActivityController<CheckPersonActivity> person = Robolectric.buildActivity(CheckPersonActivity.class, check.intent).setup();
		// Granted before the start button is clicked, so the check screen can go on to start the
		// liveness screen.
		shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(person.get(), R.id.btn_start);
		ShadowActivity.IntentForResult live = startedForResult(person.get(), SilentLivenessActivity.class);
		// The liveness screen covers the check screen, which gets its result before it resumes.
		person.pause().stop();
		Activity liveness = launch(live.intent);
		shadowOf(person.get()).receiveResult(live.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
		person.restart().resume();
		// After a passed check the start button's text changes, and a second click finishes the
		// screen with its result.
		assertEquals("验证成功，返回", ((TextView) person.get().findViewById(R.id.btn_start)).getText().toString());
		click(person.get(), R.id.btn_start);
		// The check's result code is handed back to the form by hand, as Robolectric does not do
		// it.
		shadowOf(form).receiveResult(check.intent, shadowOf(person.get()).getResultCode(), null);
		return web;
	}

	/** The next activity of that class started for a result (Robolectric lists plain starts there too), waited for. */
	private static ShadowActivity.IntentForResult startedForResult(final Activity from, final Class<?> type) throws Exception {
		// A one-element array lets the anonymous Callable keep what it finds between polls.
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitFor(type.getSimpleName() + " to be started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowActivity.IntentForResult next;
				// Drains the started-activity queue: non-matching entries are taken off and
				// dropped, so a later call cannot find them, and implicit intents with no
				// component are skipped.
				while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
					if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private String base() {
		return "http://127.0.0.1:" + mServer.getPort();
	}

	private static void waitForUrl(final WebView web, final String url) throws Exception {
		waitFor("the WebView to load " + url, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return url.equals(shadowOf(web).getLastLoadedUrl());
			}
		});
	}

	/** Waits for the WebView to be given a URL whose requestParam names the field; returns it. */
	private static String waitForQuery(final WebView web, final String field) throws Exception {
		waitFor("a request with " + field, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = shadowOf(web).getLastLoadedUrl();
				// The field is matched in double quotes, i.e. as a JSON key inside the
				// requestParam value.
				return url != null && url.contains("requestParam=") && url.contains("\"" + field + "\"");
			}
		});
		// The URL is read again after the wait, so it is the one that met the condition unless
		// another load came in between.
		return shadowOf(web).getLastLoadedUrl();
	}

	private static void waitForJs(final WebView web, final String prefix) throws Exception {
		waitFor("the page to be given " + prefix, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = shadowOf(web).getLastLoadedUrl();
				return url != null && url.startsWith(prefix);
			}
		});
	}

	/** A JPEG in the device's picture folder. */
	private static File picture(String name, int rgb) throws Exception {
		// Written to the public DCIM folder, where the picker is expected to list it.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 240; y++) {
				// Each pixel gets the base colour plus x + y * 320, so the image is not flat; e.g.
				// with base 0x3366cc, pixel (1,1) gets 0x3366cc + 321. The largest offset is 319 +
				// 239 * 320 = 76799.
				image.setRGB(x, y, rgb + x + y * 320);
			}
		}
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** GET, with the cookies the app gave its WebViews for that address. */
	private static byte[] fetchBytes(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Sends the same cookies as the app's WebViews, so the server sees the logged-in session.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop; with a non-empty buffer
		// it never returns 0.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The page a WebView shows for the URL: GET it, with the characters a browser escapes escaped. */
	private static String fetch(String url) throws Exception {
		// Only the characters in JSON query values are escaped, e.g. {"a":"b c"} becomes
		// %7B%22a%22:%22b%20c%22%7D; every other character is sent as it is.
		String escaped = url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D").replace(" ", "%20");
		return new String(fetchBytes(escaped), "UTF-8");
	}
}
