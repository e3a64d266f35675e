/*
 * Robolectric tests of the account flows: registering, logging in, staying logged in through a
 * saved password, resetting a forgotten password, changing it from the Me tab, logging out, local
 * input checks, and the forced change of a weak password. Each test starts the home activity,
 * walks the screens with the inherited click, type, next and submitLogin helpers, and waits with
 * waitFor on toasts or on screens finishing, because server replies arrive asynchronously. Results
 * are checked in the UI through assertMeTabShows and directly against the local server through
 * server(), which posts JSON carrying passwords encrypted by des().
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.VerifyCode;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * startHome, openLogin, click, type, next, waitFor, submitLogin, mApp and mServer are inherited
 * from JobTestBase; each test relies on the accounts the local server already holds.
 */
public class AccountTest extends JobTestBase {
	@Test
	public void registerThenLogInAndSeeTheMeTab() throws Exception {
		HomePageAllActivity home = startHome();
		LoginActivity login = openLogin(home);
		click(login, R.id.user_registration);
		UserRegistrationActivity reg = next(login);
		click(reg, R.id.tx_xieyi1);
		// The agreement link only starts AgreementActivity; the registration screen stays open and
		// is filled in next.
		assertTrue(next(reg) instanceof AgreementActivity);
		type(reg, R.id.user_registration_idcrad_edittext, "320611199505051231");
		type(reg, R.id.user_registration_real_name_edittext, "王小明");
		type(reg, R.id.user_registration_user_name_edittext, "zhangsan");
		type(reg, R.id.user_registration_password_edittext, "Wx123456");
		type(reg, R.id.user_registration_password_again_edittext, "Wx123456");
		type(reg, R.id.user_registration_phone_number_edittext, "13900001111");
		type(reg, R.id.user_registration_email_edittext, "wxm@example.com");
		type(reg, R.id.user_registration_iv_input, VerifyCode.getInstance().getCode()); // read off the picture
		((CheckBox) reg.findViewById(R.id.cb_xieyi)).setChecked(true);
		click(reg, R.id.user_registration_submit_button);
		// The first user name is one the server already holds, so the submit must fail with a
		// toast; only the name is then retyped, and every other field stays filled for the second
		// submit.
		waitForToast("该用户名已被注册");
		type(reg, R.id.user_registration_user_name_edittext, "wangxm");
		click(reg, R.id.user_registration_submit_button);
		// Success shows only as the registration screen finishing, which happens after the
		// server's reply.
		waitFor("the registration to finish", reg::isFinishing);
		submitLogin(home, login, "wangxm", "Wx123456");
		// The Me tab is expected to show the real name typed at registration, not the account
		// name.
		assertMeTabShows(home, "王小明");
	}

	@Test
	public void logInAtStartWithTheSavedPassword() throws Exception {
		HomePageAllActivity home = startHome();
		LoginActivity login = openLogin(home);
		((CheckBox) login.findViewById(R.id.CB_remerberpass)).setChecked(true);
		submitLogin(home, login, "zhangsan", "Zs123456");
		// After login, the push alias and tag set for this account must match what the server
		// knows about it.
		assertEquals("1", JPushInterface.getAlias(mApp));
		assertEquals(new HashSet<>(Arrays.asList("citizen", "chongchuan")), JPushInterface.getTags(mApp));
		// The login to the second server finishes after the first login and records "true" under
		// LOGIN_OUR_ISSUCCESS; waiting for it means every saved setting is final before the
		// restart.
		waitFor("the second-server login", () -> "true".equals(BaseApplication.getConfSettingSP().getString(LoginActivity.LOGIN_OUR_ISSUCCESS, "")));
		String saved = mApp.getSharedPreferences("PasswordFile", Context.MODE_PRIVATE).getString("password", "");
		// The password must be stored, but never as the plain text typed: the saved value is
		// non-empty and does not contain it.
		assertFalse(saved.isEmpty() || saved.contains("Zs123456"));

		mApp.cleanData(); // the program starts again
		home = startHome();
		// Nothing was typed since the restart, so a true login flag means the saved password was
		// used at start.
		assertTrue(mApp.getLogin());
		click(home, R.id.home_personal_button); // opens without asking
		// Runs pending main-thread work so the fragment transaction from the tab click is
		// committed before the tab is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertMeTabShows(home, "张三");
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		HomePageAllActivity home = startHome();
		LoginActivity login = openLogin(home);
		click(login, R.id.login_forget_password);
		ForgetPasswordFirstActivity first = next(login);
		type(first, R.id.forget_password_page_username_edittext, "zhangsan");
		type(first, R.id.forget_password_page_idcard_edittext, "320602199203034560");
		click(first, R.id.forget_password_page_identify_code_next_button);
		// The first step counts as passed when its screen finishes, after the server has accepted
		// the account and ID number pair.
		waitFor("the account check", first::isFinishing);
		ForgetPasswordSecondActivity second = next(first);
		type(second, R.id.forget_password_second_page_new_password_edittext, "Zs654321");
		type(second, R.id.forget_password_second_page_again_password_edittext, "Zs654321");
		click(second, R.id.forget_password_page_identify_code_submit_button);
		waitFor("the new password to be set", second::isFinishing);
		type(login, R.id.login_username, "zhangsan");
		type(login, R.id.login_password, "Zs123456");
		click(login, R.id.login_btn_login);
		// After the reset, the old password must be refused before the new one is tried.
		waitForToast("用户名或密码错误");
		submitLogin(home, login, "zhangsan", "Zs654321");
		assertMeTabShows(home, "张三");
	}

