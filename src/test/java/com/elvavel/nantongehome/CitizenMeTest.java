/*
 * Robolectric tests that drive the Me tab of the home screen for a logged-in citizen account,
 * checking each screen it opens against the local server on 127.0.0.1. Every test starts with
 * startHome and me(), taps a row, and then works with the screen that was launched. Screens built
 * on a WebView are checked through Page, which watches the last URL handed to the WebView. get()
 * then fetches that page with the app's session cookie, so the server sees the same session as the
 * app. Changes are confirmed by reopening a screen, or by pausing and resuming the screen beneath
 * it with comeBack and then waiting for the refreshed list.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvavel.nantongehome.datautil.FableWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** The Me tab of a citizen (zhangsan): profile, bindings, my cases, others' cases, consultations, appointments, subscriptions. */
@Config(shadows = { CitizenMeTest.PlainTabHost.class, CitizenMeTest.PlainTabSpec.class })
public class CitizenMeTest extends JobTestBase {

	/**
	 * Robolectric's own TabHost shadow hangs the tab indicators on the TabHost instead of its TabWidget, so
	 * MyDoActivity (which styles the indicators through getTabWidget()) would find none. This shadow keeps
	 * Android's own TabHost code, as on a device.
	 */
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	// An empty shadow, so TabSpec runs Android's own code instead of Robolectric's shadow of it;
	// it is listed beside PlainTabHost in the class's @Config.
	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	// The profile shows the phone number masked until the field gains focus, when the full number
	// appears. After a save, the reopened profile must show the new number masked. The address,
	// read before the save, must not have changed.
	@Test
	public void profileShowsAndSavesChanges() throws Exception {
		View me = me(startHome());
		PersonalInformationActivity info = profile(me);
		TextView phone = (TextView) info.findViewById(R.id.personal_information_linearlayout_phone);
		assertEquals("138****5678", phone.getText().toString());
		assertEquals("张三", text(info, R.id.personal_information_linearlayout_name));
		String address = text(info, R.id.personal_information_linearlayout_address);
		// Focus swaps the masked text for the full number, so the setText below replaces the real
		// value rather than the mask.
		phone.requestFocus();
		assertEquals("13812345678", phone.getText().toString());
		phone.setText("13900001111");
		click(info, R.id.base_title_right);
		// Saving closes the profile; profile(me) then opens a fresh instance that reads the stored
		// data again.
		waitFinished(info);
		PersonalInformationActivity again = profile(me);
		assertEquals("139****1111", text(again, R.id.personal_information_linearlayout_phone));
		assertEquals(address, text(again, R.id.personal_information_linearlayout_address));
	}

