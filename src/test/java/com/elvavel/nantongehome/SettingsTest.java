/*
 * Robolectric tests for the settings screens and for app-wide helpers, run against the local test
 * server. They cover feedback submission, the introduction pages, server settings taking effect
 * after a restart, the update offer with its progress notification, opening a push notification,
 * and the JavaScript bridge of a WebPageActivity. Each test starts from startHome or builds an
 * activity directly. Results are checked through toasts, dialogs, started intents, files on
 * storage, or the server's stored data.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.update.DownloadApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends JobTestBase {

	private SettingsActivity openSettings(HomePageAllActivity home) throws Exception {
		// Settings are reached through the right-hand title button of the home screen.
		click(home, R.id.base_title_right);
		return next(home);
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		SettingsActivity settings = openSettings(home);
		click(settings, R.id.home_settings_center_feedback_rl);
		final UserFeedbackActivity feedback = next(settings);
		// Input made only of spaces counts as empty: a toast is shown and the screen stays open.
		type(feedback, R.id.user_feedback_detail_edit, "  ");
		click(feedback, R.id.user_feedback_detail_submit_button);
		assertEquals(feedback.getString(R.string.user_feedback_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.user_feedback_detail_edit, "希望增加夜间办理");
		click(feedback, R.id.user_feedback_detail_submit_button);
		// The screen finishes only after the send, and then the server's feedback array must hold
		// the text.
		waitFor("the feedback to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		String stored = mServer.data().getAsJsonArray("feedbacks").toString();
		assertTrue(stored, stored.contains("希望增加夜间办理"));
	}

	@Test
	public void introductionShowsItsPages() throws Exception {
		SettingsActivity settings = openSettings(startHome());
		click(settings, R.id.home_settings_center_features_rl);
		AppIntroductActivity intro = next(settings);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.activity_app_introduct_viewpage);
		assertEquals(4, pager.getAdapter().getCount());
	}

	@Test
	public void systemSettingsAreCheckedAndUsedAfterARestart() throws Exception {
		SettingsActivity settings = openSettings(startHome());
		click(settings, R.id.home_settings_center_features_rl2);
		SettingActivity system = next(settings);
		String port = String.valueOf(mServer.getPort());
		// Each save attempt changes one field. Port 0 is refused with a toast, an invalid host
		// keeps the screen open, and valid values close it.
		type(system, R.id.server_edittext, "127.0.0.1");
		type(system, R.id.port_edittext, "0");
		type(system, R.id.server_edittext2, "localhost");
		type(system, R.id.port_edittext2, port);
		click(system, R.id.re_baocun_btn);
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		type(system, R.id.port_edittext, port);
		type(system, R.id.server_edittext2, "bad host!");
		click(system, R.id.re_baocun_btn);
		assertFalse(system.isFinishing());

		type(system, R.id.server_edittext2, "localhost");
		click(system, R.id.re_baocun_btn);
		assertTrue(system.isFinishing());

		// The in-memory server name is reset before the restart. The asserted base URL can then
		// only come from the saved settings, namely the second server and port fields.
		UrlList.setmOurServerName("127.0.0.1");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("http://localhost:" + port, UrlList.getOurBaseURL());
	}

	@Test
	public void updateIsOfferedOnlyWhenTheServerHoldsANewerVersion() throws Exception {
		startHome();
		// Starting the home screen checks the version, and the offer dialog names the server's
		// newer version.
		waitFor("the update dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.message)).getText().toString().contains("1.0.24"));
		offer.findViewById(R.id.dailog_ok_button).performClick();
		Dialog mobile = ShadowDialog.getLatestDialog();
		// A second dialog may appear after the first is accepted. It is clicked only when it
		// differs from the offer.
		if (mobile != offer) {
			mobile.findViewById(R.id.dailog_ok_button).performClick();
		}
		DownloadManager downloads = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
		// DownloadApp.getID() is the DownloadManager request id, and the request's URI must point
		// to the newer archive.
		String url = shadowOf(shadowOf(downloads).getRequest(DownloadApp.getID())).getUri().toString();
		assertEquals("http://127.0.0.1:" + mServer.getPort() + "/phoneapp/download/nantongehome-1.0.24.apk", url);
		// progress in the notification: while the total is unknown, then 25 MB of 30 MB
		Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
		// notifyChange on the downloads URI triggers a refresh of the progress notification.
		mApp.getContentResolver().notifyChange(downloadsUri, null);
		assertEquals("0%", downloadProgress());
		shadowOf(shadowOf(downloads).getRequest(DownloadApp.getID())).setTotalSize(30000000);
		shadowOf(shadowOf(downloads).getRequest(DownloadApp.getID())).setBytesSoFar(25000000);
		mApp.getContentResolver().notifyChange(downloadsUri, null);
		// 25,000,000 of 30,000,000 bytes is 83.3 percent, shown as "83%".
		assertEquals("83%", downloadProgress());
		// The download ends; the receiver installs only an archive of this app with its signatures, which the
		// server's generated file is not, and frees the download slot.
		shadowOf(shadowOf(downloads).getRequest(DownloadApp.getID())).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The completion broadcast carries the same download id that the receiver compares
		// against.
		mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadApp.getID()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The id going back to its default value shows that the download slot was freed.
		assertEquals(DownloadApp.getDefaultID(), DownloadApp.getID());
		assertEquals(null, shadowOf(mApp).getNextStartedActivity());

		JsonArray versions = mServer.data().getAsJsonArray("versions");
		// Every version except 1.0.23 is removed, so the server holds nothing newer and the check
		// must answer that no update is needed.
		for (Iterator<JsonElement> it = versions.iterator(); it.hasNext();) {
			if (!"1.0.23".equals(it.next().getAsJsonObject().get("versionnumber").getAsString())) {
				it.remove();
			}
		}
		final CheckVersionActivity check = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
		click(check, R.id.Version_layout);
		waitFor("the answer that no update is needed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return check.getString(R.string.update_dailog_no_update_app).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private String downloadProgress() {
		NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress text is the info text of the notification with id 0.
		return String.valueOf(shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
	}

	@Test
	public void aPushOpensItsPage() throws Exception {
		String url = "http://127.0.0.1:" + mServer.getPort() + "/notice/noticeDetail/index?fid=N1";
		// Opening the notification starts SplashActivity. The splash then finishes after handing
		// the same URL on to a WebPageActivity.
		JPushInterface.openNotification(mApp, url);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent splashIntent = shadowOf(mApp).getNextStartedActivity();
		final SplashActivity splash = launch(splashIntent);
		waitFor("the splash to open the page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		WebPageActivity page = next(splash);
		WebView web = (WebView) page.findViewById(R.id.webview_page);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageHelpersOpenImagesSaveFilesAndNavigate() throws Exception {
		HomePageAllActivity home = startHome();
		Intent intent = new Intent(mApp, WebPageActivity.class).putExtra("url", "http://127.0.0.1:" + mServer.getPort() + "/SplitPhone/yjzqReplay.html");
		// The page is built directly with a "url" extra, and its WebView exposes the bridge under
		// the name "jsObject".
		final WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_page);
		JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsObject");

		js.showUrlImage("/images/mien/mien1.png");
		Intent image = shadowOf(page).getNextStartedActivity();
		// A relative image path is prefixed with the file server URL.
		assertEquals(UrlList.getFileServerURL() + "/images/mien/mien1.png", image.getStringExtra("url"));
		final ShowFullScreenImage full = launch(image);
		final TouchImageView picture = (TouchImageView) full.findViewById(R.id.show_full_screen_image);
		waitFor("the picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picture.getDrawable() != null;
			}
		});
		picture.performLongClick();
		// Item 0 of the long-press menu saves the picture into Download under its file name. The
		// file is deleted so that the later wait on mien1.png sees only the new copy.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File kept = new File(android.os.Environment.getExternalStorageDirectory(), "Download/mien1.png");
		assertTrue(ShadowToast.getTextOfLatestToast(), kept.length() > 0);
		kept.delete();

		js.showDailog("确定提交吗？");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok_button).performClick();
		// Confirming the dialog reports the answer back to the page by loading a javascript: URL.
		assertEquals("javascript:dailog_res('true')", shadowOf(web).getLastLoadedUrl());

		// The paths arrive as a JSON array and the index as a string, and the pager opens on that
		// index.
		js.showUrlImages("[\"/images/mien/mien1.png\",\"/images/mien/mien2.png\"]", "1");
		ImageReviewActivity review = next(page);
		assertEquals(1, ((ViewPager) review.findViewById(R.id.image_review_activity_viewpager)).getCurrentItem());

		js.showThoast("已提交");
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());

		File downloads = new File(android.os.Environment.getExternalStorageDirectory(), "Download");
		// A name containing a path part is refused. No dialog appears, and no file is written
		// outside Download.
		int dialogs = ShadowDialog.getShownDialogs().size();
		js.downloadFile("../escape.png", "http://127.0.0.1:" + mServer.getPort() + "/images/mien/mien1.png");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		js.downloadFile("mien1.png", "http://127.0.0.1:" + mServer.getPort() + "/images/mien/mien1.png");
		final File saved = new File(downloads, "mien1.png");
		waitFor("the attachment to be saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.length() > 0;
			}
		});
		assertFalse(new File(downloads.getParentFile(), "escape.png").exists());

		js.callHomePage();
		// callHomePage starts the home screen, and callLogin starts the login screen for a result.
		assertEquals(HomePageAllActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		js.callLogin();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
