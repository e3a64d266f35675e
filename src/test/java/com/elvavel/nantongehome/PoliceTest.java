/*
 * Checks police01's features against the replacement server: the to-do and handled case lists with
 * their keyword and date searches, the leader-only statistics page, QR scanning, and the mail
 * badge that follows new cases. Each test logs in through policeHome, taps into a screen, and runs
 * the main looper until the screen's title, loaded URL and progress dialog settle. Page contents
 * are then fetched again over HTTP with the app's session cookie, so the assertions check what the
 * WebView got. The server is also called directly, for logins and for a citizen filing a case.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PoliceTest extends JobTestBase {

	/** The login lives in static fields of the app: each test starts logged out, as a new process does. */
	@Test
	public void toDoListAndCountFromStoredCasesAndAKeywordSearchNarrowsThem() throws Exception {
		HomePageAllActivity home = policeHome();
		click(home, R.id.police_info_police_do_ll);
		final PolicyDoActivity todo = next(home);
		final WebView web = (WebView) todo.findViewById(R.id.policy_do_page_webview);
		String list = base() + "/phonelinks/businessmodel/todolist_phone";
		// The count in the title comes from its own request, while the list is loaded into the
		// WebView by URL; both must finish before the search is opened.
		awaitPage(todo, web, "待办任务(2)", list);
		String page = get(list);
		// The same list fetched with the app's session must include B100 and B101 and leave out
		// B102.
		assertTrue(page, page.contains("B100") && page.contains("B101") && !page.contains("B102"));

		PopupWindow search = openSearch(todo);
		type(search.getContentView(), R.id.mydo_page_search_layout_key_edittext, "户籍");
		// find returns the popup's first Button in depth-first order, and that button is clicked
		// here to run the search.
		find(search.getContentView(), Button.class).performClick();
		// In the request parameter the keyword is percent-encoded, and the percent signs of that
		// encoding are encoded again as %25.
		awaitPage(todo, web, "待办任务(1)", list + "?requestParam={\"businessname\":\"%25E6%2588%25B7%25E7%25B1%258D\"}");
		page = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("B100") && !page.contains("B101"));
	}

	@Test
	public void meTabCountsHandledCasesWhoseListADateSearchNarrows() throws Exception {
		HomePageAllActivity home = policeHome();
		waitFor("the Me tab's handled count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The handled count arrives in the background after login, so it is awaited before
				// the list is opened.
				return mApp.getHandleCount() == 3;
			}
		});
		click(home, R.id.police_info_police_done_ll);
		PolicyDoneActivity done = next(home);
		assertEquals("经办任务(3)", title(done));
		WebView web = (WebView) done.findViewById(R.id.policy_done_page_webview);
		String list = base() + "/phonelinks/businessmodel/handleTaskQuery";
		awaitPage(done, web, "经办任务(3)", list);
		String page = get(list);
		assertTrue(page, page.contains("B102") && page.contains("B103") && page.contains("B104") && !page.contains("B100"));

		PopupWindow search = openSearch(done);
		type(search.getContentView(), R.id.mydo_page_search_startdate_edittext, "2025-1-1");
		type(search.getContentView(), R.id.mydo_page_search_enddate_edittext, "2025-2-28");
		find(search.getContentView(), Button.class).performClick();
		// Each typed date gains a midnight time, so the range ends at 00:00:00 on 2025-2-28. Two
		// of the three handled cases fall inside that range.
		awaitPage(done, web, "经办任务(2)",
				list + "?requestParam={\"start_timestr\":\"2025-1-1 00:00:00\",\"end_timestr\":\"2025-2-28 00:00:00\"}");
		page = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("B102") && page.contains("B103") && !page.contains("B104"));
	}

	@Test
	public void statisticsOpenForALeaderOnly() throws Exception {
		HomePageAllActivity home = policeHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.police_banjian_tongji_ll).getVisibility());
		click(home, R.id.police_banjian_tongji);
		WebPageActivity stats = next(home);
		String url = shadowOf((WebView) stats.findViewById(R.id.webview_page)).getLastLoadedUrl();
		assertEquals(base() + "/SplitPhone/bjtj.html", url);
		assertTrue(get(url).contains("<td>户籍证明开具</td><td>1</td><td>0</td><td>1</td>"));
		// The same page fetched with a citizen's session answers with the leader-only notice
		// instead of the figures.
		assertTrue(get(url, session("zhangsan", "Zs123456")).contains("仅限领导查看"));
	}

	@Test
	public void scannedQrCodeOpensWhatTheServerAnswersAndAnUnknownOneKeepsScanning() throws Exception {
		HomePageAllActivity home = policeHome();
		click(home, R.id.police_scan_ll);
		final MipcaActivityCapture scan = next(home);

		// decodeFrame returns true when the frame holds a readable code; the server lookup of its
		// text then runs in the background.
		assertTrue(scan.decodeFrame(qrFrame("Q9", 320, 240), 320, 240));
		waitFor("the unknown code's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "二维码信息不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unknown code only shows the toast and starts nothing, so the scanner stays open for
		// the next frame.
		assertNull(shadowOf(scan).getNextStartedActivity());

		assertTrue(scan.decodeFrame(qrFrame("Q1", 320, 240), 320, 240));
		waitFor("the scan screen to open the answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		WebPageActivity page = next(scan);
		String url = shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl();
		assertEquals(base() + "/notice/noticeDetail/index?fid=N1", url);
		assertTrue(get(url).contains("春季道路交通安全提示（第1期）"));
	}

	@Test
	public void newCaseRaisesTheMailBadgeAndMyMessagesShowsAndClearsIt() throws Exception {
		final HomePageAllActivity home = policeHome();
		awaitBadge(home, R.drawable.mail_new_info_button_press, 2); // two to-do cases not yet seen
		readMessages(home, 2);

		fileCase("zhangsan", "Zs123456", "jzzsl_form", "居住证到期换领");
		// idleFor moves the main looper's clock forward by 30 seconds and runs the tasks due in
		// that span, so the app's polling can pick up the new case.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		awaitBadge(home, R.drawable.mail_new_info_button_press, 3);
		readMessages(home, 3);
	}

	// ---------------------------------------------------------------- helpers

	/** police01 logged in, on the Me tab (tapped again: the login screen's result may come back as the second-server one). */
	private HomePageAllActivity policeHome() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "police01", "Jc123456");
		// Tapping the Me tab again and idling brings up the police personal fragment, whichever
		// login result came back.
		click(home, R.id.home_personal_button);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_personal") instanceof PolicePersonalFragment);
		// Starts made so far are dropped, so a later next(home) returns only the screen the test
		// opened.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	private String base() {
		return "http://127.0.0.1:" + mServer.getPort();
	}

	private static String title(BaseNoBottomActivity activity) {
		return activity.getMiddleTextView().getText().toString();
	}

	/** Waits until the list screen's title, its page and its count request (progress dialog) are done. */
	private static void awaitPage(final JsonWork screen, final WebView web, final String title, final String url)
			throws Exception {
		waitFor(title + " at " + url, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three must hold at once: the title with its count, the WebView's last loaded
				// URL, and a closed progress dialog for the count request.
				return title.equals(title((BaseNoBottomActivity) screen)) && url.equals(shadowOf(web).getLastLoadedUrl())
						&& !screen.mProgressDialg.isShowing();
			}
		});
	}

	private static PopupWindow openSearch(BaseNoBottomActivity screen) {
		click(screen, R.id.base_title_right);
		// The popup is the one most recently shown in the application, which the title's right
		// button has just opened.
		return shadowOf(screen.getApplication()).getLatestPopupWindow();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A camera preview frame (NV21: luminance, then neutral chroma) showing the QR code of the text. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 has a full luminance plane followed by interleaved chroma at half that size. At 320
		// by 240 that is 76800 + 38400 = 115200 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the picture has no colour; every luminance byte is overwritten
		// below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become luminance 0 and light ones 255, which a signed byte holds as
				// -1.
				frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	/** Waits for the badge and the polled to-do count. */
	private void awaitBadge(final HomePageAllActivity home, final int drawable, final int todo) throws Exception {
		waitFor("the mail badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCreatedFromResId tells which drawable resource the mail icon's background was
				// made from, which marks the badge as new or read.
				return shadowOf(home.getLeftImageView().getBackground()).getCreatedFromResId() == drawable
						&& mApp.getToDoCount() == todo;
			}
		});
	}

	/** Taps the mail icon: my messages show the to-do count marked new; reading clears the badge. */
	private void readMessages(HomePageAllActivity home, int todo) throws Exception {
		home.getLeftImageView().performClick();
		MyMessageActivity messages = next(home);
		ListView list = find(messages.getWindow().getDecorView(), ListView.class);
		View row = list.getAdapter().getView(0, null, list);
		// The first row's visible texts are joined; for a count of 2 the expected text is 待办任务 新
		// 2.
		assertEquals("待办任务 新 " + todo, text(row));
		awaitBadge(home, R.drawable.mail_no_info_button_press, todo);
		messages.finish();
	}

	/** The shown texts of a row, joined by spaces. */
	private static String text(View row) {
		StringBuilder sb = new StringBuilder();
		// Every visible child is cast to TextView, so a visible child of any other type fails the
		// cast; hidden children are skipped.
		for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
			View v = ((ViewGroup) row).getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v).getText());
			}
		}
		return sb.toString();
	}

	/** A session of the account, through the server's login (the password 3DES-encoded as the app sends it). */
	private String session(String account, String password) throws Exception {
		// The JSON is built by concatenation, so the account and password must not contain quotes
		// or backslashes.
		String body = "{\"useraccount\":\"" + account + "\",\"password\":\""
				+ Base64Coder.encryptThreeDESECB(password, Base64Coder.KEY) + "\"}";
		String answer = post("/customuser/phone/checklogin", null, "application/json", body);
		return JsonParser.parseString(answer).getAsJsonObject().get("sessionid").getAsString();
	}

	/** A citizen applies for a service through its form page: the server stores a new case. */
	private void fileCase(String account, String password, String key, String content) throws Exception {
		// The citizen's session cookie makes the server record the case under that account, and
		// the key picks the service form.
		String answer = post("/phonelinks/businessmodel/modelIndex?key=" + key, session(account, password),
				"application/x-www-form-urlencoded", "content=" + URLEncoder.encode(content, "UTF-8"));
		assertTrue(answer, answer.contains("申请已提交"));
	}

	private String post(String path, String session, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		if (session != null) {
			c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		}
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Writing the body sends the request, and getResponseCode waits for the answer; any status
		// other than 200 fails before the body is read.
		assertEquals(200, c.getResponseCode());
		return read(c.getInputStream());
	}

	/** The page at the URL as the logged-in user's WebView gets it. */
	private String get(String url) throws Exception {
		return get(url, mApp.getSSID());
	}

	private static String get(String url, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The session goes out as the JSESSIONID cookie, the way the WebView carries it.
		c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		assertEquals(url, 200, c.getResponseCode());
		return read(c.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream and never 0 with this non-empty buffer, so the
		// loop stops only at the end.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
