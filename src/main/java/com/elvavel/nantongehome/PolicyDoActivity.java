/*
 * Shows the to-do task list in a FableWebView and keeps the title count in step with it. onCreate
 * loads the list page and requests the total count. postRequest and onReceiveResponse both branch
 * on mRequestType, which picks one of three jobs: a count query, a keyword and date search, or,
 * for any other value, a photo upload whose result is passed back to the page through a JavaScript
 * call. The WebViewClient sends the links the page navigates to through getServerResponse. It
 * shares the isDetail, isSubmit and isSearch flags with backOrFinish to decide which count the
 * title shows. mRequestType is reset to 0 after each reply or failure, so it must be set before
 * any sendRequest call meant to count or search.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class PolicyDoActivity extends BaseNoBottomActivity {
	/*
	 * webview字符串拼接 获取服务器的地址用于拼接
	 */
	private String mUrl = "";
	private SendPicture mSendPicture;
	private ByteArrayOutputStream mBaos = null;
	/**
	 * Set in onDestroy and cleared in init; the WebViewClient callbacks check it so they stop
	 * loading pages or toggling progress once the activity is gone.
	 */
	private boolean isActivitDestroy = false;

	/**
	 * Search inputs read by SearchDoRequest: the keyword URL-encoded once, and dates as text with
	 * a midnight time appended. onReceiveResponse resets all three to empty after a search reply.
	 */
	private String businessname;
	private String start_timestr;
	private String end_timestr;
	/**
	 * Chooses the branch in postRequest and onReceiveResponse: REQUEST_SEARCH, REQUEST_ALL, or any
	 * other value (0 after a reply or error) for the photo upload.
	 */
	private int mRequestType;
	private static final String TAG = "PolicyDoActivity";

	// 常量
	private static final int REQUEST_SEARCH = 0x0001;
	private static final int REQUEST_ALL = 0x0002;
	/**
	 * Address of the to-do list page; finished pages are compared to it to decide when the list is
	 * showing, so the title count and search button follow it.
	 */
	private final String URL = UrlList.getBaseURL()
			+ "/phonelinks/businessmodel/todolist_phone";
	/**
	 * Held only by the upload branch of postRequest so cancelProgress can cancel it; the count and
	 * search requests use their own local Processor.
	 */
	private Processor proc = null;
	private byte[] appicon = null;
	private FileRequest request = null;

	private ImageView mRightImageView;
	/**
	 * 搜索需要的控件
	 */
	private PopupWindow mSearchPopupWindow;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Computed in showSearchPopWin from the screen height but only logged; the popup itself wraps
	 * its content.
	 */
	private int mPopWinHeight;
	private int mPopWinWidth;
	private View searchLayout;

	private EditText searchKeywordET;
	private EditText searchStartTimeET;
	private EditText searchEndTimeET;

	private EditText mStartDateEx;
	private EditText mEndDateEx;

	private MyDatePickerDialog mStartDatePickDailog;
	private MyDatePickerDialog mEndDatePickDailog;

	/**
	 * Total to-do count from the last count reply, shown in the title whenever the list page is
	 * displayed.
	 */
	private int allcount;
	private FableWebView mWebView;
	String url = "";

	/**
	 * isSubmit marks a non-detail link so the count is refreshed when the list reloads; isDetail
	 * marks a link containing instanceid; isSearch marks that a search result list is showing.
	 */
	private boolean isSubmit = false;
	private boolean isDetail = false;
	private boolean isSearch = false;
	/**
	 * Count returned by the last search, shown again when backing out of a detail page opened from
	 * search results.
	 */
	private int searchCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = URL;
		WindowManager wm = getWindowManager();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		// init must run first so mWebView exists before getServerResponse loads the list page into
		// it.
		init();
		getServerResponse(mUrl, false);

		// Setting the type before sendRequest makes postRequest fetch the total count for the
		// title.
		mRequestType = REQUEST_ALL;
		sendRequest();

	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApplication.LOGE(TAG, "onResume");
	}

	@Override
	protected void onDestroy() {
		// Raised before the base teardown so WebView callbacks arriving later do nothing.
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
		View view = inflater.inflate(R.layout.policy_do_page_layout, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		mRightImageView = rightImageView;
		rightImageView.setBackgroundResource(R.drawable.top_search_imagebutton_press);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		// Starts with the count the application kept from an earlier count reply;
		// SearchAllResponse replaces it when the new count arrives.
		middleTextView
				.setText("待办任务(" + getApp().getToDoCount()
						+ ")");
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes an open search popup first, and only with no popup open
				// does it go back in the page or finish.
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

	/**
	 * 返回键以及左上角回退按钮响应
	 */
	@Override
	public void onBackPressed() {
		backOrFinish();
	}

	private void backOrFinish() {
		// Passes null to setSearchParam so the search parameter set by MyDoSearch is dropped when
		// navigating back.
		setSearchParam(null);
		mWebView.stopLoading();
		// Goes back in the WebView unless it has no history or judgeUrl matches the current page
		// against mUrl; in those cases the activity finishes.
		if (mWebView.canGoBack() && !mWebView.judgeUrl(mUrl, mWebView.getUrl())) {
			// Clears the error flag so onPageStarted shows progress for the page being returned
			// to.
			mHasError = false;
			mWebView.goBack();
			// Leaving a detail opened from search results shows the search count again and keeps
			// isSearch; leaving the search list itself restores the total count and ends the
			// search state.
			if (isSearch) {
				if (isDetail) {
					getMiddleTextView().setText(
							"待办任务(" + searchCount + ")");
					isDetail = false;
				} else {
					getMiddleTextView().setText(
							"待办任务(" + allcount + ")");
					isSearch = false;
				}
			} else {
				getMiddleTextView().setText("待办任务(" + allcount + ")");
				isSearch = false;
				isDetail = false;
			}

		} else {
			finish();
		}
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	 @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.policy_do_page_webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				BaseApplication.LOGE("Hale", "+++++++++执行了OverrideUrl+++++++++");
				BaseApplication.LOGE("Hale", "+++++++++详情页URL+++++++++"+url);
				if (!isActivitDestroy) {
					if (url.contains("instanceid")) {
						isDetail = true;
						isSubmit = false;
					} else {
						isDetail = false;
						isSubmit = true;
					}
					getServerResponse(url, false);
				}
				return true;
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					showProgress(false);
					// The error view is removed only after a page finishes with mHasError false; a
					// page that failed keeps it until backOrFinish resets the flag.
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
				}
				// The detail title is set first, but on the list URL the check below runs last and
				// the total count wins.
				if (isDetail) {
					getMiddleTextView().setText(
							R.string.mydo_page_police_do_detail_title_text);
				}
				if (URL.equals(url)) {
					getMiddleTextView().setText("待办任务(" + allcount
							+ ")");
				}

				// After a submit, reaching the list page again triggers a fresh count request so
				// the title matches the list.
				if (isSubmit) {
					if (URL.equals(url)) {
						isSubmit = false;
						mRequestType = REQUEST_ALL;
						sendRequest();
					}
				}

				// The search button shows only on the exact list URL, so search result pages (with
				// requestParam) and detail pages hide it.
				hideSearchButton(url);
				BaseApplication.LOGI("NANTONGEHOME", ""
						+ getApp().getSSID());
				BaseApplication.LOGV("NANTONGEHOME", "onPageFinished");
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV("NANTONGEHOME", "onPageStarted");
				if (!isActivitDestroy) {
					// While an error is flagged, the progress indicator is not raised.
					if (mHasError == false) {
						showProgress(true);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				mHasError = true;
				// The error view is inflated once and reused until onPageFinished removes it after
				// a load without error.
				if (mWebErrorView == null) {
					ViewGroup viewGroup = getViewGroup();
					mWebErrorView = getLayoutInflater().inflate(
							R.layout.web_error_tip_layout, viewGroup, false);
					viewGroup.addView(mWebErrorView);
				}

				BaseApplication.LOGI("Dorsa", "======errorCode====== : "
						+ errorCode);
			}
		});
	}

	/**
	 * 请求服务端返回页面
	 * 
	 * @param url
	 * @param isReload
	 */
	private void getServerResponse(String url, boolean isReload) {
		getServerResponse(this, mWebView, url, isReload);
	}

	/**
	 * 搜索事件的响应
	 */
	private void showSearchPopWin() {
		// Toggles the popup: an open one is dismissed and dropped; otherwise a new one is built
		// from a freshly inflated layout, so the keyword and date fields start empty each time.
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			mSearchPopupWindow.dismiss();
			mSearchPopupWindow = null;
		} else {
			View titleLayout = findViewById(R.id.basenobottom_title_layout);
			BaseApplication.LOGV("NANTONGEHOME", "mScreenWidth = "
					+ mScreenWidth);
			BaseApplication.LOGV("NANTONGEHOME", "mScreenHeight = "
					+ mScreenHeight);
			// Scales the screen height by 288/1280; e.g. a 1920-pixel screen gives 1920*288/1280 =
			// 432. The value is only logged.
			mPopWinHeight = mScreenHeight * 288 / 1280;
			mPopWinWidth = mScreenWidth;
			BaseApplication.LOGV("NANTONGEHOME", "popwinWidth = "
					+ mPopWinWidth);
			BaseApplication.LOGV("NANTONGEHOME", "popwinHeight = "
					+ mPopWinHeight);
			searchLayout = LayoutInflater.from(this).inflate(
					R.layout.mydo_page_search_layout, null);
			searchKeywordET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_layout_key_edittext);
			searchStartTimeET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_startdate_edittext);
			searchEndTimeET = (EditText) searchLayout
					.findViewById(R.id.mydo_page_search_enddate_edittext);

			initCalenter(searchLayout);

			// Full screen width, with the height wrapping the inflated layout.
			mSearchPopupWindow = new PopupWindow(searchLayout, mPopWinWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		
			mSearchPopupWindow.setFocusable(true);
			mSearchPopupWindow.setOutsideTouchable(true);
			// A background drawable is set so that, with outside touch enabled, touching outside
			// the focusable popup dismisses it.
			mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mSearchPopupWindow.update();
			// Anchored just below the title bar.
			mSearchPopupWindow.showAsDropDown(titleLayout);

			mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
	}

	/**
	 * 初始化日历控件
	 */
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
	 * 初始化控制日历控件
	 */
	private void initDatePickerDialog() {

		// Both dialogs open on today's date.
		Calendar calender = Calendar.getInstance();

		int year = calender.get(Calendar.YEAR);
		int mount = calender.get(Calendar.MONTH);
		int day = calender.get(Calendar.DATE);

		mStartDatePickDailog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, hence +1: picking day 7 of the first month
						// writes year-1-7, without zero padding.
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

	/**
	 * 日历控件获取焦点就弹出日历对话框
	 */
	private void setDateExOnFocusChange() {

		mStartDateEx.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing a date field opens its dialog and losing focus closes it; the click
				// listener below covers taps on a field that already has focus.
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

	/**
	 * 设置日期控件点击事件
	 */
	private void setDateExOnClick() {
		mStartDateEx.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickDailogShow(mStartDatePickDailog);
			}
		});

		mEndDateEx.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickDailogShow(mEndDatePickDailog);
			}
		});
	}

	/**
	 * 显示当前DatePickerDialog
	 * 
	 * @param dailog
	 */
	private void dataPickDailogShow(DatePickerDialog dailog) {
		// Toggles the dialog, so a second tap closes it.
		if (dailog.isShowing()) {
			dailog.dismiss();
		} else {
			dailog.show();
		}
	}

	/**
	 * 点击搜索使用webview提交信息
	 * 
	 * @throws Throwable
	 */
	public void MyDoSearch(View view) throws Throwable {

		WorkFlowHandleTaskBean workFlowHandleTashBean = new WorkFlowHandleTaskBean();

		// Resets to the bare list URL so repeated searches do not stack query strings.
		mUrl = URL;

		String str1 = null;
		String str2 = null;
		try {
			// The keyword is encoded twice for the bean, which goes into the page URL, and once
			// for businessname, which goes into the search request. For example, a space becomes +
			// after one pass and %2B after the second.
			str1 = URLEncoder.encode(
					URLEncoder.encode(searchKeywordET.getText().toString()
							.trim(), "UTF-8"), "UTF-8");
			str2 = URLEncoder.encode(searchKeywordET.getText().toString()
					.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Empty inputs leave the bean field unset and keep the previous value of the matching
		// search field; onReceiveResponse clears those after each search reply.
		if (str1 != null && !str1.trim().equals(""))
			workFlowHandleTashBean.setBusinessname(str1);
		if (str2 != null && !str2.trim().equals("")) {
			businessname = str2;
		}
		if (searchStartTimeET.getText().toString() != null
				&& !searchStartTimeET.getText().toString().trim().equals("")) {
			// Dates are sent as the picked text plus a midnight time, e.g. year-3-5 00:00:00.
			workFlowHandleTashBean.setStart_timestr(searchStartTimeET.getText()
					.toString().trim()
					+ " " + "00:00:00");
			start_timestr = searchStartTimeET.getText().toString().trim() + " "
					+ "00:00:00";
		}
		if (searchStartTimeET.getText().toString() != null
				&& !searchEndTimeET.getText().toString().trim().equals("")) {
			workFlowHandleTashBean.setEnd_timestr(searchEndTimeET.getText()
					.toString().trim()
					+ " " + "00:00:00");
			end_timestr = searchEndTimeET.getText().toString().trim() + " "
					+ "00:00:00";
		}

		Gson gson = new Gson();
		String jsonString = gson.toJson(workFlowHandleTashBean);

		// The JSON is appended without further encoding; SearchDoResponse loads this URL once the
		// search count reply arrives.
		mUrl = mUrl + "?requestParam=" + jsonString;

		setSearchParam(jsonString);
		BaseApplication.LOGE("Hale", "mUrl = " + mUrl);
		// The search count request runs first; the results page is loaded only from its reply.
		mRequestType = REQUEST_SEARCH;
		sendRequest();
	}

	/**
	 * 根据url，隐藏searchButton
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
		// Only the upload branch stores proc, so cancelling affects just an upload in progress.
		if (proc != null) {
			proc.setCanceled(true);
			proc = null;
		}
	}

	/**
	 * 请求
	 */
	@Override
	protected void postRequest() throws Throwable {
		if (mRequestType == REQUEST_SEARCH) {
			SearchDoRequest();
		} else if (mRequestType == REQUEST_ALL) {
			SearchAllRequset();
		} else {
			// Any request type other than search or count uploads photos. This branch runs
			// whenever mRequestType has been reset to 0, for example when onActivityResult calls
			// sendRequest after a reply or error.
			proc = new Processor(getApp().getSSID());
			
			//组织上传图片打包内容
			StoragePathsManager mStoragePathsManager=new StoragePathsManager(this);
		
			// Temporary folder under internal storage, passed to uploadImage.
			String tempPath=mStoragePathsManager.getInternalStoragePath()+"/NantongEHome/uplaod/temp/";
			FileResponse response = null;
			// With no images picked in ShowAllPhotoActivity, a single camera image is uploaded:
			// from external storage if an SD card exists, otherwise from internal storage.
			if(ShowAllPhotoActivity.tempSelectBitmap.size()==0){
				String path = "";
				if(mStoragePathsManager.ExistSDCard()){
					path = JavaScriptInterface.EXTERNAL_DIR + "//cameraImg.jpg";
				}else
					path = mStoragePathsManager.getInternalStoragePath()+"/cameraImg.jpg";
	
				ImageItem imageItem=new ImageItem();
				imageItem.setImagePath(path);
				final List<ImageItem> imagePaths=new ArrayList<ImageItem>();
				imagePaths.add(imageItem);
				// The object type is read from the page's JavaScript interface, so the upload is
				// tied to the page that requested it.
				response=proc.uploadImage(imagePaths,mWebView.getJSInterface().getObjectType(),tempPath);
			
				
			}else{
				response=proc.uploadImage(ShowAllPhotoActivity.tempSelectBitmap,mWebView.getJSInterface().getObjectType(),tempPath);
			}
			// The Result uses a fixed code string rather than one from the response;
			// onReceiveResponse then checks the response's own code.
			receiveResponse(new Result("00000000", ""), response);
		}

	}

	/**
	 * 请求待办个数
	 * 
	 * @throws Exception
	 */
	private void SearchAllRequset() throws Exception {
		// Uses a local Processor, so cancelProgress cannot cancel this request; the reply's own
		// code and message become the Result.
		Processor proc = new Processor(getApp().getSSID());
		String url = "/phonelinks/business/todolistcount";
		BusinessCountResponse response = proc.getBusinessCount(
				new BusinessCountRequest(), url);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),
				response);
	}

	/**
	 * 根据输入参数进行查询
	 * 
	 * @throws Exception
	 */
	private void SearchDoRequest() throws Exception {

		BaseApplication.LOGE("Hale", "关键字" + businessname);
		BaseApplication.LOGE("Hale", "起始时间" + start_timestr);
		BaseApplication.LOGE("Hale", "结束时间" + end_timestr);
		Processor proc = new Processor(
				((BaseApplication) getApplication()).getSSID());
		PoliceDoRequest request = new PoliceDoRequest();
		request.setBusinessname(businessname);
		request.setStart_timestr(start_timestr);

		request.setEnd_timestr(end_timestr);

		// The reply is wrapped with a fixed code string rather than its own code before being
		// handed to receiveResponse.
		PoliceDoResponse response = proc.searchPoliceDo(request);
		BaseApplication.LOGI("PolicyDoActivity", "response = " + response);
		receiveResponse(new Result("00000000", ""), response);
	}

	/*
	 * 错误处理。
	 */
	@Override
	protected void onPostRequestError(Throwable throwable) {
		super.onPostRequestError(throwable);
		proc = null;
		// Reset to 0 so a stale search or count type is not replayed; the next sendRequest without
		// a new type takes the upload branch.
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

	/**
	 * 响应
	 */
	@Override
	protected void onReceiveResponse(Object content) {
		// Search inputs are cleared after the reply so a later search sends only the fields
		// entered then.
		if (mRequestType == REQUEST_SEARCH) {
			SearchDoResponse(content);
			mRequestType = 0;
			businessname = "";
			start_timestr = "";
			end_timestr = "";
		} else if (mRequestType == REQUEST_ALL) {
			SearchAllResponse(content);
			mRequestType = 0;
		} else {
			if (content != null) {
				// The cast relies on the upload branch being the sender, since any other type
				// arriving here is treated as a file reply.
				FileResponse fileRsponse = (FileResponse) content;
				if (fileRsponse.getRescode().equals("00000000")) {
					List<FileUploadBean> filebeans = fileRsponse
							.getFileuploadbeans();
					
					Gson gson = new Gson();
					// Each bean is prefixed with a comma and the first comma is removed
					// afterwards: two beans A and B give [,A,B] and then [A,B]; no beans give [].
					String jsonString = "[";
					for (FileUploadBean uploadBean : filebeans) {
						jsonString += ("," + gson.toJson(uploadBean));
					}
					jsonString += "]";
					jsonString = jsonString.replaceFirst("\\,", "");

					Log.i("Brin", "json:" + jsonString);
					// Hands the JSON array to the page's photo_res function inside single quotes.
					mWebView.loadUrl("javascript:photo_res('"+jsonString+"')");
				} else {
					BaseApplication.LOGV("PolicyDoActivity",
							"info = ((FileResponse) content).getResmsg().equals('')");
					Toast.makeText(this, ((FileResponse) content).getResmsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	private void SearchDoResponse(Object content) {
		// Stores the search count and sets isSearch, which backOrFinish uses to restore the right
		// count on the way back.
		PoliceDoResponse response = (PoliceDoResponse) content;
		BaseApplication.LOGE("Hale", "SearchTodoCount=" + response.getTodocount());
		searchCount = response.getTodocount();
		isSearch = true;
		getMiddleTextView().setText("待办任务(" + String.valueOf(searchCount) + ")");
		mWebView.loadUrl(mUrl);
		// The popup is still open from the search, so this call dismisses it.
		showSearchPopWin();
		// mUrl now carries requestParam, so it differs from URL and the search button is hidden.
		hideSearchButton(mUrl);
	}

	private void SearchAllResponse(Object content) {
		BusinessCountResponse response = (BusinessCountResponse) content;
		if (response != null) {
			// Only a reply with this code updates the count; any other reply leaves the title
			// unchanged.
			if (response.getRescode().equals("00000000")) {
				BaseApplication.LOGE("Hale",
						"allcount=" + response.getTodocount());
				allcount = response.getTodocount();
				// Saved in the application so initTitleBar can show it when the activity is
				// created again.
				getApp().setToDoCount(allcount);
				if (getApp().getLogin()){
					if (getApp().getLogin()) {
						CheckNewMessage check = new CheckNewMessage(this,
								getApp());
						check.checkMessage();
					}
				}

				getMiddleTextView().setText(
						"待办任务(" + allcount + ")");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest Intent when this activity is reused.
		setIntent(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 1 and 2 both resend with the current mRequestType. That is 0 after any reply
		// handled by onReceiveResponse or any error, so these results start the photo upload.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				sendRequest();
			}
			break;
		case 2:
			if(resultCode == Activity.RESULT_OK){
				sendRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLoadError() {
		// Stops the failed load, logs the cookie held for mUrl, and reloads it with isReload set.
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV("PolicyDoActivity",
				"session = " + cookieManager.getCookie(mUrl));
		getServerResponse(this, mWebView, mUrl, true);
	}
}
