/*
 * Shows the handled-task list in a FableWebView, with a keyword and date search popup and a task
 * count in the title bar. onCreate loads the list page and asks for the total count. MyDoSearch
 * stores the search terms in fields, and SearchDoneRequest later reads them. Responses arrive in
 * onReceiveResponse, which refreshes the title and loads the search results or passes
 * uploaded-image data to the page's script. The isSearch, isDetail and searchCount flags, set
 * during navigation and search, decide which count backOrFinish writes into the title when
 * stepping back.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.BusinessCountRequest;
import com.elvavel.nantongehome.httputil.BusinessCountResponse;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.PoliceDoRequest;
import com.elvavel.nantongehome.httputil.PoliceDoResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.WorkFlowHandleTaskBean;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists handled tasks in a WebView and shows their count in the title. mRequestType decides what
 * postRequest sends and how onReceiveResponse reads the result. REQUEST_SEARCH runs a keyword or
 * date search, REQUEST_ALL fetches the total count, and any other value, including the 0 left
 * after a response or a failure, uploads images.
 */
public class PolicyDoneActivity extends BaseNoBottomActivity {
	private static final String TAG = "PolicyDoneActivity";
	/**
	 * These two values also serve as request codes in onActivityResult.
	 */
	private static final int REQUEST_SEARCH = 1;
	private static final int REQUEST_ALL = 2;

	private int mScreenWidth;

	private int mScreenHeight;

	private int mPopWinWidth;

	private int mPopWinHeight;

	private EditText searchKeywordET;

	private EditText searchStartTimeET;

	private EditText searchEndTimeET;

	private PopupWindow mSearchPopupWindow;

	private View searchLayout;

	private MyDatePickerDialog mStartDatePickDailog;

	private MyDatePickerDialog mEndDatePickDailog;

	private EditText mStartDateEx;

	private EditText mEndDateEx;

	private ImageView mRightImageView;
	private String businessname;
	private String start_timestr;
	private String end_timestr;
	/**
	 * The list address the WebView is expected to show. A search appends a query to it,
	 * backOrFinish compares the current page against it, and onLoadError reloads it.
	 */
	private String mUrl = "";

	/**
	 * Set in onDestroy so that WebViewClient callbacks arriving later skip the progress and
	 * page-loading work.
	 */
	private boolean isActivitDestroy = false;
	private int mRequestType;
	private ByteArrayOutputStream mBaos = null;
	/**
	 * The plain list page. hideSearchButton and onPageFinished compare against it with exact
	 * string equality, so any URL with a query counts as a different page.
	 */
	private final String URL = UrlList.getBaseURL()
			+ "/phonelinks/businessmodel/handleTaskQuery";
	private FableWebView mWebView;
	/**
	 * Only the image-upload branch of postRequest stores its Processor here, so cancelProgress can
	 * cancel an upload. The search and count requests use local Processors instead.
	 */
	private Processor proc = null;
	private byte[] appicon = null;
	private FileRequest request = null;

	private SendPicture mSendPicture;
	String url = "";

	/**
	 * True after following a link whose URL contains "instanceid"; backOrFinish reads it to pick
	 * the title.
	 */
	private boolean isDetail = false;

	/**
	 * Set once a search response arrives, and cleared when backing out of the search results.
	 */
	private boolean isSearch = false;

	/**
	 * Count from the last search response, shown again when backing out of a detail page opened
	 * from the search results.
	 */
	private int searchCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = URL;
		WindowManager wm = this.getWindowManager();

		// Screen size is cached here for sizing the search popup.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		// init must run before getServerResponse, because it creates mWebView.
		init();
		getServerResponse(mUrl, false);
		// Set before sendRequest so that postRequest takes the count branch.
		mRequestType = REQUEST_ALL;
		sendRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApplication.LOGE("PolicyDoneActivity", "onResume");
		if (getApp().getLogin()) {
			if (getApp().getLogin()) {
				CheckNewMessage checkNewMessage = new CheckNewMessage(this,
						getApp());
				checkNewMessage.checkMessage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		isActivitDestroy = true;
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing())
			mSearchPopupWindow.dismiss();
		super.onDestroy();
	}

