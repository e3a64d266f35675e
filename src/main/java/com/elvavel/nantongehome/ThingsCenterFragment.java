/*
 * Shows a filterable business listing in a WebView, narrowed by two drop-down popups (police type
 * and classify) and a search popup. Each filter change goes through setLoadUrl, which turns the
 * chosen array positions and search text into a JSON requestParam on the base listing URL and
 * hands it to the inherited getServerResponse. The WebViewClient keeps all navigation in its own
 * hands and toggles the page and error views. After a page has finished, every resource it loads
 * is POSTed again on a background thread only to catch network failures. A login-success broadcast
 * reloads the base page, and image bytes in mBaos are uploaded as Base64 with the result passed
 * back to page JavaScript.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.BusinessmodelBeanBo;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThingsCenterFragment extends JsonWorkFragment implements
		OnClickListener {
	/**
	 * Casts the host activity, so this throws ClassCastException if the fragment is attached to
	 * any other activity type.
	 */
	private HomePageAllActivity getHomePageActivity() {
		return (HomePageAllActivity) getActivity();
	}

	/**
	 * An existing receiver is unregistered first, so repeated onCreateView calls during the
	 * fragment's life never leave two receivers registered for the same action.
	 */
	private void LoginBroadcastRegister() {
		// 注册登录成功的广播
		if (loginReceiver != null) {
			LoginBroadcastUnRegister();
		}
		loginReceiver = new LoginBroadcastReceiver();

		// 设置接收广播的类型
		IntentFilter filter = new IntentFilter();
		// This action string must stay identical to the one checked in
		// LoginBroadcastReceiver.onReceive, or the reload on login never fires.
		filter.addAction("com.elvavel.nantongehome.LOGIN_SUCCESS");
		getActivity().registerReceiver(loginReceiver, filter);
	}

	/**
	 * Nulls the field after unregistering so that LoginBroadcastRegister can tell whether a
	 * receiver is currently registered.
	 */
	private void LoginBroadcastUnRegister() {
		getActivity().unregisterReceiver(loginReceiver);
		loginReceiver = null;
	}

	/**
	 * 注册登录成功的广播接收器Class
	 */
	private class LoginBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Reloads the unfiltered base URL, not the last filtered URL, so any chosen filters are no
		 * longer reflected in the page after a login.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收登录成功的广播
			if ("com.elvavel.nantongehome.LOGIN_SUCCESS".equals(intent.getAction())) {
				BaseApplication.LOGE(TAG, "LOGIN_SUCCESS_BROADCAST");
				getServerResponse(mUrl, mWebViewLayout, mWebErrorView);
			}
		}
	}

	private TextView testTv;
	private RelativeLayout test_rlayout;
	private View mWebViewLayout;
	private FableWebView mWebView;
	private TextView mPoliceTypeTextView;
	private TextView mClassifyTextView;
	private TextView tv_no_use;
	/**
	 * Base listing URL, set in onCreateView; setLoadUrl appends the query to it, and isSameOrigin
	 * compares against it to decide when the session cookie is sent.
	 */
	private String mUrl = "";
	/**
	 * Set in onDestroy and checked by the WebView callbacks, so a late navigation or page-finish
	 * event does no UI work after destruction.
	 */
	private boolean isActivitDestroy = false;
	private String mPoilceType = "";
	private String mClassify = "";
	private EditText mSearchText;
	/**
	 * Index into R.array.police (and the parallel R.array.police_type); 0 means the default, so
	 * the tab shows its stock label.
	 */
	private int mPoliceTypePosition = 0;
	/**
	 * Index into R.array.classify and the parallel R.array.classify_type, with 0 handled the same
	 * way as the police-type position.
	 */
	private int mClassifyPosition = 0;
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Last search text that passed checkNormal, stored trimmed; it is put back into the search box
	 * each time that popup opens and is reused by the drop-down item handlers.
	 */
	private String mSearchContent;

	private PopupWindow mPoliceTypePopupWindow;
	private PopupWindow mClassifyPopupWindow;
	private int mPoliceTypePopwinListHeight;
	private int mPoliceTypePopwinListWidth;
	private int mClassifyPopwinListWidth;
	private int mClassifyPopwinListHeight;

	private static final String TAG = "ThingsCenterActivity";
	private PopupWindow mSearchPopupWindow;
	private int mSearchPopWinWidth;
	private int mSearchPopWinHeight;
	/**
	 * Must hold the image bytes before postRequest runs, since that method Base64-encodes its
	 * whole contents.
	 */
	private ByteArrayOutputStream mBaos;

	private boolean isTest = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: mUrl is set before the receiver is registered and before the first
		// load, the screen size is read before any popup sizes from it, and init assigns the views
		// that getServerResponse receives.
		View contentView = inflater.inflate(R.layout.things_center_page_layout,
				container, false);
		mUrl = UrlList.getBaseURL() + "/phonelinks/businessmodel/index";
		LoginBroadcastRegister();

		WindowManager wm = getActivity().getWindowManager();

		// getWidth/getHeight of the default display give raw pixels; they are kept only to size
		// the drop-down popups.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		init(contentView);

		getServerResponse(mUrl, mWebViewLayout, mWebErrorView);

		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes null to the inherited setSearchParam on every resume, while setLoadUrl passes it
		// the JSON it built.
		setSearchParam(null);
	}

	private void init(View contentView) {
		mWebViewLayout = contentView
				.findViewById(R.id.things_center_page_layout_webview_fl);
		// mWebErrorView is an inherited field; it is assigned here so the WebViewClient callbacks
		// and getServerResponse can switch between it and mWebViewLayout.
		mWebErrorView = contentView
				.findViewById(R.id.things_center_page_layout_error_page);

		ImageView errorImage = (ImageView) mWebErrorView
				.findViewById(R.id.base_web_error_tip_image);
		// A tap on the error image reaches onClick, which hands it to the superclass's onClick.
		errorImage.setOnClickListener(this);

		mPoliceTypeTextView = (TextView) contentView
				.findViewById(R.id.things_center_page_police_type_text);
		mClassifyTextView = (TextView) contentView
				.findViewById(R.id.things_center_page_classify_text);
		tv_no_use = (TextView) contentView.findViewById(R.id.tv_no_use);
		View thingsCenterPageLayoutPoliceLayout = contentView
				.findViewById(R.id.things_center_page_police_type_rlayout);
		thingsCenterPageLayoutPoliceLayout.setOnClickListener(this);

		View thingsCenterPageLayoutClassifyRlayout = contentView
				.findViewById(R.id.things_center_spinner_classify_rlayout);
		thingsCenterPageLayoutClassifyRlayout.setOnClickListener(this);

		View searchLayout = contentView
				.findViewById(R.id.things_center_page_layout_search_rl);
		searchLayout.setOnClickListener(this);

		initWebView(contentView);

		/** test 布局 */
		test_rlayout = (RelativeLayout) contentView
				.findViewById(R.id.test_rlayout);
		testTv = (TextView) contentView.findViewById(R.id.test_tv);

		initTestLayout(testTv, test_rlayout);
	}

	/**
	 * test
	 * 
	 * @param testTv
	 * @param test_rlayout
	 */
	private void initTestLayout(final TextView testTv,
			final RelativeLayout test_rlayout) {
		test_rlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Gives the test tab its pressed look right away; clearTestShape restores the
				// normal look when one of the other three tabs is tapped.
				view.setBackgroundColor(getResources().getColor(
						R.color.things_center_spinner_title_press_background_color));
				testTv.setTextColor(getResources()
						.getColor(
								R.color.things_center_search_or_spinne_pressed_text_color));
				Log.d("ThingsCenterFragment", "mUrl:"
						+ UrlList.getOurBaseURL()
						+ "/ntfww/ntzw/sxlist_app.html");
				// Loads the page only when the app reports a login and the config preference
				// "issuccess" holds the string "true"; a missing key reads as "false" and takes
				// the login branch.
				if (getApp().getLogin()
						&& BaseApplication.getConfSettingSP()
								.getString("issuccess", "false")
								.equals("true")) {

					// mHasError is cleared before loading so that onPageStarted shows progress and
					// onPageFinished reveals mWebViewLayout again after an earlier error.
					mHasError = false;
					mWebView.loadUrl(UrlList.getOurBaseURL()
							+ "/ntfww/ntzw/sxlist_app.html"
							+ "?loginname="
							+ getApp().getmUseraccount());
					isTest = true;
					tv_no_use.setVisibility(View.GONE);

				} else {
					Toast.makeText(ThingsCenterFragment.this.getActivity(),
							"服务器连接失败，请重新登录", Toast.LENGTH_SHORT).show();

					mWebView.setVisibility(View.GONE);
					tv_no_use.setVisibility(View.VISIBLE);

					Intent i = new Intent(ThingsCenterFragment.this
							.getActivity(), LoginActivity.class);
					// The login screen is started through the activity, so the result goes to the
					// activity and not to this fragment; the activity is also finished unless it
					// is the home page host.
					getActivity().startActivityForResult(i, 0);
					if (!(getActivity() instanceof HomePageAllActivity)) {
						getActivity().finish();
					}
				}
			}

		});

	}

	/** test */
	public RelativeLayout getTest_rlayout() {
		return test_rlayout;
	}

	/** test */
	public void setTest_rlayout(RelativeLayout test_rlayout) {
		this.test_rlayout = test_rlayout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View contentView) {
		mWebView = (FableWebView) contentView
				.findViewById(R.id.things_center_page_webview);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself: depending on
				// judgeUrl it either opens the URL in ThingsCenterSecondPageActivity or reloads it
				// here through getServerResponse.
				if (!isActivitDestroy) {
					BaseApplication.LOGI(TAG, "shouldOverrideUrlLoading url : "
							+ url);
					if (!mWebView.judgeUrl(url, mWebView.getUrl())) {
						Intent intent = new Intent(getActivity(),
								ThingsCenterSecondPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								ThingsCenterSecondPageActivity.getExtra(), url);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						getServerResponse(url, mWebViewLayout, mWebErrorView);
					}
				}
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clearing isPageStart here lets onLoadResource start probing URLs for any
				// resources requested after the page has finished.
				isPageStart = false;
				BaseApplication.LOGV(TAG, "onPageFinished");
				if (!isActivitDestroy) {
					showProgress(false);
					if (mWebErrorView != null) {
						// The page layout is revealed only when no error was recorded during this
						// load; otherwise the error view set by onReceivedError stays visible.
						if (mHasError == false) {
							mWebViewLayout.setVisibility(View.VISIBLE);
							mWebErrorView.setVisibility(View.GONE);
						}
					}
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV(TAG, "onPageStarted");
				// While this flag is true, onLoadResource skips probing, so resources of a page
				// still loading are not fetched a second time.
				isPageStart = true;
				if (!isActivitDestroy && mHasError == false) {
					showProgress(true);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Example: a page finishes, then its script requests an image; isPageStart is
				// false, so that image URL is also POSTed on the thread pool, and a failure there
				// shows the network-error toast.
				if (!isPageStart) {
					getServerResponseAndToast(url);
				}
				BaseApplication.LOGV(TAG, "onLoadResource isPageStart : "
						+ isPageStart);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isPageStart = false;
				BaseApplication.LOGV(TAG, "onReceivedError");
				// Stays true until the test tab clears it, so onPageStarted shows no spinner and
				// onPageFinished keeps the error view until then.
				mHasError = true;
				mWebViewLayout.setVisibility(View.GONE);
				mWebErrorView.setVisibility(View.VISIBLE);
				BaseApplication.LOGI("marico",
						"======errorCode====== : " + errorCode
								+ "; description : " + description);
			}
		});
	}

	/**
	 * Adapter that reorders the arguments for the inherited four-argument getServerResponse,
	 * always passing this fragment's WebView.
	 */
	public void getServerResponse(final String url, View viewGone,
			View errorView) {
		getServerResponse(viewGone, errorView, mWebView, url);
	}

	/**
	 * Runs a POST to the given URL on the application thread pool only to check reachability: the
	 * response code is logged and the body is never read. Connection failures post
	 * MSG_SHOW_NETWORK_ERROR_TOAST because a Toast must be shown from the handler's looper thread,
	 * not from the worker. Nothing is submitted when getApp() returns null.
	 */
	public void getServerResponseAndToast(final String url) {
		final BaseApplication app = getApp();
		if (app != null) {
			app.getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						URL urlConnect = new URL(url);
						conn = (HttpURLConnection) urlConnect
								.openConnection();
						conn.setRequestMethod("POST");
						// The session cookie is attached only when the target shares scheme, host
						// and port with mUrl, so resources from other hosts never receive
						// JSESSIONID.
						if (isSameOrigin(urlConnect, mUrl)) {
							conn.setRequestProperty("Cookie", "JSESSIONID="
									+ getApp().getSSID());
						}
						conn.setConnectTimeout(30 * 1000);
						conn.setReadTimeout(30 * 1000);
						// setDoOutput(true) is set but no body is written; getResponseCode alone
						// opens the connection and sends the request.
						conn.setDoOutput(true);
						BaseApplication.LOGI(TAG,
								"===getServerResponseAndToast===");
						int responseCode = conn.getResponseCode();
						BaseApplication.LOGI(TAG,
								"===getServerResponseAndToast===responseCode====== : "
										+ responseCode);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						BaseApplication
								.LOGI(TAG,
										"===getServerResponseAndToast===MalformedURLException======");
						// Each catch branch does the same thing; MalformedURLException and
						// ProtocolException are subclasses of IOException and are only caught
						// first so each can log its own message.
						handler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR_TOAST);
					} catch (ProtocolException e) {
						e.printStackTrace();
						BaseApplication
								.LOGI(TAG,
										"===getServerResponseAndToast===ProtocolException======");
						handler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR_TOAST);
					} catch (IOException e) {
						e.printStackTrace();
						BaseApplication.LOGI(TAG,
								"===getServerResponseAndToast===IOException======");
						handler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR_TOAST);
					} finally {
						if (conn != null) {
							// Disconnecting in finally releases the connection on success and on
							// every caught failure alike.
							conn.disconnect();
						}
					}
				}
			});
		}
	}

	private boolean isSameOrigin(URL target, String base) {
		try {
			URL baseUrl = new URL(base);
			if (target.getProtocol() == null || target.getHost() == null) {
				return false;
			}
			int targetPort = target.getPort() != -1 ? target.getPort()
					: target.getDefaultPort();
			int basePort = baseUrl.getPort() != -1 ? baseUrl.getPort()
					: baseUrl.getDefaultPort();
			return target.getProtocol().equalsIgnoreCase(baseUrl.getProtocol())
					&& target.getHost().equalsIgnoreCase(baseUrl.getHost())
					&& targetPort == basePort;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		// Any popup still showing is dismissed so that none stays anchored to views being torn
		// down; their dismiss listeners still run and restore the tab looks.
		if (mPoliceTypePopupWindow != null && mPoliceTypePopupWindow.isShowing())
			mPoliceTypePopupWindow.dismiss();
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing())
			mClassifyPopupWindow.dismiss();
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing())
			mSearchPopupWindow.dismiss();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The flag is raised before super.onDestroy so that WebView callbacks arriving during or
		// after teardown are ignored.
		isActivitDestroy = true;
		LoginBroadcastUnRegister();
		super.onDestroy();
	}

	/**
	 * Maps display positions to request values through parallel arrays: position i in
	 * R.array.police must correspond to entry i of R.array.police_type, and the same holds for
	 * classify and classify_type. A request value of "0" means no filter and leaves that field
	 * unset. The JSON is appended to mUrl without further encoding.
	 */
	private void setLoadUrl(int poilceTypePosition, int classifyPosition,
			String queryText) {
		BaseApplication.LOGV(TAG, "setLoadUrl");
		String[] policyTypes = getResources().getStringArray(R.array.police_type);
		String policyType = policyTypes[poilceTypePosition];
		String[] classifyTypes = getResources().getStringArray(
				R.array.classify_type);
		String classifyType = classifyTypes[classifyPosition];

		// 设置请求
		BusinessmodelBeanBo businessmodelBeanBo = new BusinessmodelBeanBo();
		if (queryText != null) {
			String utf8String = queryText;
			try {
				// The text is URL-encoded twice. Example: "ab c" becomes "ab+c" and then "ab%2Bc",
				// so after the HTTP layer decodes once, the server still sees encoded text.
				utf8String = URLEncoder.encode(
						URLEncoder.encode(queryText, "UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A null query leaves businessname unset; an empty string is still encoded and set, as
			// an empty value.
			businessmodelBeanBo.setBusinessname(utf8String);
		}

		if (policyType != null && !policyType.equals("0")) {
			businessmodelBeanBo.setBusinesstype(policyType);
		}

		if (classifyType != null && !classifyType.equals("0")) {
			businessmodelBeanBo.setCustomtype(classifyType);
		}

		Gson gson = new Gson();
		String requestParam = gson.toJson(businessmodelBeanBo);
		String url = mUrl + "?requestParam=" + requestParam;
		// The same JSON that goes into the URL is handed to setSearchParam before the load starts.
		setSearchParam(requestParam);
		BaseApplication.LOGI(TAG, "url : " + url);
		getServerResponse(url, mWebViewLayout, mWebErrorView);
	}

	@SuppressLint("InflateParams")
	private void showPoliceTypePopupWin() {
		// Works as a toggle: a second tap on the tab while the list is open closes it and drops
		// the reference, and the next tap builds a fresh popup.
		if (mPoliceTypePopupWindow != null
				&& mPoliceTypePopupWindow.isShowing()) {
			mPoliceTypePopupWindow.dismiss();
			mPoliceTypePopupWindow = null;
		} else {
			View thingsCenterListviewLayout = LayoutInflater.from(getActivity())
					.inflate(R.layout.things_center_listview_layout, null);
			//点击空白处取消
			thingsCenterListviewLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPoliceTypePopupWindow != null
							&& mPoliceTypePopupWindow.isShowing()) {
						mPoliceTypePopupWindow.dismiss();
						mPoliceTypePopupWindow = null;
					}
				}
			});

			final View thingsCenterPageLayoutPoliceLayout = getView()
					.findViewById(R.id.things_center_page_police_type_rlayout);

			// Example on a 1080x1920 screen: width 1080*7/18 = 420 and row height 1920*11/154 =
			// 137 after integer division; the window is then 137*8-2 = 1094 tall, fixed at eight
			// rows whatever the length of R.array.police.
			mPoliceTypePopwinListWidth = mScreenWidth * 7 / 18;
			mPoliceTypePopwinListHeight = mScreenHeight * 11 / 154;
			ListView categorieListView = (ListView) thingsCenterListviewLayout
					.findViewById(R.id.lv1_checkbox);
			categorieListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(getActivity());

			// Every row is forced to this height in ListAdapter.getView, so the window height and
			// the row height stay in step.
			adapter.setPopWindHeight(mPoliceTypePopwinListHeight);
			adapter.setPopWindLayoutID(R.layout.things_center_popwindow_policetype_item_layout);
			adapter.setPopWindNoDiviverLayoutID(R.layout.things_center_popwindow_policetype_nodivider_item_layout);
			adapter.setPoliceTypeList(getResources().getStringArray(
					R.array.police));
			categorieListView.setAdapter(adapter);

			mPoliceTypePopupWindow = new PopupWindow(
					thingsCenterListviewLayout, mPoliceTypePopwinListWidth,
					mPoliceTypePopwinListHeight * 8 - 2);
			mPoliceTypePopupWindow.setFocusable(true);
			mPoliceTypePopupWindow.setOutsideTouchable(true);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the window dismisses it on platform versions that need one.
			mPoliceTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPoliceTypePopupWindow.update();
			mPoliceTypePopupWindow.showAsDropDown(thingsCenterPageLayoutPoliceLayout);
			// Restores the tab's normal colours and icons whenever the popup closes, whether by
			// toggle, item pick, outside touch or onDestroyView.
			mPoliceTypePopupWindow
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							thingsCenterPageLayoutPoliceLayout
									.setBackgroundColor(
											getResources()
													.getColor(
															R.color.things_center_spinner_title_background_color));
							ImageView policeTypeLeftImageview = (ImageView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_left_imageview);
							policeTypeLeftImageview
									.setImageResource(R.drawable.tabs_policetype);
							TextView policeTypeTextview = (TextView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_text);
							policeTypeTextview
									.setTextColor(
											getResources()
													.getColor(
															R.color.things_center_search_or_spinner_text_color));

							ImageView policeTypeRightImageview = (ImageView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_right_imageview);
							policeTypeRightImageview
									.setImageResource(R.drawable.tabs_arrow);

						}
					});

		}
	}

	/**
	 * Applies the pressed look only if the popup is showing at the moment of the call; policeType
	 * calls this after the toggle, so opening gives the pressed look and closing leaves
	 * restoration to the dismiss listener.
	 */
	private void modifyPoliceTypeViewColor(View view) {
		if (mPoliceTypePopupWindow != null
				&& mPoliceTypePopupWindow.isShowing()) {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_press_background_color));
			ImageView policeTypeLeftImageview = (ImageView) view
					.findViewById(R.id.things_center_page_police_type_left_imageview);
			policeTypeLeftImageview
					.setImageResource(R.drawable.tabs_policetype_press);
			TextView policeTypeTextview = (TextView) view
					.findViewById(R.id.things_center_page_police_type_text);
			policeTypeTextview.setTextColor(getResources().getColor(
					R.color.things_center_search_or_spinne_pressed_text_color));

			ImageView policeTypeRightImageview = (ImageView) view
					.findViewById(R.id.things_center_page_police_type_right_imageview);
			policeTypeRightImageview
					.setImageResource(R.drawable.tabs_arrow_press);
		}

	}

	/**
	 * Reached through onClick when a row of the police-type list is tapped; the view passed is the
	 * row's container, whose text view holds the chosen label.
	 */
	public void policeTypeListItemOnclick(View view) {
		BaseApplication.LOGV(TAG, "policeTypeListItemOnclick");
		TextView itemTextView = (TextView) view
				.findViewById(R.id.things_center_spinner_item_textview);
		if (mPoliceTypePopupWindow != null
				&& mPoliceTypePopupWindow.isShowing()) {
			mPoliceTypePopupWindow.dismiss();
			mPoliceTypePopupWindow = null;
		}

		if (mPoliceTypeTextView != null) {
			// The label is looked up in R.array.police by exact text; position 0 restores the
			// stock tab text instead of showing the first array entry.
			mPoilceType = (String) itemTextView.getText();
			mPoliceTypePosition = getResourcePosition(mPoilceType,
					getResources().getStringArray(R.array.police));
			if (mPoliceTypePosition == 0) {
				mPoliceTypeTextView
						.setText(R.string.things_center_page_spinner_policetype_text);
			} else {
				mPoliceTypeTextView.setText(mPoilceType);
			}
			// Reloads with both current filter positions and the last accepted search text, so
			// picking a type keeps the classify and search filters.
			setLoadUrl(mPoliceTypePosition, mClassifyPosition, mSearchContent);
		}
	}

	/**
	 * Same flow as policeTypeListItemOnclick, but for R.array.classify and the classify tab text.
	 */
	public void classifyListItemOnclick(View view) {
		TextView itemTextView = (TextView) view
				.findViewById(R.id.things_center_spinner_item_textview);
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			mClassifyPopupWindow.dismiss();
			mClassifyPopupWindow = null;
		}

		if (mClassifyTextView != null) {
			mClassify = (String) itemTextView.getText();
			mClassifyPosition = getResourcePosition(mClassify, getResources()
					.getStringArray(R.array.classify));
			if (mClassifyPosition == 0) {
				mClassifyTextView
						.setText(R.string.things_center_page_spinner_classify_text);
			} else {
				mClassifyTextView.setText(mClassify);
			}
			setLoadUrl(mPoliceTypePosition, mClassifyPosition, mSearchContent);
		}
	}

	/**
	 * Linear search by exact equality. Example: "B" in {"A","B","C"} returns 1; text that is not
	 * found returns array.length, here 3.
	 */
	private int getResourcePosition(String text, String[] array) {
		int i = 0;
		for (; i < array.length; i++) {
			if (array[i].equals(text)) {
				break;
			}
		}
		return i;
	}

	/**
	 * The popup is toggled before the colours are set, since modifyClassifyViewColor reads the new
	 * showing state.
	 */
	public void classifyOnClick(View view) {
		showClassifyPopupWin();
		modifyClassifyViewColor(view);
	}

	private void modifyClassifyViewColor(View view) {
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			view.setBackgroundColor(getResources().getColor(
					R.color.things_center_spinner_title_press_background_color));
			ImageView classifyLeftImageview = (ImageView) view
					.findViewById(R.id.things_center_page_classify_left_imageview);
			classifyLeftImageview.setImageResource(R.drawable.tabs_type_press);
			TextView textview = (TextView) view
					.findViewById(R.id.things_center_page_classify_text);
			textview.setTextColor(getResources().getColor(
					R.color.things_center_search_or_spinne_pressed_text_color));

			ImageView classifyRightImageview = (ImageView) view
					.findViewById(R.id.things_center_page_classify_right_imageview);
			classifyRightImageview.setImageResource(R.drawable.tabs_arrow_press);
		}

	}

	@SuppressLint("InflateParams")
	private void showClassifyPopupWin() {

		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			mClassifyPopupWindow.dismiss();
			mClassifyPopupWindow = null;
		} else {
			View thingsCenterListviewLayout = LayoutInflater.from(getActivity())
					.inflate(R.layout.things_center_listview_layout, null);
			//点击空白处去取消
			thingsCenterListviewLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mClassifyPopupWindow != null
							&& mClassifyPopupWindow.isShowing()) {
						mClassifyPopupWindow.dismiss();
						mClassifyPopupWindow = null;
					}
				}});
			
			final View thingsCenterPageLayoutClassifyRlayout = getView()
					.findViewById(R.id.things_center_spinner_classify_rlayout);
			BaseApplication.LOGV(TAG, "mScreenWidth = " + mScreenWidth);
			BaseApplication.LOGV(TAG, "mScreenHeight = " + mScreenHeight);
			mClassifyPopwinListWidth = mScreenWidth * 7 / 18;
			// Same sizing rule as the police-type list; here the window height is row height times
			// the number of R.array.classify entries. Example: with a 137-pixel row and 5 entries,
			// 685.
			mClassifyPopwinListHeight = mScreenHeight * 11 / 154;
			BaseApplication.LOGV(TAG, "popwinWidth = " + mClassifyPopwinListWidth);
			BaseApplication.LOGV(TAG, "popwinHeight = " + mClassifyPopwinListHeight);

			// 添加选项
			ListView categorieListView = (ListView) thingsCenterListviewLayout
					.findViewById(R.id.lv1_checkbox);
			categorieListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(getActivity());
			adapter.setPopWindHeight(mClassifyPopwinListHeight);
			adapter.setPopWindLayoutID(R.layout.things_center_popwindow_classify_item_layout);
			adapter.setPopWindNoDiviverLayoutID(R.layout.things_center_popwindow_classify_nodivider_item_layout);
			adapter.setPoliceTypeList(getResources().getStringArray(
					R.array.classify));
			categorieListView.setAdapter(adapter);
			mClassifyPopupWindow = new PopupWindow(thingsCenterListviewLayout,
					mClassifyPopwinListWidth,
					mClassifyPopwinListHeight
							* getResources().getStringArray(R.array.classify).length);
			mClassifyPopupWindow.setFocusable(true);
			mClassifyPopupWindow.setOutsideTouchable(true);
			mClassifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mClassifyPopupWindow.update();
			mClassifyPopupWindow
					.showAsDropDown(thingsCenterPageLayoutClassifyRlayout);
			mClassifyPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					thingsCenterPageLayoutClassifyRlayout
							.setBackgroundColor(getResources()
									.getColor(
											R.color.things_center_spinner_title_background_color));
					ImageView classifyLeftImageview = (ImageView) thingsCenterPageLayoutClassifyRlayout
							.findViewById(R.id.things_center_page_classify_left_imageview);
					classifyLeftImageview
							.setImageResource(R.drawable.tabs_type);
					TextView classifyTextview = (TextView) thingsCenterPageLayoutClassifyRlayout
							.findViewById(R.id.things_center_page_classify_text);
					classifyTextview.setTextColor(getResources().getColor(
							R.color.things_center_search_or_spinner_text_color));

					ImageView classifyRightImageview = (ImageView) thingsCenterPageLayoutClassifyRlayout
							.findViewById(R.id.things_center_page_classify_right_imageview);
					classifyRightImageview
							.setImageResource(R.drawable.tabs_arrow);
				}
			});
		}
	}

	public void filterOnClick(View view) {
		showSearchPopWin();
		modifyFilterViewColor(view);
	}

	/**
	 * Unlike the two drop-down tabs, this covers both states: pressed look while the search popup
	 * shows and normal look otherwise, which lets the dismiss listener reuse it.
	 */
	private void modifyFilterViewColor(View view) {
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_press_background_color));
			ImageView searchLeftImageview = (ImageView) view
					.findViewById(R.id.things_center_page_layout_search_rl_imageview);
			searchLeftImageview
					.setImageResource(R.drawable.tabs_searche_press);
			TextView textview = (TextView) view
					.findViewById(R.id.things_center_page_layout_search_rl_textview);
			textview.setTextColor(getResources().getColor(
					R.color.things_center_search_or_spinne_pressed_text_color));
		} else {
			view.setBackgroundColor(getResources().getColor(
					R.color.things_center_spinner_title_background_color));
			ImageView searchLeftImageview = (ImageView) view
					.findViewById(R.id.things_center_page_layout_search_rl_imageview);
			searchLeftImageview.setImageResource(R.drawable.tabs_search);
			TextView textview = (TextView) view
					.findViewById(R.id.things_center_page_layout_search_rl_textview);
			textview.setTextColor(getResources().getColor(
					R.color.things_center_search_or_spinner_text_color));
		}
	}

	private void showSearchPopWin() {
		// A second toggle, from the tab or the search button, submits the search. Text passing
		// checkNormal is stored trimmed in mSearchContent and loaded; otherwise a toast is shown
		// and the previous search stays in effect. The popup is closed either way.
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			if (mSearchText != null
					&& checkNormal(mSearchText.getText().toString().trim())) {
				mSearchContent = mSearchText.getText().toString().trim();
				if (mSearchContent != null) {
					mSearchText.setSelection(mSearchContent.length());
				}
				// setLoadUrl receives the untrimmed box text, while mSearchContent keeps the
				// trimmed copy.
				setLoadUrl(mPoliceTypePosition, mClassifyPosition, mSearchText
						.getText().toString());
			} else {
				Toast.makeText(getActivity(), R.string.toast_input_normal_text,
						Toast.LENGTH_SHORT).show();
			}
			mSearchPopupWindow.dismiss();
			mSearchPopupWindow = null;
		} else {
			View tabLayout = getView().findViewById(
					R.id.things_center_page_ratiolinearlayout);
			View searchLayout = LayoutInflater.from(getActivity()).inflate(
					R.layout.things_center_page_search_layout, null);
			// The search button is wired to onClick, which routes it through searchOnClick back
			// into this method's submit branch.
			searchLayout.findViewById(R.id.things_center_page_search_button)
					.setOnClickListener(this);
			mSearchText = (EditText) searchLayout
					.findViewById(R.id.thing_center_page_search_edittext);

			// Restores the last accepted search and moves the cursor to its end; with no earlier
			// search the selection step is skipped.
			mSearchText.setText(mSearchContent);
			if (mSearchContent != null) {
				mSearchText.setSelection(mSearchContent.length());
			}

			mSearchPopupWindow = new PopupWindow(searchLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mSearchPopupWindow.setOutsideTouchable(true);
			mSearchPopupWindow.setFocusable(true);
			mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mSearchPopupWindow.update();
			mSearchPopupWindow.showAsDropDown(tabLayout);
			mSearchPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// By the time this listener runs the window no longer reports itself as
					// showing, so modifyFilterViewColor restores the normal look.
					modifyFilterViewColor(getView().findViewById(
							R.id.things_center_page_layout_search_rl));
				}
			});
		}
	}

	public void searchOnClick(View view) {
		showSearchPopWin();
	}

	private boolean checkNormal(String text) {
		boolean matches = false;
		if (text != null && !text.trim().equals("")) {
			String content = text;
			String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
			Pattern pattern = Pattern.compile(regex);
			Matcher match = pattern.matcher(content);
			matches = match.matches();
		} else if (text != null && text.trim().equals("")) {
			matches = true;
		}
		return matches;
	}

	/**
	 * 图片文件的post提交
	 * 
	 * @throws Throwable
	 */
	@Override
	protected void postRequest() throws Throwable {
		// Builds the upload from the user id, the object type reported by the web view's JS
		// interface and the Base64 of mBaos. The server's code and message are wrapped in a Result
		// and handed to receiveResponse together with the full response.
		Processor proc = new Processor(getApp().getSSID());

		FileRequest request = new FileRequest();
		Log.v(TAG, "mWebView.getJSInterface().getObjectType() = "
				+ mWebView.getJSInterface().getObjectType());
		request.setUserid(getApp().getUserId());
		request.setObjecttype(mWebView.getJSInterface().getObjectType());
		// 在此开始添加base64转换
		byte[] appicon = mBaos.toByteArray();
		BaseApplication.LOGV(TAG, "appicon.lenth = " + appicon.length);

		request.setStream(Base64.encodeToString(appicon, Base64.DEFAULT));
		BaseApplication.LOGV(TAG,
				"appicon = " + Base64.encodeToString(appicon, Base64.DEFAULT));

		FileResponse response = proc.pullFile(request);

		receiveResponse(
				new Result(response.getRescode(), response.getResmsg()),
				response);

	}

	@Override
	protected void onReceiveResponse(Object content) {
		// content is expected to be the FileResponse that postRequest passed to receiveResponse;
		// its upload bean is serialised to JSON and passed, quoted, to the page's photo_res
		// function.
		FileResponse response = (FileResponse) content;
		FileUploadBean info = response.getFileuploadbean();
		Gson gson = new Gson();
		mWebView.loadUrl("javascript:photo_res('" + gson.toJson(info) + "')");

	}

	/**
	 * Uses exact string comparison, so a filtered URL such as mUrl plus "?requestParam=..." counts
	 * as different and hides the filter bar.
	 */
	private void setTypeVisible(String url) {
		if (!url.equals(mUrl)) {
			getView().findViewById(R.id.things_center_page_ratiolinearlayout)
					.setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.things_center_page_ratiolinearlayout)
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles first, then colours, for the same reason as classifyOnClick.
	 */
	public void policeType(View v) {
		showPoliceTypePopupWin();
		modifyPoliceTypeViewColor(v);
	}

	public void clearTestShape() {
		test_rlayout.setBackgroundColor(getResources().getColor(
				R.color.things_center_spinner_title_background_color));
		testTv.setTextColor(getResources().getColor(
				R.color.things_center_search_or_spinner_text_color));
	}

	@Override
	public void onClick(View v) {
		// The three tab cases first bring the WebView back and hide the placeholder text that the
		// test tab's failure branch showed. The popup row cases are wired in ListAdapter.getView
		// and the search button case in showSearchPopWin.
		switch (v.getId()) {
		case R.id.things_center_page_police_type_rlayout:
			tv_no_use.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			
			clearTestShape();
			policeType(v);
			break;
		case R.id.things_center_spinner_classify_rlayout:
			tv_no_use.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			
			clearTestShape();
			classifyOnClick(v);
			break;
		case R.id.things_center_page_layout_search_rl:
			tv_no_use.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			
			clearTestShape();
			filterOnClick(v);
			break;
		case R.id.things_center_page_search_button:
			searchOnClick(v);
			break;
		case R.id.things_center_classify_popwindow_item_llayout:
			classifyListItemOnclick(v);
			break;
		case R.id.things_center_popwindow_item_llayout:
			policeTypeListItemOnclick(v);
			break;
		case R.id.base_web_error_tip_image:
			super.onClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the current load and retries the unfiltered base URL; the cookie stored for mUrl is
	 * only logged.
	 */
	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		getServerResponse(mUrl, mWebViewLayout, mWebErrorView);
	}

	/**
	 * 弹出列表的适配器
	 */
	private class ListAdapter extends BaseAdapter {
		/**
		 * Shared by both drop-downs: the caller chooses the row layouts, the row height and the
		 * string list after construction and before setAdapter.
		 */
		private Context mContext;
		private String[] mList;
		private int mPopHeight;

		public void setPoliceTypeList(String[] strings) {
			this.mList = strings;
		}

		public String[] getList() {
			return this.mList;
		}

		public void setPopWindHeight(int popHeight) {
			this.mPopHeight = popHeight;
		}

		private int layoutID;

		public void setPopWindLayoutID(int layoutID) {
			this.layoutID = layoutID;
		}

		private int noDiviverLayoutID;

		public void setPopWindNoDiviverLayoutID(int noDiviverLayoutID) {
			this.noDiviverLayoutID = noDiviverLayoutID;
		}

		public ListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// getView is only called for positions below this count, so mList is non-null whenever
			// getView runs.
			return mList != null ? mList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns Integer 0 rather than a string when no list has been set.
			return mList != null ? mList[position] : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated fresh on every call and convertView is ignored, which keeps the
			// divider and no-divider layouts from being mixed up on reuse.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view;
			// 针对最后一项使用noDiviverLayoutID
			if (position + 1 == mList.length) {
				view = inflater.inflate(noDiviverLayoutID, null);
				// Each layout carries only one of the two container ids, and whichever is present
				// is wired to onClick, which picks the police-type or classify handler by that id.
				if (view.findViewById(R.id.things_center_popwindow_item_llayout) != null) {
					view.findViewById(
							R.id.things_center_popwindow_item_llayout)
							.setOnClickListener(ThingsCenterFragment.this);
				}
				if (view.findViewById(R.id.things_center_classify_popwindow_item_llayout) != null) {
					view.findViewById(
							R.id.things_center_classify_popwindow_item_llayout)
							.setOnClickListener(ThingsCenterFragment.this);
				}
			} else {
				view = inflater.inflate(layoutID, null);
				if (view.findViewById(R.id.things_center_popwindow_item_llayout) != null) {
					view.findViewById(
							R.id.things_center_popwindow_item_llayout)
							.setOnClickListener(ThingsCenterFragment.this);
				}
				if (view.findViewById(R.id.things_center_classify_popwindow_item_llayout) != null) {
					view.findViewById(
							R.id.things_center_classify_popwindow_item_llayout)
							.setOnClickListener(ThingsCenterFragment.this);
				}
			}

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, mPopHeight);
			view.setLayoutParams(lp);
			TextView tv = (TextView) view
					.findViewById(R.id.things_center_spinner_item_textview);
			tv.setText(mList[position]);
			BaseApplication.LOGV(TAG, "#############" + mList[position]);
			return view;
		}
	}

	/**
	 * Handles its messages on the looper of the thread that created the fragment, so the worker
	 * thread in getServerResponseAndToast can request a toast safely. The press-end message hides
	 * the progress spinner and then calls the inherited sendRequest.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_IMAGE_PRESS_START) {
				Log.v("tao", "MSG_IMAGE_PRESS_START");
				showProgress(true);
			} else if (msg.what == MSG_IMAGE_PRESS_END) {
				Log.v("tao", "MSG_IMAGE_PRESS_END");
				showProgress(false);
				sendRequest();
			} else if (msg.what == MSG_SHOW_NETWORK_ERROR_TOAST) {
				Toast.makeText(getActivity(),
						R.string.toast_network_response_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Declared after the handler but usable there because these final int fields with constant
	 * initialisers are compile-time constants.
	 */
	private final int MSG_IMAGE_PRESS_START = 0;
	private final int MSG_IMAGE_PRESS_END = 1;
	private final int MSG_SHOW_NETWORK_ERROR_TOAST = 2;

	/**
	 * True from onPageStarted until onPageFinished or onReceivedError; onLoadResource checks it to
	 * choose which resource loads to probe.
	 */
	private boolean isPageStart = false;

	private LoginBroadcastReceiver loginReceiver;
}
