/*
 * Robolectric tests that drive the portal screens against the local test server in mServer. They
 * check list contents, the URLs handed to a WebPageActivity, and what those URLs return when
 * fetched with the app's session cookie. Most tests start from the home screen, open the portal
 * through portal(), and log in first when a screen needs an account. The video tests follow the
 * download path: a queued video enters the static DownloadService.dwonLoadVideos, runDownloads
 * hands the started service intents to the running service, and DatabaseHandler rows show state
 * and the local file. The row and grid helpers force a layout so item views exist before they are
 * read or clicked.
 */
package com.elvavel.nantongehome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.LocalVideoBean;
import com.elvavel.nantongehome.loopview.LoopViewPageAdapter;
import com.elvavel.nantongehome.loopview.LoopViewPager;
import com.elvavel.nantongehome.util.DatabaseHandler;
import com.elvavel.nantongehome.view.PageGridView;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PortalTest extends JobTestBase {

	/**
	 * Clearing the static queue keeps the exact size checks in the download tests valid, because
	 * an entry left by an earlier test would make a first download look like a repeat. Mounted
	 * storage is what lets a finished video land under the external files path that the video test
	 * checks.
	 */
	@Before
	public void freshProcess() {
		// The download queue is a static of the app process; each test starts the program anew.
		DownloadService.dwonLoadVideos.clear();
		// A phone whose storage is mounted.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@Test
	public void portalHomeListsHotItemsAndCarousel() throws Exception {
		YdylHomeActivity portal = portal(startHome());
		final ListView list = (ListView) portal.findViewById(R.id.home_list);
		final LoopViewPageAdapter carousel = (LoopViewPageAdapter) ((LoopViewPager) portal.findViewById(R.id.loop_pager)).getAdapter();
		// 2 + 8 means two leading positions that are not hot items, followed by eight hot items,
		// so the first item is at position 2 and the last at position 9.
		waitFor("the hot list and the carousel", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2 + 8 && carousel.getData().size() == 6;
			}
		});
		View first = row(list, 2);
		assertEquals("赴外务工安全培训", text(first, R.id.recommend_news_title));
		assertEquals("教育培训", text(first, R.id.recommend_news_type));
		assertEquals("2025-03-22", text(first, R.id.recommend_news_date));
		assertEquals("赴中东地区务工指南", text(row(list, 9), R.id.recommend_news_title));
		assertEquals("/images/portal/r19.png", carousel.getData().get(5).getFilepath());

		// Clicking the last hot item opens a WebPageActivity, and its URL carries that item's fid
		// and type in the query.
		clickRow(list, 9);
		String url = webUrl(portal);
		assertEquals(base() + "/SplitPhone/typeList_xq.html?fid=R20&type=4", url);
		// The fetch proves the URL names the right record, because the server's detail page
		// contains the same title that the row showed.
		assertTrue(fetch(url, null).contains("赴中东地区务工指南"));

		ViewGroup pager = (ViewGroup) portal.findViewById(R.id.loop_pager);
		// The pager's last child is a carousel picture, and its tag holds the query string that is
		// appended to the detail page path.
		View picture = pager.getChildAt(pager.getChildCount() - 1);
		picture.performClick();
		url = webUrl(portal);
		assertEquals(base() + "/SplitPhone/typeList_xq.html" + picture.getTag(), url);
		assertTrue(fetch(url, null).contains("<img"));
	}

	@Test
	public void topicListPagesToItsEnd() throws Exception {
		// A warning dated without leading zeros, shorter than the 10 characters a row shows.
		for (JsonElement topic : mServer.data().getAsJsonArray("portal")) {
			if ("R15".equals(topic.getAsJsonObject().get("fid").getAsString())) {
				topic.getAsJsonObject().addProperty("fbrq", "2025-2-8");
			}
		}
		YdylHomeActivity portal = portal(startHome());
		click(portal, R.id.warn_btn);
		OneRoadListActivity warnings = next(portal);
		final ListView warnList = (ListView) warnings.findViewById(R.id.service_list);
		waitFor("the warnings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One leading position plus three warnings. The assertion below shows that the
				// edited R15 warning sits at position 1 and that its shorter date is shown whole.
				return warnList.getAdapter().getCount() == 1 + 3;
			}
		});
		assertEquals("2025-2-8", text(row(warnList, 1), R.id.tv_time));

		click(portal, R.id.education_btn);
		final EducationActivity education = next(portal);
		final ListView eduList = (ListView) education.findViewById(R.id.education_list);
		waitFor("the education carousel, list and videos", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three parts must be loaded before the "more" link is used: 2 + 12 list
				// positions, three grid videos and three carousel pages.
				return eduList.getAdapter().getCount() == 2 + 12 && grid(education, R.id.education_pageGridView).getCount() == 3
						&& ((LoopViewPageAdapter) ((LoopViewPager) education.findViewById(R.id.education_loop_pager)).getAdapter())
								.getData().size() == 3;
			}
		});
		click(education, R.id.moreEdu_text);
		OneRoadListActivity topic = next(education);
		final ListView list = (ListView) topic.findViewById(R.id.service_list);
		waitFor("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One leading position, a first page of ten items, and the load-more footer as the
				// last position.
				return list.getAdapter().getCount() == 1 + 10 + 1;
			}
		});
		// loadMore taps the last adapter position, which at this point is the footer.
		loadMore(list);
		waitFor("the short second page to end the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getFooterViewsCount() == 0;
			}
		});
		assertEquals(1 + 12, list.getAdapter().getCount());
		assertEquals("境外治安形势解读", text(row(list, 12), R.id.tv_name));
		// Position 12 is the last item of the short second page.
		clickRow(list, 12);
		assertEquals(base() + "/SplitPhone/typeList_xq.html?fid=R12&type=1", webUrl(topic));
	}

	@Test
	public void videoIsPlayedDownloadedOnceThenPlayedAndDeletedInMyVideos() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		YdylHomeActivity portal = portal(home);
		click(portal, R.id.video_download_btn);
		EducationActivity education = next(portal);
		click(education, R.id.moreVedio_text);
		final VideoListActivity videos = next(education);
		waitFor("the video list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid(videos, R.id.pageGridView).getCount() == 3;
			}
		});
		String url = base() + "/spxz/video/v1.mp4";
		// ShadowMediaPlayer only prepares a source that has media info registered for it. This
		// registers a 180000 ms clip with no preparation delay for the URL that grid position 0
		// plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
		clickGrid(grid(videos, R.id.pageGridView), 0);
		final VideoPlayActivity play = next(videos);
		waitFor("the video to play", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return play.mVideoView.isPlaying();
			}
		});
		assertEquals("境外安全防范宣传片", text(play.getWindow().getDecorView(), R.id.video_title));

		// Not on WiFi: the download asks first. A second download of the same video is refused.
		click(play, R.id.video_download_btn);
		// confirm taps the confirm button of the newest dialog. Here that is the prompt shown
		// because the phone is on mobile data, not WiFi.
		confirm();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		click(play, R.id.video_download_btn);
		confirm();
		assertEquals("已在下载队列中", ShadowToast.getTextOfLatestToast());
		// Two taps still leave one queue entry, so the second tap is refused before anything is
		// added.
		assertEquals(1, DownloadService.dwonLoadVideos.size());

		// Starting the download only records a service intent. Nothing downloads until
		// runDownloads delivers it.
		runDownloads();
		waitFor("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return video("V1").getDownLoadState() == 3;
			}
		});
		File file = new File(video("V1").getVideoLocalUri());
		// The file must lie under the app's own files directory on external storage.
		assertTrue(file.getPath().startsWith(new File(android.os.Environment.getExternalStorageDirectory(),
				"Android/data/" + mApp.getPackageName() + "/files").getPath()));
		// The file is compared byte for byte with a fresh copy from the server, so a partial or
		// corrupted write fails the test.
		assertArrayEquals(download(url), Files.readAllBytes(file.toPath()));
		// The notification with id 100 is the one posted for the finished download, and tapping it
		// must open MineVideoActivity.
		Notification done = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals(MineVideoActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

		click(portal, R.id.mine_info_btn);
		MyUserInfoOneRoadActivity info = next(portal);
		click(info, R.id.my_vedio_btn);
		final MineVideoActivity mine = next(info);
		final ListView list = (ListView) mine.findViewById(R.id.video_list);
		// Only one download has finished, so My Videos lists exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("境外安全防范宣传片", text(row(list, 0), R.id.video_title));

		// A one-element array lets the lambda store the shadow of the next player created. A
		// captured local must be effectively final, so a plain variable cannot be reassigned from
		// inside the lambda.
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		// Without media info for the local path, the shadow player would refuse the file, and the
		// wait below would time out.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		clickRow(list, 0);
		final VideoPlayActivity local = next(mine);
		waitFor("the local file to play", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return local.mVideoView.isPlaying();
			}
		});
		// This shows that playback used the downloaded file and not the server URL.
		assertEquals(DataSource.toDataSource(file.getPath()), player[0].getDataSource());

		// title_edit puts the list into edit mode, the row click selects the video, and delete_btn
		// asks for the confirmation that follows.
		click(mine, R.id.title_edit);
		clickRow(list, 0);
		click(mine, R.id.delete_btn);
		confirm();
		waitFor("the video to be deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is hidden once it has no rows left.
				return list.getVisibility() == View.GONE;
			}
		});
		// A delete removes both the file and its database row.
		assertFalse(file.exists());
		assertNull(video("V1"));
	}

	@Test
	public void queuedDownloadWaitsForWifiThenPausesAndResumes() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		YdylHomeActivity portal = portal(home);
		click(portal, R.id.education_btn);
		final EducationActivity education = next(portal);
		waitFor("the videos", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid(education, R.id.education_pageGridView).getCount() == 3;
			}
		});
		clickGrid(grid(education, R.id.education_pageGridView), 1);
		final VideoPlayActivity play = next(education);
		waitFor("the video detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Grid position 1 is checked by its title, because V2 is the video whose file is
				// compared at the end.
				return "出入境证件办理流程".equals(text(play.getWindow().getDecorView(), R.id.video_title));
			}
		});
		click(play, R.id.video_download_btn);
		confirm();

		click(portal, R.id.mine_info_btn);
		MyUserInfoOneRoadActivity info = next(portal);
		click(info, R.id.my_vedio_btn);
		MineVideoActivity mine = next(info);
		click(mine, R.id.downloading_btn);
		DownLoadVideoActivity queue = next(mine);
		ListView list = (ListView) queue.findViewById(R.id.video_list);
		// The queued download is shown as paused because the phone is not yet on WiFi.
		assertEquals("已暂停（非WiFi网络）", text(row(list, 0), R.id.download_state));

		// WiFi comes: the queue shows the download waiting, and the network receiver lets the downloads go on.
		onWifi();
		// The connectivity broadcast is what the network receiver reacts to. Idling the main
		// looper delivers it before the row is read.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("等待下载", text(row(list, 0), R.id.download_state));
		// The loop keeps the most recently started service intent. Its "stop" extra defaults to
		// true, so an intent that lacks the extra also fails the check.
		Intent last = null;
		for (Intent started : shadowOf(mApp).getAllStartedServices()) {
			last = started;
		}
		assertFalse(last.getBooleanExtra("stop", true));

		clickRow(list, 0);
		assertEquals("正在下载", text(row(list, 0), R.id.download_state));
		clickRow(list, 0);
		assertEquals("已暂停", text(row(list, 0), R.id.download_state));
		// The sleep gives a download that was wrongly started time to write its file before the
		// test checks that no local path exists.
		runDownloads();
		// Paused: the service leaves it alone.
		Thread.sleep(300);
		assertNull(video("V2").getVideoLocalUri());

		clickRow(list, 0);
		runDownloads();
		waitFor("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return video("V2").getDownLoadState() == 3;
			}
		});
		// A finished download leaves the in-progress list, so the list ends up empty.
		assertEquals(0, list.getAdapter().getCount());
		assertArrayEquals(download(base() + "/spxz/video/v2.mp4"), Files.readAllBytes(new File(video("V2").getVideoLocalUri()).toPath()));
	}

	@Test
	public void greenChannelOpensItsFourPages() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		YdylHomeActivity portal = portal(home);
		click(portal, R.id.green_channel_btn);
		final GreenRoadActivity green = next(portal);
		waitFor("the green-channel models", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The last button gets its listener only after the models arrive, so that listener
				// marks the page as ready.
				return green.findViewById(R.id.jszsy).hasOnClickListeners();
			}
		});
		// Three parallel arrays hold, for each index, the button, the model key and the page
		// title.
		int[] buttons = { R.id.jwjsz, R.id.jszyqgh, R.id.jszsy };
		String[] names = { "jwjszhz", "jszyqhz", "jszsy" };
		String[] titles = { "境外驾驶证换证", "驾驶证延期换证申请", "驾驶证审验" };
		for (int i = 0; i < 3; i++) {
			click(green, buttons[i]);
			String url = webUrl(green);
			// processId is key_form:1:N with N = 6 + i. For example, i = 1 gives jszyqhz_form:1:7.
			assertEquals(base() + "/phonelinks/businessmodel/modelExplanationIndex?key=" + names[i] + "_form&processId="
					+ names[i] + "_form:1:" + (6 + i), url);
			assertTrue(fetch(url, null).contains(titles[i]));
		}
		click(green, R.id.crjyy);
		assertTrue(fetch(webUrl(green), null).contains("2025-04-02 剩余名额5"));

		// With only the first model served, the page still opens it.
		for (JsonElement model : mServer.data().getAsJsonArray("businessmodels")) {
			// Each model whose bar is above 1 gets bar 0. Models with bar 1, or with no bar at
			// all, stay as they are.
			if (model.getAsJsonObject().has("bar") && model.getAsJsonObject().get("bar").getAsInt() > 1) {
				model.getAsJsonObject().addProperty("bar", 0);
			}
		}
		// A new GreenRoadActivity loads the changed model list from the server.
		click(portal, R.id.green_channel_btn);
		final GreenRoadActivity one = next(portal);
		waitFor("the single model", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return one.findViewById(R.id.jwjsz).hasOnClickListeners();
			}
		});
		click(one, R.id.jwjsz);
		assertEquals(base() + "/phonelinks/businessmodel/modelExplanationIndex?key=jwjszhz_form&processId=jwjszhz_form:1:6", webUrl(one));
	}

	@Test
	public void opinionIsStoredAndListedInMySuggestions() throws Exception {
		HomePageAllActivity home = startHome();
		logIn(home, "zhangsan", "Zs123456");
		YdylHomeActivity portal = portal(home);
		click(portal, R.id.opinion_btn);
		String url = webUrl(portal);
		assertEquals(base() + "/SplitPhone/yjzqReplay.html", url);
		assertTrue(fetch(url, null).contains("textarea"));
		// What the page's form posts.
		assertTrue(post(url, "lxmc=%E5%BB%BA%E8%AE%AE&title=T1&content=C1").contains("提交成功"));

		click(portal, R.id.mine_info_btn);
		MyUserInfoOneRoadActivity info = next(portal);
		click(info, R.id.my_suggestion_rel);
		MySuggestionActivity mine = next(info);
		final ListView list = (ListView) mine.findViewById(R.id.suggestion_list);
		waitFor("my suggestions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One leading position plus four suggestions. The new T1 comes first, at position
				// 1.
				return list.getAdapter().getCount() == 1 + 4;
			}
		});
		assertEquals("T1", text(row(list, 1), R.id.suggestion_title));
		assertEquals("服务站电话无人接听", text(row(list, 2), R.id.suggestion_title));
		assertEquals("处理中", text(row(list, 2), R.id.suggestion_neirong));
		clickRow(list, 2);
		url = webUrl(mine);
		// The detail URL carries the fid of the clicked suggestion, Y3.
		assertEquals(base() + "/SplitPhone/wdyj.html?fid=Y3", url);
		assertTrue(fetch(url, null).contains("上周多次致电服务站无人接听"));
	}

	@Test
	public void portalSendsToLoginThenToProfileBeforeMyInfo() throws Exception {
		HomePageAllActivity home = startHome();
		YdylHomeActivity portal = portal(home);
		click(portal, R.id.mine_info_btn);
		// Logged out, the personal-info button opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
		// A download while logged out asks for the login too.
		click(portal, R.id.education_btn);
		final EducationActivity education = next(portal);
		waitFor("the videos", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid(education, R.id.education_pageGridView).getCount() == 3;
			}
		});
		clickGrid(grid(education, R.id.education_pageGridView), 0);
		final VideoPlayActivity play = next(education);
		waitFor("the video detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(play.getWindow().getDecorView(), R.id.video_title).isEmpty();
			}
		});
		click(play, R.id.video_download_btn);
		assertEquals(LoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		// The logged-out download tap only redirects to login, so nothing is queued.
		assertTrue(DownloadService.dwonLoadVideos.isEmpty());

		logIn(home, "wangwu", "Ww123456");
		portal = portal(home);
		click(portal, R.id.mine_info_btn);
		// For this account the personal-info button opens the registration page, not the info
		// screen. The page URL carries the user's id and push group.
		WebPageActivity register = next(portal);
		String url = shadowOf((WebView) register.findViewById(R.id.webview_page)).getLastLoadedUrl();
		assertEquals(base() + "/SplitPhone/yjzqRegister.html?userid=3&pushgroup=citizen", url);
		assertTrue(fetch(url, null).contains("王五"));
		click(play, R.id.video_download_btn);
		// The play screen opened earlier now sends its download tap to the same registration page,
		// passed as the "url" extra.
		assertEquals(url, shadowOf(play).getNextStartedActivity().getStringExtra("url"));
		// The page saves the profile and tells the app through its bridge.
		assertTrue(post(url, "phonenumber=13700000000&pushindustry=").contains("isModifySuccess(true)"));
		((JavaScriptInterface) shadowOf((WebView) register.findViewById(R.id.webview_page)).getJavascriptInterface("jsObject"))
				.isModifySuccess(true);

		// After isModifySuccess(true), the personal-info button opens MyUserInfoOneRoadActivity.
		portal = portal(home);
		click(portal, R.id.mine_info_btn);
		MyUserInfoOneRoadActivity info = next(portal);
		click(info, R.id.grzlxg_btn);
		url = webUrl(info);
		// Editing the profile uses the same page with modifyUserinfo=1 placed first in the query.
		assertEquals(base() + "/SplitPhone/yjzqRegister.html?modifyUserinfo=1&userid=3&pushgroup=citizen", url);
		// The page shows the phone number that the earlier post saved.
		assertTrue(fetch(url, null).contains("13700000000"));
		click(info, R.id.my_suggestion_rel);
		assertEquals(MySuggestionActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		click(info, R.id.my_vedio_btn);
		assertEquals(MineVideoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	private YdylHomeActivity portal(HomePageAllActivity home) throws Exception {
		// The portal is opened from the home screen's fifth fixed app tile.
		click(home, R.id.home_page_fragment_fix_app_five_rl);
		return next(home);
	}

	private String base() {
		return "http://127.0.0.1:" + mServer.getPort();
	}

	private LocalVideoBean video(String id) {
		// Returns null when the database has no row for the id, as happens after a delete.
		return new DatabaseHandler(mApp).getVideo(id);
	}

	/** The URL the WebPageActivity started by the screen gives its WebView. */
	private static String webUrl(Activity from) throws Exception {
		WebPageActivity web = next(from);
		return shadowOf((WebView) web.findViewById(R.id.webview_page)).getLastLoadedUrl();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row view of an adapter position, scrolled into view. */
	private static View row(ListView list, int position) {
		// setSelection scrolls the row into range, and idling runs what the list posted. A
		// ListView here has no child views until it is measured and laid out, so a fixed 720x1280
		// layout is forced. The child index is the position minus the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(ListView list, int position) {
		// The main looper is idled after the click, so the activity start or dialog it causes is
		// in place before the caller looks for it.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The load-more footer, tapped. */
	private static void loadMore(ListView list) {
		// The footer view comes from the adapter's last position, which must still be the footer
		// at the time of the call.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static AdapterView<?> grid(Activity activity, int id) {
		PageGridView page = (PageGridView) activity.findViewById(id);
		// The grid's AdapterView sits two levels down, as the first child of the PageGridView's
		// first child.
		return (AdapterView<?>) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
	}

	private static void clickGrid(AdapterView<?> grid, int position) {
		// An AT_MOST height lets the grid measure to its content, and a layout at that height
		// creates the item views that performItemClick needs.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 720, grid.getMeasuredHeight());
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	/** Android's network switch to WiFi (Robolectric starts on mobile data). */
	/** WiFi comes and the phone, like a WiFi-only tablet, has no mobile network at all. */
	private void onWifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) mApp.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Removing the mobile network info and making WiFi the active connection matters to code
		// that checks either the active network or each network type.
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Android hands a started service's intent to the running instance (DownloadService runs since the start). */
	private void runDownloads() {
		Intent intent;
		// The loop drains started service intents in the order they were started. Each must target
		// DownloadService, and each is handed to the instance that is already running.
		while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
			assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
			DownloadService.getInstance().onStartCommand(intent, 0, 2);
		}
	}

	private String fetch(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The WebView sends the session cookie the login set.
		conn.setRequestProperty("Cookie", "JSESSIONID=" + mApp.getSSID());
		// A null body sends a GET request. Any other body turns on output, which makes
		// HttpURLConnection send a POST with the form encoded in UTF-8.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, conn.getResponseCode());
		return new String(read(conn.getInputStream()), "UTF-8");
	}

	private String post(String url, String body) throws Exception {
		return fetch(url, body);
	}

	private static byte[] download(String url) throws Exception {
		// Unlike fetch, this sends no session cookie.
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, and with an 8192-byte buffer it never returns
		// 0. The loop therefore stops only at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