	@Test
	public void changeThePasswordFromTheMeTab() throws Exception {
		HomePageAllActivity home = startHome();
		submitLogin(home, openLogin(home), "zhangsan", "Zs123456");
		click(home, R.id.personal_info_modify_psd_ll);
		ResetPasswordActivity reset = next(home);
		type(reset, R.id.originalpass_et, "Zs000000");
		type(reset, R.id.newpass_et, "Zs999999");
		type(reset, R.id.newpassagain_et, "Zs999999");
		click(reset, R.id.resetpass_btn);
		// A wrong original password is refused first; the same screen is then reused with the
		// right one.
		waitForToast("原密码错误");
		type(reset, R.id.originalpass_et, "Zs123456");
		click(reset, R.id.resetpass_btn);
		waitFor("the password change", reset::isFinishing);
		// Checked on the server itself: the old password must no longer get the rescode that the
		// new one gets on the next line.
		assertEquals("00100002", server("/customuser/phone/checklogin", null, "useraccount", "zhangsan", "password", des("Zs123456")).getString("rescode"));
		assertEquals("00000000", server("/customuser/phone/checklogin", null, "useraccount", "zhangsan", "password", des("Zs999999")).getString("rescode"));
	}

	@Test
	public void logOutFromTheMeTab() throws Exception {
		final HomePageAllActivity home = startHome();
		submitLogin(home, openLogin(home), "zhangsan", "Zs123456");
		// Kept before logout, so the server can still be asked about this session after the app
		// forgets it.
		final String sid = mApp.getSSID();
		assertNotNull(CookieManager.getInstance().getCookie(UrlList.getBaseURL()));
		click(home, R.id.personal_info_logout_ll);
		// Logout waits for confirmation in a dialog; its OK button is pressed directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok_button).performClick();
		// Polls the server with the old session id until it answers that session with the rescode
		// this test expects.
		waitFor("the server to end the session", () -> "00100007".equals(server("/customuser/phone/getInfo", sid).getString("rescode")));
		// After logout, the Me fragment is removed, the login flag is false, the cookie is gone,
		// push is stopped and the login screen has been started.
		waitFor("the Me tab to go", () -> home.getSupportFragmentManager().findFragmentByTag("fragment_personal") == null);
		assertFalse(mApp.getLogin());
		assertNull(CookieManager.getInstance().getCookie(UrlList.getBaseURL()));
		assertTrue(JPushInterface.isPushStopped(mApp));
		assertTrue(next(home) instanceof LoginActivity);
	}

