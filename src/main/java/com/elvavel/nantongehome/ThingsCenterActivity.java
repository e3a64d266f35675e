/*
 * Shows the page at the server's businessmodel index path in a WebView, with three header tabs
 * above it: two tabs open drop-down list pickers filled from string-array resources, and one opens
 * a search panel. Each tab press toggles its popup. The tab is then given pressed colours only if
 * the popup is now showing, and the popup's dismiss listener puts the normal colours back. Links
 * are not loaded by the WebView itself but passed to the inherited getServerResponse. The
 * WebViewClient callbacks drive the progress indicator, an inflated error overlay and whether the
 * tab bar is shown. A picture returned to onActivityResult is kept in a SendPicture, then
 * Base64-encoded and uploaded in postRequest, and the upload result is handed to the page through
 * a JavaScript call.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class ThingsCenterActivity extends BaseNoBottomActivity {
	private FableWebView mWebView;
	/**
	 * Start page URL, built in onCreate. backOrFinish and setTypeVisible compare the WebView's
	 * current URL with it by exact string equality to treat the start page specially.
	 */
	private String mUrl = "";

	private static final String TAG = "ThingsCenterActivity";
	/**
	 * Set at the start of onDestroy, so WebView callbacks that arrive later skip navigation and
	 * progress work.
	 */
	private boolean isActivitDestroy = false;

	private PopupWindow mSearchPopupWindow;
	private int mSearchPopWinWidth;
	private int mSearchPopWinHeight;

	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Police-type drop-down. A fresh window is built on every open, and the reference is dropped
	 * when this class closes it, but an outside tap can leave it non-null yet hidden. For that
	 * reason every check also tests isShowing().
	 */
	private PopupWindow mPoliceTypePopupWindow;
	/** ListView 列表项高 */
	private int mPoliceTypePopwinListHeight;
	/** ListView 宽 */
	private int mPoliceTypePopwinListWidth;

	private PopupWindow mClassifyPopupWindow;
	private int mClassifyPopwinListHeight;
	private int mClassifyPopwinListWidth;
	private TextView mPoliceTypeTextView;
	private TextView mClassifyTextView;

	/**
	 * Last picked list entries; they stay empty until a row is tapped.
	 */
	private String mPoilceType = "";
	private String mClassify = "";

	/**
	 * Assigned only in onActivityResult; postRequest reads the picture stream from it, so a
	 * picture result must arrive before an upload.
	 */
	private SendPicture mSendPicture;
	/**
	 * Holds the picture stream only while postRequest runs; it is reset to null afterwards.
	 */
	private ByteArrayOutputStream mBaos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = UrlList.getBaseURL() + "/phonelinks/businessmodel/index";
		WindowManager wm = this.getWindowManager();

		// Screen size in pixels, used later to size the list popups.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		// init must run before the first request because it looks up and configures mWebView.
		init();
		getServerResponse(mUrl, false);
	}

	private void init() {
		mPoliceTypeTextView = (TextView) findViewById(R.id.things_center_page_police_type_text);
		mClassifyTextView = (TextView) findViewById(R.id.things_center_page_classify_text);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (FableWebView) this
				.findViewById(R.id.things_center_page_webview);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Once the activity is destroyed, the tapped URL is dropped instead of being
				// requested.
				if (!isActivitDestroy) {
					BaseApplication.LOGI(TAG,
							"shouldOverrideUrlLoading url : " + url);
					getServerResponse(url, false);
				}
				// Returning true stops the WebView from loading the URL itself, so every link goes
				// through getServerResponse.
				return true;
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				// Runs before the destroy check; the tab bar is visible only when the finished URL
				// equals mUrl.
				setTypeVisible(url);
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					showProgress(false);
					// The error overlay is removed only when a load finishes while mHasError is
					// false. After a failed load it stays until backOrFinish clears the flag and a
					// later page finishes.
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
				}
				BaseApplication.LOGI(TAG,
						"getApp().getSSID() : " + getApp().getSSID());
				BaseApplication.LOGV(TAG, "onPageFinished");
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV(TAG, "onPageStarted");

				if (!isActivitDestroy) {
					// While an error is flagged, no progress indicator is shown for new loads.
					if (!mHasError)
						showProgress(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// In this class only backOrFinish resets the flag. Until then, onPageStarted shows
				// no progress and onPageFinished keeps the overlay.
				mHasError = true;
				// Keeps at most one overlay in the view group, even when several errors are
				// reported for one page.
				if (mWebErrorView == null) {
					ViewGroup viewGroup = getViewGroup();
					mWebErrorView = getLayoutInflater().inflate(
							R.layout.web_error_tip_layout, viewGroup, false);
					viewGroup.addView(mWebErrorView);
				}
				BaseApplication.LOGI("marico", "======errorCode====== : "
						+ errorCode + "; description : " + description);
			}
		});
	}

	public void getServerResponse(String url, boolean isReload) {
		// Delegates to the inherited overload, passing this activity and the WebView that should
		// display the result.
		getServerResponse(this, mWebView, url, isReload);
	}

	@Override
	public void onDestroy() {
		// Raised before the popups are dismissed and the base teardown runs, so late WebView
		// callbacks see it.
		isActivitDestroy = true;
		if (mPoliceTypePopupWindow != null && mPoliceTypePopupWindow.isShowing())
			mPoliceTypePopupWindow.dismiss();
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing())
			mClassifyPopupWindow.dismiss();
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing())
			mSearchPopupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.things_center_page_layout,
				container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		// The right title icon opens PersonalActivity; the left one and the back key both use
		// backOrFinish.
		rightImageView.setBackgroundResource(R.drawable.title_menu_press);
		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThingsCenterActivity.this,
						PersonalActivity.class);
				startActivity(intent);
			}
		});
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.things_center_page_title);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrFinish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		backOrFinish();
	}

	private void backOrFinish() {
		// Stops any load in progress before deciding between history and finishing.
		mWebView.stopLoading();
		// Goes back only when history exists and the current page is not the start page. Example:
		// start → detail → back returns to start. A second back finishes the activity even if
		// older history remains.
		if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
			// Clears the error flag so the restored page can remove the error overlay when it
			// finishes.
			mHasError = false;
			mWebView.goBack();
		} else
			finish();
	}

	private void setLoadUrl(String poilceType, String classify) {
		// Reloads the start page through getServerResponse after a list selection.
		getServerResponse(mUrl, false);
	}

	public void policeType(View v) {
		// The toggle must run before the colour change, because modifyPoliceTypeViewColor applies
		// pressed colours only if the popup is now showing. When the toggle closes the popup, the
		// dismiss listener restores the normal look.
		showPoliceTypePopupWin();
		modifyPoliceTypeViewColor(v);
	}

	@SuppressLint("InflateParams")
	private void showPoliceTypePopupWin() {
		// A second tap on the tab closes the open popup instead of stacking another one.
		if (mPoliceTypePopupWindow != null && mPoliceTypePopupWindow.isShowing()) {
			mPoliceTypePopupWindow.dismiss();
			mPoliceTypePopupWindow = null;
			return;
		} else {
			View thingsCenterListviewLayout = LayoutInflater.from(this)
					.inflate(R.layout.things_center_listview_layout, null);

			// 点击弹窗布局时关闭弹窗
			thingsCenterListviewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPoliceTypePopupWindow != null
							&& mPoliceTypePopupWindow.isShowing()) {
						mPoliceTypePopupWindow.dismiss();
						mPoliceTypePopupWindow = null;
					}
				}
			});
			final View thingsCenterPageLayoutPoliceLayout = findViewById(R.id.things_center_page_police_type_rlayout);
			// Width is 7/18 of the screen and each row is 11/154 of the screen height. Example: on
			// a 1080×1920 screen, the width is 420 px and the row height is (int) 137.14 = 137 px.
			mPoliceTypePopwinListWidth = (int) (mScreenWidth * 7.0 / 18);
			mPoliceTypePopwinListHeight = (int) (mScreenHeight * 11.0 / 154);
			ListView categorieListView = (ListView) thingsCenterListviewLayout
					.findViewById(R.id.lv1_checkbox);
			categorieListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(this);
			adapter.setPopWindHeight(mPoliceTypePopwinListHeight);
			adapter.setPopWindLayoutID(R.layout.things_center_popwindow_policetype_item_layout);
			adapter.setPopWindNoDiviverLayoutID(R.layout.things_center_popwindow_policetype_nodivider_item_layout);
			adapter.setPoliceTypeList(getResources().getStringArray(
					R.array.police));
			categorieListView.setAdapter(adapter);
			// Window height is eight rows minus two pixels; with 137 px rows that gives 1094 px.
			mPoliceTypePopupWindow = new PopupWindow(thingsCenterListviewLayout,
					mPoliceTypePopwinListWidth,
					mPoliceTypePopwinListHeight * 8 - 2);
			mPoliceTypePopupWindow.setFocusable(true);
			mPoliceTypePopupWindow.setOutsideTouchable(true);
			mPoliceTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPoliceTypePopupWindow.update();
			mPoliceTypePopupWindow.showAsDropDown(thingsCenterPageLayoutPoliceLayout);
			// Fires for every dismissal (tab toggle, outside tap or item pick) and returns the
			// police tab to its unpressed background, icons and text colour.
			mPoliceTypePopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							thingsCenterPageLayoutPoliceLayout
									.setBackgroundColor(getResources().getColor(
											R.color.things_center_spinner_title_background_color));
							ImageView leftImageView = (ImageView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_left_imageview);
							leftImageView
									.setImageResource(R.drawable.tabs_policetype);
							TextView policeTypeTextview = (TextView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_text);
							policeTypeTextview
									.setTextColor(getResources()
											.getColor(
													R.color.things_center_search_or_spinner_text_color));
							ImageView rightImageView = (ImageView) thingsCenterPageLayoutPoliceLayout
									.findViewById(R.id.things_center_page_police_type_right_imageview);
							rightImageView.setImageResource(R.drawable.tabs_arrow);
						}
					});
		}

	}

	private void modifyPoliceTypeViewColor(View view) {
		// Pressed colours are applied only while the popup is showing; otherwise the view is left
		// unchanged.
		if (mPoliceTypePopupWindow != null && mPoliceTypePopupWindow.isShowing()) {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_press_background_color));
			ImageView leftImageView = (ImageView) view
					.findViewById(R.id.things_center_page_police_type_left_imageview);
			leftImageView.setImageResource(R.drawable.tabs_policetype_press);
			TextView policeTypeTextview = (TextView) view
					.findViewById(R.id.things_center_page_police_type_text);
			policeTypeTextview
					.setTextColor(getResources()
							.getColor(
									R.color.things_center_search_or_spinne_pressed_text_color));
			ImageView rightImageView = (ImageView) view
					.findViewById(R.id.things_center_page_police_type_right_imageview);
			rightImageView.setImageResource(R.drawable.tabs_arrow_press);
		}
	}

	// --------------------------ListView监听事件-----------------------------------------------------------------
	public void policeTypeListItemOnclick(View view) {
		// Handles a tap on a police-type row. The label is read from the tapped row's item text
		// view, the popup is closed, and the label is then stored, shown in the tab and followed
		// by a start-page reload.
		TextView itemTextView = (TextView) view
				.findViewById(R.id.things_center_spinner_item_textview);
		if (mPoliceTypePopupWindow != null && mPoliceTypePopupWindow.isShowing()) {
			mPoliceTypePopupWindow.dismiss();
			mPoliceTypePopupWindow = null;
		}
		// If the header text view was not found, the pick is neither stored nor reloaded, though
		// the popup is still closed.
		if (mPoliceTypeTextView != null) {
			mPoilceType = (String) itemTextView.getText();
			mPoliceTypeTextView.setText(mPoilceType);
			setLoadUrl(mPoilceType, mClassify);
		}

	}

	public void classifyListItemOnclick(View view) {
		// Handles a classify row the same way, keeping the current police type and replacing only
		// the classify value.
		TextView itemTextView = (TextView) view
				.findViewById(R.id.things_center_spinner_item_textview);
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			mClassifyPopupWindow.dismiss();
			mClassifyPopupWindow = null;
		}
		if (mClassifyTextView != null) {
			mClassify = (String) itemTextView.getText();
			mClassifyTextView.setText(mClassify);
			setLoadUrl(mPoilceType, mClassify);
		}

	}

	// --------------------------ListView监听事件----------------------------------------------------------------------
	public void classifyOnClick(View v) {
		// Same order as policeType: toggle first, then recolour based on whether the popup ended
		// up showing.
		showClassifyPopupWin();
		modifyClassifyViewColor(v);

	}

	private void modifyClassifyViewColor(View view) {
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_press_background_color));
			ImageView leftImageView = (ImageView) view
					.findViewById(R.id.things_center_page_classify_left_imageview);
			leftImageView.setImageResource(R.drawable.tabs_type_press);
			TextView policeTypeTextview = (TextView) view
					.findViewById(R.id.things_center_page_classify_text);
			policeTypeTextview
					.setTextColor(getResources()
							.getColor(
									R.color.things_center_search_or_spinne_pressed_text_color));
			ImageView rightImageView = (ImageView) view
					.findViewById(R.id.things_center_page_classify_right_imageview);
			rightImageView.setImageResource(R.drawable.tabs_arrow_press);
		}
	}

	@SuppressLint("InflateParams")
	private void showClassifyPopupWin() {
		if (mClassifyPopupWindow != null && mClassifyPopupWindow.isShowing()) {
			mClassifyPopupWindow.dismiss();
			mClassifyPopupWindow = null;
			return;
		} else {
			View thingsCenterListviewLayout = LayoutInflater.from(this)
					.inflate(R.layout.things_center_listview_layout, null);

			// 点击弹窗布局时关闭弹窗
			thingsCenterListviewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClassifyPopupWindow != null
							&& mClassifyPopupWindow.isShowing()) {
						mClassifyPopupWindow.dismiss();
						mClassifyPopupWindow = null;
					}
				}
			});

			final View thingsCenterPageLayoutClassifyRlayout = findViewById(R.id.things_center_spinner_classify_rlayout);
			BaseApplication.LOGV(TAG, "mScreenWidth = " + mScreenWidth);
			BaseApplication.LOGV(TAG, "mScreenHeight = " + mScreenHeight);
			// Sized with the same fractions as the police-type popup, so both drop-downs have the
			// same width and row height.
			mClassifyPopwinListWidth = (int) (mScreenWidth * 7.0 / 18);
			mClassifyPopwinListHeight = (int) (mScreenHeight * 11.0 / 154);
			BaseApplication.LOGV(TAG, "popwinWidth = " + mClassifyPopwinListWidth);
			BaseApplication
					.LOGV(TAG, "popwinHeight = " + mClassifyPopwinListHeight);
			ListView categorieListView = (ListView) thingsCenterListviewLayout
					.findViewById(R.id.lv1_checkbox);
			categorieListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(this);
			adapter.setPopWindHeight(mClassifyPopwinListHeight);
			adapter.setPopWindLayoutID(R.layout.things_center_popwindow_classify_item_layout);
			adapter.setPopWindNoDiviverLayoutID(R.layout.things_center_popwindow_classify_nodivider_item_layout);
			adapter.setPoliceTypeList(getResources().getStringArray(
					R.array.classify));
			categorieListView.setAdapter(adapter);
			// Height is row height times the number of classify entries; for example, 137 px × 4
			// entries = 548 px.
			mClassifyPopupWindow = new PopupWindow(thingsCenterListviewLayout,
					mClassifyPopwinListWidth, mClassifyPopwinListHeight
							* getResources().getStringArray(R.array.classify).length);
			mClassifyPopupWindow.setFocusable(true);
			mClassifyPopupWindow.setOutsideTouchable(true);
			mClassifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mClassifyPopupWindow.update();
			mClassifyPopupWindow.showAsDropDown(thingsCenterPageLayoutClassifyRlayout);
			// Restores the classify tab's normal background, icons and text colour whenever the
			// popup closes.
			mClassifyPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							thingsCenterPageLayoutClassifyRlayout
									.setBackgroundColor(getResources().getColor(
											R.color.things_center_spinner_title_background_color));
							ImageView leftImageView = (ImageView) thingsCenterPageLayoutClassifyRlayout
									.findViewById(R.id.things_center_page_classify_left_imageview);
							leftImageView
									.setImageResource(R.drawable.tabs_type);
							TextView policeTypeTextview = (TextView) thingsCenterPageLayoutClassifyRlayout
									.findViewById(R.id.things_center_page_classify_text);
							policeTypeTextview
									.setTextColor(getResources()
											.getColor(
													R.color.things_center_search_or_spinner_text_color));
							ImageView rightImageView = (ImageView) thingsCenterPageLayoutClassifyRlayout
									.findViewById(R.id.things_center_page_classify_right_imageview);
							rightImageView.setImageResource(R.drawable.tabs_arrow);
						}
					});

		}
	}

	public void filterOnClick(View view) {
		showSearchPopWin();
		modifyFilterViewColor(view);

	}

	/**
	 * 修改色值
	 * 
	 * @param view
	 */
	private void modifyFilterViewColor(View view) {
		// Unlike the other tabs, there is an explicit reset branch, so calling this after the
		// panel closes also restores the normal look.
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_press_background_color));
			ImageView imageView = (ImageView) view
					.findViewById(R.id.things_center_page_layout_search_rl_imageview);
			imageView.setImageResource(R.drawable.tabs_searche_press);
			TextView textview = (TextView) view
					.findViewById(R.id.things_center_page_layout_search_rl_textview);
			textview.setTextColor(getResources()
					.getColor(
							R.color.things_center_search_or_spinne_pressed_text_color));
		} else {
			view.setBackgroundColor(getResources()
					.getColor(
							R.color.things_center_spinner_title_background_color));
			ImageView imageView = (ImageView) view
					.findViewById(R.id.things_center_page_layout_search_rl_imageview);
			imageView.setImageResource(R.drawable.tabs_search);
			TextView textview = (TextView) view
					.findViewById(R.id.things_center_page_layout_search_rl_textview);
			textview.setTextColor(getResources()
					.getColor(
							R.color.things_center_search_or_spinner_text_color));
		}
	}

	private void showSearchPopWin() {
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			mSearchPopupWindow.dismiss();
			mSearchPopupWindow = null;
			return;
		} else {
			// The search panel drops down under the whole tab bar, full width and as tall as its
			// content.
			final View tabLayout = findViewById(R.id.things_center_page_ratiolinearlayout);
			View searchLayout = LayoutInflater.from(this).inflate(
					R.layout.things_center_page_search_layout, null);

			// 创建一个PopuWidow对象
			mSearchPopupWindow = new PopupWindow(searchLayout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mSearchPopupWindow.setOutsideTouchable(true);
			mSearchPopupWindow.setFocusable(true);
			mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mSearchPopupWindow.update();
			mSearchPopupWindow.showAsDropDown(tabLayout);
			mSearchPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// By the time this runs the window is no longer showing, so
							// modifyFilterViewColor takes its reset branch for the search tab.
							modifyFilterViewColor(findViewById(R.id.things_center_page_layout_search_rl));
						}
					});
		}
	}

	public void searchOnClick(View view) {
		// Toggles the search panel without changing any tab colours.
		showSearchPopWin();
	}

	@Override
	protected void postRequest() throws Throwable {
		// The processor is built with the app's session id and performs the upload synchronously
		// inside this method.
		Processor proc = new Processor(getApp().getSSID());
		FileRequest request = new FileRequest();
		Log.v(TAG, "mWebView.getJSInterface().getObjectType() = "
				+ mWebView.getJSInterface().getObjectType());
		request.setUserid(getApp().getUserId());
		// The object type comes from the WebView's JavaScript interface, so it reflects what the
		// page last set there.
		request.setObjecttype(mWebView.getJSInterface().getObjectType());
		mBaos = mSendPicture.getPictureByteArrayOutputStream();
		// 把输出流转换成字节数组
		byte[] appicon = mBaos.toByteArray();
		BaseApplication.LOGV(TAG, "appicon.lenth = " + appicon.length);
		// Base64.DEFAULT wraps its output with line breaks; the encoded picture is sent as a
		// string field of the request.
		request.setStream(Base64.encodeToString(appicon, Base64.DEFAULT));
		BaseApplication.LOGV(TAG,
				"appicon = " + Base64.encodeToString(appicon, Base64.DEFAULT));

		FileResponse response = proc.pullFile(request);
		// The response code and message go into a Result, together with the full response, which
		// is later cast back in onReceiveResponse.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),
				response);
		mBaos = null;
	}

	@Override
	protected void onReceiveResponse(Object content) {
		FileResponse response = (FileResponse) content;
		FileUploadBean info = response.getFileuploadbean();
		Gson gson = new Gson();
		// Serialises the upload bean to JSON and passes it to the page's photo_res function,
		// wrapped in single quotes inside a javascript: URL.
		mWebView.loadUrl("javascript:photo_res('" + gson.toJson(info) + "')");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 also reloads the start page. Every result, whatever its code, is then
		// passed to a new SendPicture, replacing the previous one.
		if (requestCode == 0) {
			getServerResponse(mUrl, false);
		}
		mSendPicture = new SendPicture(this, mWebView);
		mSendPicture.sendPictureOnH5(requestCode, resultCode, data);
	}

	private void setTypeVisible(String url) {
		// Hides the filter tab bar on every page except the exact start URL.
		if (!url.equals(mUrl)) {
			findViewById(R.id.things_center_page_ratiolinearlayout)
					.setVisibility(View.GONE);
		} else
			findViewById(R.id.things_center_page_ratiolinearlayout)
					.setVisibility(View.VISIBLE);
	}

	/**
	 * Adapter shared by both list popups. The caller sets the entries, the row height and two row
	 * layouts before attaching it to a ListView.
	 */
	private class ListAdapter extends BaseAdapter {
		public void setPoliceTypeList(String[] strings) {
			this.mList = strings;
		}

		private String[] mList;
		private int mPopHeight;
		private int layoutID;
		private int noDiviverLayoutID;

		public String[] getList() {
			return mList;
		}

		public void setPopWindHeight(int popHeight) {
			this.mPopHeight = popHeight;
		}

		public void setPopWindLayoutID(int layoutID) {
			this.layoutID = layoutID;
		}

		public void setPopWindNoDiviverLayoutID(int noDiviverLayoutID) {
			this.noDiviverLayoutID = noDiviverLayoutID;
		}

		private Context mContext;

		public ListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// With no list set, the adapter reports zero rows.
			return mList != null ? mList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList[position] : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, and its height
			// is forced to mPopHeight so the popup height computed from row counts matches.
			View view = null;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// 最后一项使用无分割线的布局
			if (position + 1 == mList.length)
				view = inflater.inflate(noDiviverLayoutID, null);
			else
				view = inflater.inflate(layoutID, null);
			// Each row fills the list width and uses exactly the row height given to
			// setPopWindHeight.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mPopHeight);
			view.setLayoutParams(lp);
			TextView tv = (TextView) view
					.findViewById(R.id.things_center_spinner_item_textview);
			tv.setText(mList[position]);
			BaseApplication.LOGV(TAG, "#############" + mList[position]);
			return view;
		}

	};
}