	private void init() {
		isActivitDestroy = false;
		initWebView();
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.policy_done_page_layout,
				container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		mRightImageView = rightImageView;
		rightImageView
				.setBackgroundResource(R.drawable.top_search_imagebutton_press);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		BaseApplication.LOGE("Kestrel", "Handlecount=" + getApp().getHandleCount());
		// Until SearchAllResponse stores a fresh count, the title shows the count already held by
		// the application.
		middleTextView.setText("经办任务(" + getApp().getHandleCount() + ")");

		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the search popup is open, the back arrow only closes it; otherwise it
				// navigates back.
				if (mSearchPopupWindow != null
						&& mSearchPopupWindow.isShowing()) {
					mSearchPopupWindow.dismiss();
					mSearchPopupWindow = null;
				} else {
					backOrFinish();
				}
			}
		});

		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchPopWin();
			}
		});

	}

	@Override
	public void onBackPressed() {

		backOrFinish();

	}

	private void backOrFinish() {
		// Passing null undoes the setSearchParam(requestParam) call made in MyDoSearch.
		setSearchParam(null);
		mWebView.stopLoading();
		// The activity finishes when the WebView has no history or judgeUrl matches the current
		// page to mUrl. Otherwise it goes back and picks a title. Back from a search detail page
		// shows searchCount and keeps isSearch. Back from the search results shows the global
		// count and clears isSearch. Back from any other page shows the global count and clears
		// both flags.
		if (mWebView.canGoBack()) {
			if (!(mWebView.judgeUrl(mUrl, mWebView.getUrl()))) {
				// Clearing the flag lets onPageStarted show progress again and lets onPageFinished
				// remove the error overlay.
				mHasError = false;
				mWebView.goBack();
				if (isSearch) {
					if (isDetail) {
						getMiddleTextView().setText(
								"经办任务(" + searchCount + ")");

						isDetail = false;
					} else {
						getMiddleTextView().setText(
								"经办任务(" + getApp().getHandleCount() + ")");
						isSearch = false;
					}
				} else {
					getMiddleTextView().setText(
							"经办任务(" + getApp().getHandleCount() + ")");
					isSearch = false;
					isDetail = false;
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.policy_done_page_webview);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!(isActivitDestroy)) {
					// Detail pages are recognised only by "instanceid" in the URL.
					if (url.contains("instanceid")) {
						isDetail = true;
					} else {
						isDetail = false;
					}
					// Returning true stops the WebView from loading the link itself;
					// getServerResponse loads it instead.
					getServerResponse(url, false);
				}
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (!(isActivitDestroy)) {
					showProgress(false);
					// The error overlay is removed only when the load finished without a new
					// error.
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
				}
				if (isDetail) {
					getMiddleTextView().setText(
							R.string.mydo_page_police_done_detail_title_text);
				}
				// Only the exact list URL resets the title to the global count, so search result
				// pages keep their own count.
				if (URL.equals(url)) {
					getMiddleTextView().setText(
							"经办任务(" + getApp().getHandleCount() + ")");
				}
				hideSearchButton(url);
				BaseApplication.LOGI("NANTONGEHOME", getApp().getSSID() + "");
				BaseApplication.LOGV("NANTONGEHOME", "onPageFinished");
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV("NANTONGEHOME", "onPageStarted");
				if (!(isActivitDestroy)) {
					if (!mHasError) {
						showProgress(true);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// The flag stays true until backOrFinish clears it. Meanwhile onPageStarted shows
				// no progress and onPageFinished leaves the overlay in place.
				mHasError = true;
				// The overlay is inflated and added only once, even if several errors arrive.
				if (mWebErrorView == null) {
					ViewGroup viewGroup = getViewGroup();
					mWebErrorView = getLayoutInflater().inflate(
							R.layout.web_error_tip_layout, viewGroup, false);
					viewGroup.addView(mWebErrorView);
				}

				BaseApplication.LOGI("Heron", "======errorCode====== : " + errorCode);
			}
		});

	}

	public void getServerResponse(String url, boolean isReload) {
		getServerResponse(this, mWebView, url, isReload);
	}

	/**
	 * 显示搜索界面
	 */
	private void showSearchPopWin() {
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			mSearchPopupWindow.dismiss();
			mSearchPopupWindow = null;
		} else {
			View titleLayout = findViewById(R.id.basenobottom_title_layout);
			BaseApplication.LOGV("NANTONGEHOME", "mScreenWidth = "
					+ mScreenWidth);
			BaseApplication.LOGV("NANTONGEHOME", "mScreenHeight = "
					+ mScreenHeight);
			mPopWinHeight = mScreenHeight * 288 / 1280;
			mPopWinWidth = mScreenWidth;
			BaseApplication.LOGV("NANTONGEHOME", "popwinWidth = "
					+ mPopWinWidth);
			BaseApplication.LOGV("NANTONGEHOME", "popwinHeight = "
					+ mPopWinHeight);

			// Each opening inflates a new layout and builds new date dialogs, so text typed in an
			// earlier popup is not kept.
			searchLayout = LayoutInflater.from(this).inflate(
					R.layout.mydo_page_search_layout, null);

			searchKeywordET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_layout_key_edittext);

			searchStartTimeET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_startdate_edittext);
			searchEndTimeET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_enddate_edittext);
			initCalenter(searchLayout);
			mSearchPopupWindow = new PopupWindow(searchLayout, mPopWinWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mSearchPopupWindow.setFocusable(true);
			mSearchPopupWindow.setOutsideTouchable(true);
			// A non-null background lets touches outside the popup dismiss it on older Android
			// versions.
			mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mSearchPopupWindow.update();
			mSearchPopupWindow.showAsDropDown(titleLayout);
			mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});

		}

	}

	private void initCalenter(View view) {
		mStartDateEx = (EditText) view
				.findViewById(R.id.mydo_page_search_startdate_edittext);
		mEndDateEx = (EditText) view
				.findViewById(R.id.mydo_page_search_enddate_edittext);
		initDatePickerDialog();
		setDateExOnFocusChange();
		setDateExOnClick();
	}

	/**
	 * 初始化日期选择弹出框
	 */
	private void initDatePickerDialog() {

		// Both pickers start at the current date, taken when the popup is built.
		Calendar calender = Calendar.getInstance();
		int year = calender.get(Calendar.YEAR);
		int mount = calender.get(Calendar.MONTH);
		int day = calender.get(Calendar.DAY_OF_MONTH);
		mStartDatePickDailog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. There is no zero padding:
						// monthOfYear 2 and dayOfMonth 5 give "year-3-5".
						mStartDateEx.setText(year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth);

					}
				}, year, mount, day);

		mEndDatePickDailog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mEndDateEx.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);

					}
				}, year, mount, day);

	}

	private void setDateExOnFocusChange() {
		mStartDateEx.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field opens the picker, and later clicks toggle it through
				// dataPickDailogShow.
				if (hasFocus) {
					mStartDatePickDailog.show();
				} else {
					mStartDatePickDailog.dismiss();
				}
			}
		});

		mEndDateEx.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEndDatePickDailog.show();
				} else {
					mEndDatePickDailog.dismiss();
				}
			}
		});
	}

	private void setDateExOnClick() {
		mStartDateEx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickDailogShow(mStartDatePickDailog);

			}
		});

		mEndDateEx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickDailogShow(mEndDatePickDailog);
			}
		});
	}

	private void dataPickDailogShow(DatePickerDialog dailog) {
		if (dailog.isShowing()) {
			dailog.dismiss();
		} else {
			dailog.show();
		}
	}

	/**
	 * 执行查找动作
	 * 
	 * @param view
	 */
	public void MyDoSearch(View view) {
		WorkFlowHandleTaskBean workFlowHandleTashBean = new WorkFlowHandleTaskBean();

		mUrl = URL;
		String utf8String = null;
		String utf8Keyword = null;
		try {
			// The keyword placed in the URL query is encoded twice, while businessname is encoded
			// once. For example, "a b" becomes "a+b" after one pass and "a%2Bb" after two.
			utf8String = URLEncoder.encode(URLEncoder
					.encode(searchKeywordET.getText().toString().trim(),
							"UTF-8"), "UTF-8");
			utf8Keyword = URLEncoder.encode(searchKeywordET.getText()
					.toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty keyword encodes to an empty string, so the bean gets no businessname. The
		// businessname field keeps the value left by the last response, which onReceiveResponse
		// sets to "".
		if (utf8String != null && !utf8String.trim().equals("")) {

			workFlowHandleTashBean.setBusinessname(utf8String);
		}
		if (utf8Keyword != null && !utf8Keyword.trim().equals("")) {

			businessname = utf8Keyword;
		}

		if (searchStartTimeET.getText().toString() != null
				&& !searchStartTimeET.getText().toString().trim().equals("")) {

			// Both the start and the end date get a " 00:00:00" time suffix.
			workFlowHandleTashBean.setStart_timestr(searchStartTimeET.getText()
					.toString().trim()
					+ " 00:00:00");
			start_timestr = searchStartTimeET.getText().toString().trim()
					+ " 00:00:00";

		}
		if (searchStartTimeET.getText().toString() != null
				&& !searchEndTimeET.getText().toString().trim().equals("")) {

			workFlowHandleTashBean.setEnd_timestr(searchEndTimeET.getText()
					.toString().trim()
					+ " 00:00:00");
			end_timestr = searchEndTimeET.getText().toString().trim()
					+ " 00:00:00";
		}

		Gson gson = new Gson();
		String requestParam = gson.toJson(workFlowHandleTashBean);
		// The JSON goes into the query unencoded. Because mUrl now differs from URL,
		// hideSearchButton hides the search button on that page.
		mUrl = mUrl + "?requestParam=" + requestParam;
		setSearchParam(requestParam);
		BaseApplication.LOGE("PolicyDoneActivity", "mUrl = " + mUrl);
		// The search fetches the count first; the results page is loaded only in
		// SearchDoneResponse.
		mRequestType = REQUEST_SEARCH;
		sendRequest();
	}

	/**
	 * 判断是不是在经办List页面
	 * 
	 * @param url
	 */
	private void hideSearchButton(String url) {
		if (!url.equals(URL)) {
			if (mRightImageView != null) {
				mRightImageView.setVisibility(View.GONE);
			}
		} else {
			if (mRightImageView != null) {
				mRightImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void cancelProgress() {
		super.cancelProgress();
		if (proc != null) {
			proc.setCanceled(true);
			proc = null;
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		if (mRequestType == REQUEST_SEARCH) {
			SearchDoneRequest();
		} else if (mRequestType == REQUEST_ALL) {
			SearchAllRequset();
		} else {
			// Image upload branch. The Processor is kept in the field so that cancelProgress can
			// cancel it.
			proc = new Processor(this.getApp().getSSID());
			// 上传图片
			FileResponse response = null;
			StoragePathsManager mStoragePathsManager = new StoragePathsManager(
					this);
			String externalstorage = mStoragePathsManager
					.getInternalStoragePath();
			String tempPath = externalstorage
					+ "/NantongEHome/uplaod/temp/";
			// When no photos are selected, a single camera image is uploaded. It is read from the
			// external directory if an SD card exists, or from internal storage otherwise.
			if (ShowAllPhotoActivity.tempSelectBitmap.size() == 0) {
				String imagePath = "";
				if (mStoragePathsManager.ExistSDCard()) {
					imagePath = JavaScriptInterface.EXTERNAL_DIR
							+ "//cameraImg.jpg";
				} else {
					imagePath = mStoragePathsManager.getInternalStoragePath()
							+ "/cameraImg.jpg";
				}

				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(imagePath);
				List<ImageItem> imageItems = new ArrayList<ImageItem>();
				imageItems.add(imageItem);
				response = proc.uploadImage(imageItems,
						mWebView.getJSInterface().getObjectType(), tempPath);

			} else {
				response = proc.uploadImage(
						ShowAllPhotoActivity.tempSelectBitmap,
						mWebView.getJSInterface().getObjectType(), tempPath);
			}
			// A fixed success Result is passed on; the upload's own rescode is checked in
			// onReceiveResponse.
			receiveResponse(new Result("00000000", ""), response);
		}

	}

	private void SearchAllRequset() throws Exception {
		Processor proc = new Processor(this.getApp().getSSID());
		String url = "/phonelinks/business/queryHandleListCountForPage";
		BusinessCountResponse businessCountResponse = proc.getBusinessCount(
				new BusinessCountRequest(), url);
		// Unlike the other two branches, the count request passes the server's own code and
		// message on.
		receiveResponse(new Result(businessCountResponse.getRescode(),
				businessCountResponse.getResmsg()), businessCountResponse);
	}

	private void SearchDoneRequest() throws Exception {
		BaseApplication.LOGE("Kestrel", "关键字" + businessname);
		BaseApplication.LOGE("Kestrel", "起始时间" + start_timestr);
		BaseApplication.LOGE("Kestrel", "结束时间" + end_timestr);
		Processor proc = new Processor(((BaseApplication) getApplication())
				.getSSID());
		PoliceDoRequest request = new PoliceDoRequest();
		request.setBusinessname(businessname);
		request.setStart_timestr(start_timestr);
		request.setEnd_timestr(end_timestr);
		PoliceDoResponse response = proc.searchPoliceDone(request);
		BaseApplication.LOGI("PolicyDoneActivity", "response = " + response);
		// A fixed success Result is passed, so SearchDoneResponse runs whatever the server's code
		// is.
		receiveResponse(new Result("00000000", ""), response);

	}

	@Override
	protected void onPostRequestError(Throwable throwable) {
		super.onPostRequestError(throwable);
		proc = null;
		// Besides resetting the type, this drops the upload Processor so that cancelProgress does
		// not act on it.
		mRequestType = 0;
		System.gc();
	}

	@Override
	protected void onErrorResponse(Result result) {
		super.onErrorResponse(result);
		mRequestType = 0;
	}

	@Override
	protected void onConnectTimeout() {
		super.onConnectTimeout();
		mRequestType = 0;
	}

	@Override
	protected void onReceiveResponse(Object content) {
		if (mRequestType == REQUEST_SEARCH) {
			SearchDoneResponse(content);
			mRequestType = 0;
			// The search terms are cleared so that a later search without a keyword or date does
			// not reuse them.
			businessname = "";
			start_timestr = "";
			end_timestr = "";
		} else if (mRequestType == REQUEST_ALL) {
			SearchAllResponse(content);
			mRequestType = 0;
		} else {
			if (content != null) {
				FileResponse response = (FileResponse) content;
				if (response.getRescode().equals("00000000")) {
					List<FileUploadBean> datas = response.getFileuploadbeans();
					Gson gson = new Gson();
					// Each element gets a leading comma, and then the first comma in the string is
					// removed. Two beans a and b give "[,a,b]", which becomes "[a,b]"; an empty
					// list gives "[]".
					String json = "[";
					for (FileUploadBean fileUploadBean : datas) {
						json += "," + gson.toJson(fileUploadBean);
					}
					json += "]";
					json = json.replaceFirst("\\,", "");
					Log.i("Wren", "json:" + json);
					// The JSON is passed as a single-quoted string argument to the page's
					// photo_res function.
					mWebView.loadUrl("javascript:photo_res('" + json + "')");
				} else {

					BaseApplication.LOGV("PolicyDoneActivity",
							"info = ((FileResponse) content).getResmsg().equals('')");
					Toast.makeText(this,
							((FileResponse) content).getResmsg(),
							Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	private void SearchAllResponse(Object content) {
		BusinessCountResponse businessCountResponse = (BusinessCountResponse) content;
		if (businessCountResponse != null) {
			// The count and the title change only when the response carries the success code.
			if (businessCountResponse.getRescode().equals("00000000")) {
				BaseApplication.LOGE("Kestrel", "allcount="
						+ businessCountResponse.getHandlecount());
				getApp().setHandleCount(businessCountResponse.getHandlecount());
				getMiddleTextView().setText(
						"经办任务(" + getApp().getHandleCount() + ")");
			}
		}
	}

	private void SearchDoneResponse(Object content) {
		PoliceDoResponse policeDoResponse = (PoliceDoResponse) content;
		BaseApplication.LOGE("Kestrel", "SearchHandleCount="
				+ policeDoResponse.getHandlecount());
		// The search count goes into the title, and the WebView loads mUrl, which holds the search
		// query.
		searchCount = policeDoResponse.getHandlecount();
		isSearch = true;
		getMiddleTextView().setText("经办任务(" + String.valueOf(searchCount) + ")");
		mWebView.loadUrl(mUrl);
		// showSearchPopWin toggles the popup: it closes the popup if it is still open, and reopens
		// a fresh one if it is already closed.
		showSearchPopWin();
		hideSearchButton(mUrl);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it.
		setIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, the request is resent using whatever mRequestType currently holds.
		if(requestCode == REQUEST_SEARCH){
			if(resultCode == RESULT_OK){
				sendRequest();
			}
		}else if(requestCode == REQUEST_ALL){
			if(resultCode == RESULT_OK){
				sendRequest();
			}
		}
	}
	
	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV("PolicyDoneActivity", "session = " + cookieManager.getCookie(mUrl));
		// Reloads mUrl with the reload flag set, after logging the cookie stored for that address.
		getServerResponse(this, mWebView, mUrl, true);
	}

}