	@Test
	public void refusesAWrongPasswordAnEmptyFieldABadIdNumberAndMismatchedPasswords() throws Exception {
		HomePageAllActivity home = startHome();
		LoginActivity login = openLogin(home);
		type(login, R.id.login_username, "zhangsan");
		click(login, R.id.login_btn_login);
		// An empty password is caught before any request, so the toast is already there and no
		// waiting is needed.
		assertEquals(login.getString(R.string.login_toast_empty_password), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "Zs000000");
		click(login, R.id.login_btn_login);
		waitForToast("用户名或密码错误");
		assertFalse(mApp.getLogin());

		click(login, R.id.login_forget_password);
		ForgetPasswordFirstActivity first = next(login);
		type(first, R.id.forget_password_page_username_edittext, "zhangsan");
		// This ID number differs from the accepted one used below only in its last digit, and it
		// is refused on the device with the illegal-ID toast.
		type(first, R.id.forget_password_page_idcard_edittext, "320602199203034561");
		click(first, R.id.forget_password_page_identify_code_next_button);
		assertEquals(first.getString(R.string.user_register_page_illegal_idcard), ShadowToast.getTextOfLatestToast());
		type(first, R.id.forget_password_page_idcard_edittext, "320602199203034560");
		click(first, R.id.forget_password_page_identify_code_next_button);
		waitFor("the account check", first::isFinishing);
		ForgetPasswordSecondActivity second = next(first);
		type(second, R.id.forget_password_second_page_new_password_edittext, "Zs654321");
		// The two new passwords differ only in their last character, so the mismatch toast comes
		// straight away.
		type(second, R.id.forget_password_second_page_again_password_edittext, "Zs654322");
		click(second, R.id.forget_password_page_identify_code_submit_button);
		assertEquals(second.getString(R.string.retrieve_password_page_password_error), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts may have changed the account: the original password still
		// gets the rescode that a working password gets.
		assertEquals("00000000", server("/customuser/phone/checklogin", null, "useraccount", "zhangsan", "password", des("Zs123456")).getString("rescode"));
	}

	@Test
	public void aWeakPasswordSendsTheUserToChangeIt() throws Exception {
		// an account whose password is older than the strength rule
		String sid = server("/customuser/phone/checklogin", null, "useraccount", "zhangsan", "password", des("Zs123456")).getString("sessionid");
		server("/customuser/phone/changepwd", sid, "password", des("Zs123456"), "newpassword", des("zs1234"));
		HomePageAllActivity home = startHome();
		LoginActivity login = openLogin(home);
		submitLogin(home, login, "zhangsan", "zs1234");
		ResetPasswordActivity reset = next(login);
		// Logging in with the weak password opens ResetPasswordActivity flagged with IS_LOW_PSD
		// instead of going straight home.
		assertTrue(reset.getIntent().getBooleanExtra(LoginActivity.IS_LOW_PSD, false));
		type(reset, R.id.originalpass_et, "zs1234");
		type(reset, R.id.newpass_et, "Zs123457");
		type(reset, R.id.newpassagain_et, "Zs123457");
		click(reset, R.id.resetpass_btn);
		waitFor("the password change", reset::isFinishing);
		// Once the password is changed, the user goes on to the home activity.
		assertTrue(next(reset) instanceof HomePageAllActivity);
	}

	/**
	 * Fails if the Me fragment is missing or hidden, if the home fragment is still showing, if
	 * more than one PersonalFragment exists, or if the shown name differs.
	 */
	private static void assertMeTabShows(HomePageAllActivity home, String userName) {
		Fragment me = home.getSupportFragmentManager().findFragmentByTag("fragment_personal");
		assertTrue(me != null && me.getView().isShown());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_home").isHidden());
		// Counting by class catches a second PersonalFragment even if it was added under another
		// tag.
		int meTabs = 0;
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PersonalFragment) {
				meTabs++;
			}
		}
		assertEquals(1, meTabs);
		assertEquals(userName, ((TextView) me.getView().findViewById(R.id.personal_info_username_textview)).getText().toString());
	}

	private static void waitForToast(final String text) throws Exception {
		// Only the latest toast is compared, so a matching toast that has since been followed by
		// another one does not count.
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String des(String text) throws Exception {
		// Triple DES in ECB mode with a fixed key gives the same ciphertext for the same password
		// every time, so the test can build what the server expects.
		return Base64Coder.encryptThreeDESECB(text, Base64Coder.KEY);
	}

	/** A JSON POST to the replacement server, with the session cookie when sid is given. */
	private JSONObject server(String path, String sid, String... keysAndValues) throws Exception {
		// keysAndValues must alternate key and value; an odd count makes keysAndValues[k + 1]
		// throw ArrayIndexOutOfBoundsException.
		JSONObject body = new JSONObject();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			body.put(keysAndValues[k], keysAndValues[k + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (sid != null) {
			// The session travels as a JSESSIONID cookie; with a null sid no cookie is sent, as
			// for checklogin, which starts a session.
			c.setRequestProperty("Cookie", "JSESSIONID=" + sid);
		}
		// getInputStream below sends the request and reads the reply; a non-2xx status makes it
		// throw IOException instead of returning a body.
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter matches only at the start of input, so the whole body comes back as
			// one token.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