	@Test
	public void expiredSessionLogsOutAndOpensLogin() throws Exception {
		View me = me(startHome());
		post("/customuser/phone/logout"); // the server forgets the session, as when it expires
		// With the server session gone, opening the profile must close it, clear the app's login
		// flag and start the login screen from the profile.
		PersonalInformationActivity info = tap(me, R.id.personal_info_login_register_rl);
		waitFinished(info);
		assertFalse(mApp.getLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindLicenceAndCarThenRemoveThem() throws Exception {
		View me = me(startHome());
		final InformationBindActivity bind = tap(me, R.id.personal_info_info_bind_ll);
		// Two rows are the one bound car plus the row at position 1, which the clicks below use to
		// open InformationBindCarActivity.
		waitFor("the bound car", () -> rows(bind, R.id.information_bind_car_list) == 2);
		assertEquals("苏F12345", text(row(bind, R.id.information_bind_car_list, 0), R.id.infor_bind_car_list_item_text));

		// a tap on the bound car opens the violation query
		View car = row(bind, R.id.information_bind_car_list, 0).findViewById(R.id.infor_bind_car_list_item_rl);
		// The car row is driven by raw touch events, a DOWN then an UP at the same point, instead
		// of performClick.
		touch(car, MotionEvent.ACTION_DOWN);
		touch(car, MotionEvent.ACTION_UP);
		// getNextStartedActivity takes this intent off the shadow's queue of started activities,
		// so it does not come ahead of the screens started below.
		assertEquals(CarIllegalQueryH5Activity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

		row(bind, R.id.information_bind_licence_list, 0).performClick();
		InformationBindLicenceActivity licence = next(bind);
		// A licence number the licence check accepts; the test below changes only its last
		// character to get a refusal.
		type(licence, R.id.infor_bind_licence_licence_edit, "320602199203034560");
		type(licence, R.id.infor_bind_licence_record_edit, "320600123456");
		click(licence, R.id.infor_bind_licence_submit_button);
		waitFinished(licence);

		row(bind, R.id.information_bind_car_list, 1).performClick();
		InformationBindCarActivity addCar = next(bind);
		type(addCar, R.id.infor_bind_car_licence_edit, "A6B78");
		type(addCar, R.id.infor_bind_car_engine_edit, "5678");
		click(addCar, R.id.infor_bind_car_submit_button);
		waitFinished(addCar);

		// After the pause and resume, three car rows are expected: the old car, the new car at
		// position 1 and the add row after them.
		comeBack(bind);
		waitFor("the new bindings", () -> rows(bind, R.id.information_bind_car_list) == 3);
		// The bound licence comes back masked, while the plate is shown exactly as typed.
		assertEquals("32060******034560", text(row(bind, R.id.information_bind_licence_list, 0), R.id.infor_bind_licence_list_item_text));
		assertEquals("A6B78", text(row(bind, R.id.information_bind_car_list, 1), R.id.infor_bind_car_list_item_text));

		row(bind, R.id.information_bind_licence_list, 0).findViewById(R.id.infor_bind_licence_list_delete_item_rl).performClick();
		// Once the licence is removed, row 0 lacks its text view again, the same state seen before
		// binding; the car list instead shrinks back to two rows.
		waitFor("the licence to go", () -> row(bind, R.id.information_bind_licence_list, 0).findViewById(R.id.infor_bind_licence_list_item_text) == null);
		row(bind, R.id.information_bind_car_list, 0).findViewById(R.id.infor_bind_car_list_delete_item_rl).performClick();
		waitFor("the car to go", () -> rows(bind, R.id.information_bind_car_list) == 2);
		// The delete removed the original car at row 0, so the newly bound car now sits first.
		assertEquals("A6B78", text(row(bind, R.id.information_bind_car_list, 0), R.id.infor_bind_car_list_item_text));
	}

	// Both binding forms refuse bad input with a toast and stay open. After returning, the
	// bindings list must be unchanged.
	@Test
	public void bindRefusesAnInvalidLicenceOrPlate() throws Exception {
		View me = me(startHome());
		final InformationBindActivity bind = tap(me, R.id.personal_info_info_bind_ll);
		waitFor("the bindings", () -> rows(bind, R.id.information_bind_car_list) == 2);

		row(bind, R.id.information_bind_licence_list, 0).performClick();
		InformationBindLicenceActivity licence = next(bind);
		// Identical to the accepted number in the test above except for the last character, so the
		// licence check refuses it.
		type(licence, R.id.infor_bind_licence_licence_edit, "320602199203034561");
		type(licence, R.id.infor_bind_licence_record_edit, "320600123456");
		click(licence, R.id.infor_bind_licence_submit_button);
		assertEquals(licence.getString(R.string.information_bind_licence_toast_licence_illegal_text), ShadowToast.getTextOfLatestToast());
		assertFalse(licence.isFinishing());

		row(bind, R.id.information_bind_car_list, 1).performClick();
		InformationBindCarActivity car = next(bind);
		// One character shorter than the plate accepted in the test above.
		type(car, R.id.infor_bind_car_licence_edit, "A6B7");
		type(car, R.id.infor_bind_car_engine_edit, "5678");
		click(car, R.id.infor_bind_car_submit_button);
		assertEquals(car.getString(R.string.information_bind_car_toast_licence_illegal_text), ShadowToast.getTextOfLatestToast());
		assertFalse(car.isFinishing());

		comeBack(bind);
		waitFor("the unchanged bindings", () -> rows(bind, R.id.information_bind_car_list) == 2);
		// No licence was bound, so the licence row still has no text view.
		assertNull(row(bind, R.id.information_bind_licence_list, 0).findViewById(R.id.infor_bind_licence_list_item_text));
	}

	// My cases: each tab, and then the search form, changes the task query URL given to the
	// WebView. Each resulting page is fetched to check which cases it lists.
	@Test
	public void myCasesByTabKeywordAndDates() throws Exception {
		View me = me(startHome());
		MyDoActivity mine = tap(me, R.id.personal_info_my_do_ll);
		Page page = new Page(mine, R.id.notice_page_webview);
		// The request JSON is appended unescaped, exactly as the WebView receives it; open()
		// escapes it only for the test's own fetch.
		String base = "http://127.0.0.1:" + mServer.getPort() + "/phonelinks/businessmodel/handleTaskQuery?requestParam=";
		String doing = get(page.await(base + "{\"fbs_state\":\"0\"}"));
		// Tab 0 asks for fbs_state 0, so its page must list B100 and B101 but not B102, which
		// belongs to tab 1.
		assertTrue(doing, doing.contains("B100") && doing.contains("B101") && !doing.contains("B102"));

		TabHost tabs = (TabHost) mine.findViewById(R.id.tabhost);
		// PlainTabHost keeps the indicators under the TabWidget, so child 1 is the second tab's
		// indicator, and clicking it switches tabs.
		tabs.getTabWidget().getChildAt(1).performClick();
		String done = get(page.await(base + "{\"fbs_state\":\"1\"}"));
		assertTrue(done, done.contains("B102") && done.contains("B104") && !done.contains("B100"));

		click(mine, R.id.base_title_right);
		// The title's right button opens the search form in a popup, which Robolectric records as
		// the application's latest popup window.
		View search = shadowOf(mApp).getLatestPopupWindow().getContentView();
		((TextView) search.findViewById(R.id.mydo_page_search_layout_key_edittext)).setText("驾驶证");
		search.findViewById(R.id.mydo_page_search_startdate_edittext).performClick();
		// DatePicker months count from zero, so month 1 is the second month; the start field
		// therefore reads month 2, as the assert below shows.
		pickDate(2025, 1, 1);
		search.findViewById(R.id.mydo_page_search_enddate_edittext).performClick();
		pickDate(2025, 2, 28);
		assertEquals("2025-2-1", text(search, R.id.mydo_page_search_startdate_edittext));
		ViewGroup form = (ViewGroup) search;
		// The form's last child is used as the search button. The expected URL keeps the current
		// tab's fbs_state 1 and adds the keyword and both dates, each with a midnight time.
		form.getChildAt(form.getChildCount() - 1).performClick();
		String url = page.now();
		assertEquals(base + "{\"fbs_state\":\"1\",\"businessname\":\"%25E9%25A9%25BE%25E9%25A9%25B6%25E8%25AF%2581\",\"start_timestr\":\"2025-2-1 00:00:00\",\"end_timestr\":\"2025-3-28 00:00:00\"}", url);
		String found = get(url);
		// Only B102 matches the keyword and date range; B104, from the same tab, must be left out.
		assertTrue(found, found.contains("B102") && !found.contains("B104"));
	}

	@Test
	public void myCasesPageUploadsACameraPhoto() throws Exception {
		// Must run before the home screen starts. MediaStoreStandIn.PICTURE is checked below as
		// the camera's output extra, and sScanned is the file the test writes the picture to.
		MediaStoreStandIn.install();
		View me = me(startHome());
		MyDoActivity mine = tap(me, R.id.personal_info_my_do_ll);
		Page page = new Page(mine, R.id.notice_page_webview);
		page.await("http://127.0.0.1:" + mServer.getPort() + "/phonelinks/businessmodel/handleTaskQuery?requestParam={\"fbs_state\":\"0\"}");
		// the page asks for a photo (jsObject.getPhoto), the user picks the camera, the camera writes its picture
		((FableWebView) page.mView).getJSInterface().getPhoto("3", "1");
		// Item 0 of the chooser dialog is taken as the camera, and choosing it must start an
		// ACTION_IMAGE_CAPTURE activity for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		byte[] jpeg = jpeg();
		assertEquals(MediaStoreStandIn.PICTURE, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The file is written before the result is delivered, so it already exists when the
		// activity handles RESULT_OK; the result carries no data intent.
		Files.write(MediaStoreStandIn.sScanned.toPath(), jpeg);
		shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The upload ends with a javascript: call to photo_res whose JSON array starts with an fid
		// entry. The wait polls the WebView's last loaded URL.
		waitFor("photo_res", () -> page.now().startsWith("javascript:photo_res('[{\"fid\":"));
		// The filepath value is a server path. Fetching it must return exactly the written bytes,
		// which shows the picture was stored unchanged.
		Matcher path = Pattern.compile("\"filepath\":\"([^\"]+)\"").matcher(page.now());
		assertTrue(page.now(), path.find());
		assertArrayEquals(jpeg, readBytes(open("http://127.0.0.1:" + mServer.getPort() + path.group(1)).getInputStream()));
	}

	@Test
	public void casesAtOtherAgencies() throws Exception {
		View me = me(startHome());
		final OtherBanjianActivity other = tap(me, R.id.personal_info_qita_do_ll);
		// each list has its pull-to-refresh header before the three rows
		waitFor("both lists", () -> rows(other, R.id.other_banjian_list) == 1 + 3 && rows(other, R.id.other_banjian_jmej_list) == 1 + 3);
		ListView wjw = (ListView) other.findViewById(R.id.other_banjian_list);
		// Position 1 skips the header, so this is the first of the three data rows.
		View first = wjw.getAdapter().getView(1, null, wjw);
		assertEquals("出生医学证明补办", text(first, R.id.tv_title));
		assertEquals("处理中", text(first, R.id.tv_process));

		// ejia_btn switches to the second list, which must then be visible.
		click(other, R.id.ejia_btn);
		ListView jmyj = (ListView) other.findViewById(R.id.other_banjian_jmej_list);
		assertEquals(View.VISIBLE, jmyj.getVisibility());
		// With the header counted, position 2 is the second data row. performItemClick with that
		// position and id must start a screen whose url extra carries bjid=J2.
		View row = jmyj.getAdapter().getView(2, null, jmyj);
		assertEquals("公积金提取", text(row, R.id.tv_title));
		jmyj.performItemClick(row, 2, 2);
		String url = shadowOf(other).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.startsWith("http://127.0.0.1:" + mServer.getPort() + "/SplitPhone/qtbjGa.html?bjid=J2&"));
		assertTrue(get(url).contains("GJJ20250210"));

		// test_btn loads the pending-items page into the screen's WebView, with the logged-in
		// account's login name as the query.
		click(other, R.id.test_btn);
		String list = shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + mServer.getPort() + "/ntfww/ntzw/dblist_app.html?loginname=zhangsan", list);
		get(list);
	}

	@Test
	public void consultationAsksAndLists() throws Exception {
		View me = me(startHome());
		// The screen first loads the user's consultation list. A new question asked from it must
		// show up in that list after returning.
		MyConsultationActivity mine = tap(me, R.id.personal_info_my_consult_ll);
		Page page = new Page(mine, R.id.my_consultation_webview);
		String list = "http://127.0.0.1:" + mServer.getPort() + "/consultations/phone/myConsultations?requestParam={\"consultationuserid\":1}";
		assertTrue(get(page.await(list)).contains("电动车上牌需要哪些材料？"));

		click(mine, R.id.my_consultation_question_btn);
		MessageConsultationActivity ask = next(mine);
		// A question of spaces only is refused with a toast and the screen stays open, so
		// whitespace counts as empty.
		type(ask, R.id.message_consultation_edit, "   ");
		click(ask, R.id.message_consultation_submit_button);
		assertEquals(ask.getString(R.string.message_consultation_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());

		type(ask, R.id.message_consultation_edit, "摩托车可以上高架吗？");
		click(ask, R.id.message_consultation_submit_button);
		waitFinished(ask);
		page.mView.loadUrl("about:blank"); // forget the list shown before: the screen must load it again
		comeBack(mine);
		// await succeeds only once the resumed screen loads the list again, and the new question
		// must then be in it.
		assertTrue(get(page.await(list)).contains("摩托车可以上高架吗？"));
	}

	@Test
	public void appointmentPagesFromTheMeTab() throws Exception {
		View me = me(startHome());
		String base = "http://127.0.0.1:" + mServer.getPort();
		// zhangsan logged in with iskzqy set, so the service items and appointment info rows are shown
		assertEquals(View.VISIBLE, me.findViewById(R.id.personal_info_fuwuxm_ll_wai).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.personal_info_yuyuexx_ll_wai).getVisibility());
		// Each of these rows opens a WebView screen whose page path has no request parameter.
		Page items = new Page(tap(me, R.id.personal_info_fuwuxm_ll), R.id.webview_page);
		assertTrue(get(items.await(base + "/kzyyphone/kzqy/goWhxList")).contains("南通市金盾印章刻制中心"));
		Page mine = new Page(tap(me, R.id.personal_info_wodeyuyuexx_ll), R.id.webview_page);
		assertTrue(get(mine.await(base + "/kzyyphone/yyxx/goPtYhYyxxList")).contains("刻制个人私章"));

		// The appointment screen's four buttons each reload its WebView with toYyxxList and a
		// requestParam from 0 to 3; the first two pages are also checked for an entry.
		YuYueXinxiActivity info = tap(me, R.id.personal_info_yuyuexx_ll);
		Page page = new Page(info, R.id.yuyue_page_webview);
		assertTrue(get(page.await(base + "/kzyyphone/yyxx/toYyxxList?requestParam=0")).contains("上门开锁"));
		click(info, R.id.tongyi_btn);
		assertTrue(get(page.await(base + "/kzyyphone/yyxx/toYyxxList?requestParam=1")).contains("更换锁芯"));
		click(info, R.id.jujue_btn);
		page.await(base + "/kzyyphone/yyxx/toYyxxList?requestParam=2");
		click(info, R.id.ejia_btn);
		page.await(base + "/kzyyphone/yyxx/toYyxxList?requestParam=3");
	}

	@Test
	public void messageSubscriptionIsSavedAndReadByTheHomeTab() throws Exception {
		View me = me(startHome());
		MessageSubscriptionActivity sub = tap(me, R.id.personal_info_message_ll);
		// Tapping the police tips row turns its checkbox on; the security broadcast switch is left
		// off.
		click(sub, R.id.mes_police_tips_ll);
		// Back must finish the screen. The choice is then read from a new instance, so it must
		// have been stored, not merely held by the old activity.
		sub.onBackPressed();
		assertTrue(sub.isFinishing());
		MessageSubscriptionActivity again = tap(me, R.id.personal_info_message_ll);
		assertTrue(((CheckBox) again.findViewById(R.id.police_tips_checkbox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.security_broadcast_checkbox)).isChecked());

		// back on the home screen, the home tab's rolling notices read the two switches again
		comeBack((Activity) me.getContext());
		// The home tab must log each switch under the tag HomePageFragment, and logged() needs the
		// whole message, so the exact true and false texts are checked.
		waitFor("the home tab to read the switches", () -> logged("HomePageFragment", "policeNews = true")
				&& logged("HomePageFragment", "securityNews = false"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs zhangsan in from the Me tab and returns the Me tab's view. */
	private View me(HomePageAllActivity home) throws Exception {
		// Every test takes its Me view from here, so this runs after startHome and before any tap.
		logIn(home, "zhangsan", "Zs123456");
		// The fragment is found by its tag; isShown confirms that the login left the Me tab on
		// screen.
		View me = home.getSupportFragmentManager().findFragmentByTag("fragment_personal").getView();
		assertTrue(me.isShown());
		return me;
	}

	/** Taps a row of the Me tab and launches the screen it opens. */
	private static <T extends Activity> T tap(View me, int id) throws Exception {
		me.findViewById(id).performClick();
		// The activity comes from the view's context, the home activity hosting the fragment. T is
		// inferred from the caller's variable, so a wrong screen fails there with a
		// ClassCastException.
		return next((Activity) me.getContext());
	}

	private static PersonalInformationActivity profile(View me) throws Exception {
		final PersonalInformationActivity info = tap(me, R.id.personal_info_login_register_rl);
		// The fields fill in after the screen opens, so this waits for the phone field to hold
		// text before callers read it.
		waitFor("the profile", () -> text(info, R.id.personal_information_linearlayout_phone).length() > 0);
		return info;
	}

	private static void waitFinished(final Activity a) throws Exception {
		// isFinishing turns true once finish() is called, which is how these screens end after a
		// completed save or submit.
		waitFor(a.getClass().getSimpleName() + " to close", () -> a.isFinishing());
	}

	/** The user comes back to a screen: Android pauses and resumes it. */
	private static void comeBack(Activity a) {
		// Pause first, then resume, the order Android uses when the screen above closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	private static boolean logged(String tag, String message) {
		// Scans every entry logged under the tag and needs an exact match of the whole message; it
		// returns false when nothing was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(Activity a, int list) {
		// The count includes any header or footer the ListView's adapter wraps around the data
		// rows.
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	private static View row(Activity a, int list, int position) {
		ListView l = (ListView) a.findViewById(list);
		// Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
		// current data; positions count headers too.
		return l.getAdapter().getView(position, null, l);
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same uptime, and the event lands at (10,10) in the
		// view's coordinates with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	private static void pickDate(int year, int month, int day) {
		// The picker must be the latest dialog, so the date field's click comes just before this
		// call. Idling the main looper lets the button's handling reach the date listener.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The WebView of a screen and the page it was given last. */
	private static final class Page {
		/**
		 * The WebView found by id when the Page is made; every later read goes through its shadow.
		 */
		final WebView mView;

		Page(Activity a, int id) {
			mView = (WebView) a.findViewById(id);
		}

		String now() {
			// The URL given by the latest loadUrl, including javascript: calls, or null before any
			// load.
			return shadowOf(mView).getLastLoadedUrl();
		}

		/** Waits until the WebView is given this page; returns it. */
		String await(final String expected) throws Exception {
			// Needs an exact match, so any difference in escaping or parameter order keeps waiting
			// until waitFor gives up. It returns expected so callers can pass it straight to get.
			waitFor(expected, () -> expected.equals(now()));
			return expected;
		}
	}

	/** GET of a page the app opened, with the session cookie as the WebView sends it; must answer 200. */
	private String get(String url) throws Exception {
		HttpURLConnection c = open(url);
		// The URL doubles as the assertion message, so a non-200 answer names the page.
		assertEquals(url, 200, c.getResponseCode());
		return read(c.getInputStream());
	}

	private HttpURLConnection open(String url) throws Exception {
		// Escapes only spaces, double quotes and braces, the characters the JSON request
		// parameters bring in; every other character is left as it is.
		String escaped = url.replace(" ", "%20").replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
		HttpURLConnection c = (HttpURLConnection) new URL(escaped).openConnection();
		// getSSID is sent as the JSESSIONID cookie, as the WebView would send it, so the server
		// treats the request as the app's session.
		c.setRequestProperty("Cookie", "JSESSIONID=" + mApp.getSSID());
		return c;
	}

	/** POST {} to the server as the app does, with the session cookie. */
	private void post(String path) throws Exception {
		HttpURLConnection c = open("http://127.0.0.1:" + mServer.getPort() + path);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
		// The answer must be 200, and its body is read to the end so the exchange completes.
		assertEquals(200, c.getResponseCode());
		read(c.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream; with a non-empty buffer it never returns 0, so
		// the loop stops only at the end.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A small picture as a camera writes it. */
	private static byte[] jpeg() throws Exception {
		// A 40 by 30 image with one red pixel, encoded by ImageIO as JPEG; the test compares these
		// bytes with what the server hands back.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
