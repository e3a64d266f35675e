/*
 * Drives the net-certificate screens against the replacement server: logging in, opening the
 * certificate from the Me tab, applying through the notice, form and face check, entering a
 * verification code, and upgrading to colour with ID photos. Each activity the code starts is
 * launched here one by one, and its result is handed back by hand, as Android would. The helpers
 * share mHome and mRemindRequest, so remindOf must run before returnResult, and
 * faceScannedCertificate reuses a home screen that an earlier open made in the same test. Server
 * state is read and changed directly over HTTP through post and credentialOf.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.UrlList;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetCertificateTest extends JobTestBase {

	/**
	 * Each test starts logged out (the app keeps the login in static fields, which outlive one test) and
	 * without ID photos (they live on the SD card, outside Robolectric's per-test folders).
	 */
	@Before
	public void loggedOutWithoutIdPhotos() {
		mApp.cleanData();
		// File.delete returns false when a photo is absent, and that is ignored; what matters is
		// that no photo remains for tests that expect the code to be asked for.
		new File(UrlList.FRONT_PIC_PATH).delete();
		new File(UrlList.VERSON_PIC_PAHT).delete();
	}

	@Test
	public void viewWithoutCredentialOffersToApply() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		final GridView grid = (GridView) home.findViewById(R.id.home_page_fragment_add_app_grid);
		// Item 0 of the app grid is built through its adapter and its inner layout is clicked;
		// performClick runs the view's listener even though the view is not attached to a window.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.homepage_fragment_grid_item_layout).performClick();
		// A user with no credential gets a toast and a notice started for a result, not the
		// credential.
		final NetCertificateActivity net = started(home, NetCertificateActivity.class);
		ApplyCardRemindActivity remind = remindOf(net);
		assertEquals("您尚未申请网证", lastToast());

		// Declining the notice gives a result that closes the certificate screen; in applyForm,
		// accepting it leads on to the application form instead.
		click(remind, R.id.tv_yet_accept);
		returnResult(net, remind);
		assertTrue(net.isFinishing());
	}

	@Test
	public void viewWithCredentialShowsHolderNumberValidityAndLevel() throws Exception {
		NetCertificateActivity net = certificate("police01", "Jc123456");
		assertEquals("李建国", text(net, R.id.tv_name));
		assertEquals("320602198506153212", text(net, R.id.tv_card_number));
		// The two date views are joined without a separator, so the expected text spans both
		// fields.
		assertEquals("2020年01月01日 至 2040年01月01日", text(net, R.id.date_start_time) + text(net, R.id.date_end_time));
		// the black-and-white level offers the upgrade
		assertEquals(View.VISIBLE, net.findViewById(R.id.rl_apply_card_show).getVisibility());
	}

	@Test
	public void applyStoresTheCredentialAndShowsIt() throws Exception {
		ActivityController<CheckPersonActivity> check = faceCheckedApplication();
		// faceCheckedApplication leaves the check screen with a passed liveness result, so its
		// button now carries the submit label.
		assertEquals("提交身份信息", text(check.get(), R.id.btn_start));
		click(check.get(), R.id.btn_start);
		// The check screen finishes only after the server has answered the submission, so the
		// credential can be read back from the server afterwards.
		waitUntilFinishing(check.get());

		JsonObject stored = credentialOf(1);
		// pickDate's month is zero-based, as in DatePickerDialog, so the date 2019, 2, 5 is stored
		// as 20190305.
		assertEquals("20190305", stored.get("starttime").getAsString());
		assertEquals("黑白", stored.get("wzdj").getAsString());
		NetCertificateActivity net = shown(started(check.get(), NetCertificateActivity.class));
		assertEquals("张三", text(net, R.id.tv_name));
		assertEquals("2019年03月05日 至 2039年03月05日", text(net, R.id.date_start_time) + text(net, R.id.date_end_time));
	}

	@Test
	public void applicationIsStoredWhenTheUserLeavesWhileItIsSent() throws Exception {
		ActivityController<CheckPersonActivity> check = faceCheckedApplication();
		click(check.get(), R.id.btn_start);
		// The screen is paused, stopped and destroyed right after the click; the request already
		// under way must still store the application.
		check.pause().stop().destroy();
		// waitFor keeps running the main looper after the destroy, so the success toast posted by
		// the request's callback still appears.
		waitFor("the stored application", () -> "提交用户信息成功".equals(lastToast()));
		assertEquals("黑白", credentialOf(1).get("wzdj").getAsString());
	}

	@Test
	public void applicationIsRefusedForABadIdNumberBadDatesOrAFailedIdentityCheck() throws Exception {
		CardApplyHomeActivity apply = applyForm();
		type(apply, R.id.et_name, "张三");
		type(apply, R.id.et_card_number, "320602199203034561");
		pickDate(apply, R.id.date_start_time, 2019, 2, 5);
		pickDate(apply, R.id.date_end_time, 2039, 2, 5);
		// getNextStartedActivity removes each start from a queue, so this loop empties the starts
		// made on the way to the form. The assertNull below then sees only what the Next tap
		// started.
		while (shadowOf(apply).getNextStartedActivity() != null) {
			// earlier screens' starts: from here on, nothing may start
		}
		// This number differs from the accepted one only in its final character. The format check
		// refuses it before any screen starts.
		click(apply, R.id.tv_next);
		assertEquals("身份证号格式不正确", lastToast());

		type(apply, R.id.et_card_number, "320602199203034560");
		// An end date of 4 March, one day before the 5 March start (months are zero-based), is
		// refused with a toast.
		pickDate(apply, R.id.date_end_time, 2019, 2, 4);
		click(apply, R.id.tv_next);
		assertEquals("有效期结束时间必须晚于开始时间", lastToast());
		assertNull(shadowOf(apply).getNextStartedActivity());

		// a well-formed number that is not this person's: the identity check refuses it
		type(apply, R.id.et_card_number, "11010519491231002X");
		// The dates are made valid again, so only the identity check can refuse this time.
		pickDate(apply, R.id.date_end_time, 2039, 2, 5);
		click(apply, R.id.tv_next);
		ActivityController<CheckPersonActivity> check = start(apply, CheckPersonActivity.class);
		passFaceCheck(check);
		click(check.get(), R.id.btn_start);
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "身份信息核验不一致".equals(lastToast());
			}
		});
		// After the refusal the check screen stays open, and the server holds no credential.
		assertFalse(check.get().isFinishing());
		assertNull(credentialOf(1));
	}

	@Test
	public void verificationCodeIsCheckedAgainstTheIssuedOne() throws Exception {
		// W1 at the colour level, on a phone without its ID photos (the server's own level change)
		post("/czsfzhinfocontroller/xgwzdj", "{\"fid\":\"W1\",\"wzdj\":\"彩色\"}");
		// mHome is still null here, so faceScannedCertificate logs in as police01 through open.
		NetCertificateActivity net = faceScannedCertificate();
		// the photos are missing: the code is asked for
		assertEquals(View.VISIBLE, net.findViewById(R.id.ln_show_yanzheng).getVisibility());

		// A code that differs only in its last character closes the code screen with
		// RESULT_CANCELED and an error toast.
		assertEquals(Activity.RESULT_CANCELED, enterCode(net, "K7M3P9Q3"));
		assertEquals("验证码错误", lastToast());
		// The matching code closes with RESULT_OK; given that result, the certificate screen
		// starts the photo screen with isYanZheng set.
		assertEquals(Activity.RESULT_OK, enterCode(net, "K7M3P9Q2"));
		Intent takePhoto = shadowOf(net).getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), takePhoto.getComponent().getClassName());
		assertTrue(takePhoto.getBooleanExtra("isYanZheng", false));
	}

	@Test
	public void upgradeToColourTakesTheIdPhotosWhichTheCertificateThenShows() throws Exception {
		NetCertificateActivity net = certificate("police01", "Jc123456");
		click(net, R.id.tv_apply);
		// Tapping apply shows a confirm dialog. Once the looper has run, its positive button leads
		// to the upgrade screen, which is started for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult toLvUp = requested(net, LvUpCardActivity.class);
		LvUpCardActivity lvUp = launch(toLvUp.intent);
		// The photo button is found by its text, by a depth-first search of the whole decor view.
		viewWithText(lvUp.getWindow().getDecorView(), "去拍照").performClick();
		ShadowActivity.IntentForResult toTake = requested(lvUp, TakePhotoActivity.class);
		TakePhotoActivity take = launch(toTake.intent);
		takePicture(take, R.id.iv_front_pic);
		takePicture(take, R.id.iv_verson_pic);
		click(take, R.id.tv_submit);
		waitUntilFinishing(take);
		// Results are handed back innermost first. The photo screen's result goes to the upgrade
		// screen, which then finishes, and the upgrade screen's result goes to the certificate
		// screen, which finishes too.
		shadowOf(lvUp).receiveResult(toTake.intent, shadowOf(take).getResultCode(), null);
		assertTrue(lvUp.isFinishing());
		shadowOf(net).receiveResult(toLvUp.intent, shadowOf(lvUp).getResultCode(), null);
		assertTrue(net.isFinishing());
		assertEquals("彩色", credentialOf(2).get("wzdj").getAsString());

		// the colour credential, after a face scan, shows the ID photos; a tap shows one large
		net = faceScannedCertificate();
		assertEquals(View.VISIBLE, net.findViewById(R.id.ln_iv_show).getVisibility());
		click(net, R.id.iv_front_pic);
		PhotoShowActivity photo = started(net, PhotoShowActivity.class);
		assertFalse(photo.isFinishing());
		// The photo screen's content root holds the image as its first child; a bitmap with a
		// width above zero shows that a picture was decoded.
		ImageView shown = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 0);
	}

	/**
	 * Set by open and reused by reopen. JUnit makes a new instance for each test, so it starts
	 * null in every test.
	 */
	private HomePageAllActivity mHome;
	/**
	 * Kept by remindOf so that returnResult can answer the notice's request; returnResult needs
	 * remindOf to have run first.
	 */
	private ShadowActivity.IntentForResult mRemindRequest;

	/** Home, logged in, Me tab → the card item → the certificate screen with the stored credential shown. */
	private NetCertificateActivity certificate(String account, String password) throws Exception {
		return shown(open(account, password));
	}

	private NetCertificateActivity open(String account, String password) throws Exception {
		mHome = startHome();
		logIn(mHome, account, password);
		return reopen();
	}

	private NetCertificateActivity reopen() throws Exception {
		// Taps the card item on the Me tab, which logIn has already opened on the home screen.
		click(mHome, R.id.personal_info_card_apply);
		return started(mHome, NetCertificateActivity.class);
	}

	/** The start for a result that the given activity made last; it must be of the given type. */
	private static ShadowActivity.IntentForResult requested(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivityForResult removes the request it returns, so each call sees the
		// next start; calling twice for one start fails the assertion.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertTrue("no activity started by " + from, request != null);
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/** The activity the given one started last, launched; it must be of the given type. */
	private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(intent);
	}

	private NetCertificateActivity shown(final NetCertificateActivity net) throws Exception {
		waitFor("the credential", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Either the credential view turns visible, or the screen closes because it sent
				// the user elsewhere, such as to the notice or the face check. Callers tell the
				// two apart with isFinishing.
				return net.findViewById(R.id.view).getVisibility() == View.VISIBLE || net.isFinishing();
			}
		});
		return net;
	}

	/** police01's colour credential: the screen asks for a face scan first, then shows the credential again. */
	private NetCertificateActivity faceScannedCertificate() throws Exception {
		NetCertificateActivity first = shown(mHome == null ? open("police01", "Jc123456") : reopen());
		// The colour credential is not shown at first: the screen closes and starts the face check
		// instead.
		assertTrue(first.isFinishing());
		ActivityController<CheckPersonActivity> check = start(first, CheckPersonActivity.class);
		passFaceCheck(check);
		// After a passed scan the check button offers to view the credential; tapping it starts a
		// fresh certificate screen that shows it.
		assertEquals("扫描成功，查看网证", text(check.get(), R.id.btn_start));
		click(check.get(), R.id.btn_start);
		return shown(started(check.get(), NetCertificateActivity.class));
	}

	/** zhangsan's application, filled in and sent to the face check, which passes. */
	private ActivityController<CheckPersonActivity> faceCheckedApplication() throws Exception {
		CardApplyHomeActivity apply = applyForm();
		type(apply, R.id.et_name, "张三");
		type(apply, R.id.et_card_number, "320602199203034560");
		pickDate(apply, R.id.date_start_time, 2019, 2, 5);
		pickDate(apply, R.id.date_end_time, 2039, 2, 5);
		click(apply, R.id.tv_next);
		ActivityController<CheckPersonActivity> check = start(apply, CheckPersonActivity.class);
		passFaceCheck(check);
		return check;
	}

	/** zhangsan, with no credential: the certificate screen → the notice → accepted → the application form. */
	private CardApplyHomeActivity applyForm() throws Exception {
		NetCertificateActivity net = open("zhangsan", "Zs123456");
		ApplyCardRemindActivity remind = remindOf(net);
		click(remind, R.id.tv_accept);
		returnResult(net, remind);
		// Accepting the notice makes the certificate screen, on receiving that result, start the
		// application form.
		return started(net, CardApplyHomeActivity.class);
	}

	private ApplyCardRemindActivity remindOf(final NetCertificateActivity net) throws Exception {
		waitFor("the notice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the request queued, so the condition can be polled again and again;
				// requested takes it off once it is there.
				ShadowActivity.IntentForResult request = shadowOf(net).peekNextStartedActivityForResult();
				return request != null && request.intent.getComponent().getClassName().equals(ApplyCardRemindActivity.class.getName());
			}
		});
		mRemindRequest = requested(net, ApplyCardRemindActivity.class);
		return launch(mRemindRequest.intent);
	}

	private void returnResult(NetCertificateActivity net, ApplyCardRemindActivity remind) {
		// The notice must have finished itself on the tap; its result code is passed to the
		// certificate screen with no data intent.
		assertTrue(remind.isFinishing());
		shadowOf(net).receiveResult(mRemindRequest.intent, shadowOf(remind).getResultCode(), null);
	}

	/** The text of the last toast, also of one shown through utilcode's own toast view. */
	private static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// When the toast carries its own view, the text is read from the message TextView inside
		// it. Otherwise, or when no toast was shown, ShadowToast's plain text is used, which can
		// be null.
		View message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Starts the liveness check as the user does (permissions granted), and hands its result back as Android would. */
	private void passFaceCheck(ActivityController<CheckPersonActivity> check) throws Exception {
		// Granting camera and storage first means the tap starts the liveness activity directly
		// instead of asking for permissions.
		shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals("开始检测", text(check.get(), R.id.btn_start));
		click(check.get(), R.id.btn_start);
		ShadowActivity.IntentForResult request = requested(check.get(), SilentLivenessActivity.class);
		// The check screen is paused while the liveness screen runs and resumed after its result
		// arrives, so the result is delivered before onResume, in Android's order.
		check.pause();
		Activity liveness = launch(request.intent);
		// The liveness activity finishes during setup, leaving a result code and a result intent
		// to hand back.
		assertTrue(liveness.isFinishing());
		shadowOf(check.get()).receiveResult(request.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
		check.resume();
		// Idling runs whatever the check screen posted on resume, such as relabelling its button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ID-card camera, for one side, its picture handed back to the photo screen. */
	private void takePicture(TakePhotoActivity take, int side) throws Exception {
		click(take, side);
		ShadowActivity.IntentForResult request = requested(take, CameraActivity.class);
		Activity camera = launch(request.intent);
		// The camera's result code and intent, holding the picture for that side, go back to the
		// photo screen under the request made for that side's view.
		shadowOf(take).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/** The code screen from the certificate: type the code, confirm; returns the result it closes with. */
	private int enterCode(NetCertificateActivity net, String code) throws Exception {
		click(net, R.id.tv_yanzhengma);
		ShadowActivity.IntentForResult request = requested(net, YanzhengMaActivity.class);
		YanzhengMaActivity screen = launch(request.intent);
		type(screen, R.id.message, code);
		click(screen, R.id.tv_finish);
		// The code screen closes only after the code has been checked, so the result code is final
		// once it is finishing.
		waitUntilFinishing(screen);
		int result = shadowOf(screen).getResultCode();
		shadowOf(net).receiveResult(request.intent, result, null);
		return result;
	}

	private static void pickDate(Activity activity, int field, int year, int month, int day) {
		click(activity, field);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month. The positive button reports the date to the field's
		// listener, and idling the looper lets the form update.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As started(...), keeping the controller (the screen is paused and resumed later). */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from + "; last toast " + lastToast(), intent != null);
		assertEquals("last toast " + lastToast(), type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void waitUntilFinishing(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View viewWithText(View view, String text) {
		// Searches depth first, in child order, and returns the first TextView whose whole text
		// equals the given one, or null when none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The credential the server has stored for the user (its own getsfxx answer), or null. */
	private JsonObject credentialOf(int userid) throws Exception {
		JsonObject answer = JsonParser.parseString(post("/czsfzhinfocontroller/getsfxx", String.valueOf(userid))).getAsJsonObject();
		// A missing or JSON-null data member both mean that the server has no credential for that
		// user id.
		return answer.get("data") == null || answer.get("data").isJsonNull() ? null : answer.getAsJsonObject("data");
	}

	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + path).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the body written below.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole answer one token; an empty answer makes next throw
			// NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}
