/*
 * Opens a web page whose URL arrives in the intent under the key getExtra() returns, and keeps
 * navigation inside the activity. Links to certain domain pages close the activity with a result
 * code. That code tells the caller whether to refresh, based on isNeedRefreshAreapage, which is
 * set from outside through the public setter and cleared whenever it is reported. Other links are
 * loaded through the inherited getServerResponse. The page also starts photo uploads: an activity
 * result leads to sendRequest, and postRequest uploads images with a Processor kept in proc so
 * cancelProgress can stop it. onReceiveResponse hands the uploaded file records back to the page
 * as JSON.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域二级页面，里面是新打开的WebView
 */
public class AreaSecondPageActivity extends BaseNoBottomActivity {
	private final static String TAG = "AreaSecondPageActivity";

	/**
	 * The extra key is the class tag itself; callers read it through getExtra().
	 */
	private final static String extra = TAG;

	private FableWebView mWebView;
	private String mUrl = "";
	private boolean isActivitDestroy = false;

	/**
	 * 回调码，用于通知区域首页判断何时进行刷新
	 */
	public static int NEED_REFREASH = 241;

	/**
	 * These two codes are what setResult reports on close: 241 when isNeedRefreshAreapage is true,
	 * 240 otherwise.
	 */
	public static int NOT_NEED_REFREASH = 240;

	/**
	 * Public so code outside the activity can mark that the area page must refresh. The flag is
	 * reset to false each time a result is set.
	 */
	public void setIsNeedRefreshAreapage(boolean isNeedRefreshAreapage) {
		BaseApplication.LOGE("Gao", "++++是否刷新++++" + isNeedRefreshAreapage);
		this.isNeedRefreshAreapage = isNeedRefreshAreapage;

	}

	public boolean isNeedRefreshAreapage() {
		return isNeedRefreshAreapage;
	}

	/**
	 * 是否刷新区域首页
	 */
	private boolean isNeedRefreshAreapage = false;

	public static String getExtra() {
		return extra;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWebView();
		// The starting URL also becomes the root that backOrFinish stops at.
		mUrl = getIntent().getExtras().getString(extra);
		BaseApplication.LOGE("Gao", "+++++++++++Area++++++++++++++++" + mUrl);
		getServerResponse(this, mWebView, mUrl, false);
	}

	/***
	 * 初始化WebView
	 *
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.things_center_second_page_layout_webvew);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("luzx","url:"+url);
				if (!isActivitDestroy) {
					BaseApplication.LOGI(TAG, "shouldOverrideUrlLoading url : "
							+ url);
					// When judgeUrl matches any of these four base-URL paths, the activity closes
					// instead of navigating. The refresh decision is passed back through setResult
					// before finish.
					if (mWebView.judgeUrl(url, UrlList.getBaseURL()
							+ "/domain/toband_phone")
							|| mWebView.judgeUrl(url, UrlList.getBaseURL()
									+ "/domain/index_phone")
							|| mWebView.judgeUrl(url, UrlList.getBaseURL()
									+ "/domain/band_phone_index?domainId=")
							|| mWebView.judgeUrl(url, UrlList.getBaseURL()
									+ "/domain/change_band")) {
						if (isNeedRefreshAreapage) {
							// 回调刷新区域首页
							setResult(NEED_REFREASH);
						} else {
							setResult(NOT_NEED_REFREASH);
						}

						BaseApplication.LOGV(TAG, "isNeedRefreshAreapage = "
								+ isNeedRefreshAreapage);
						isNeedRefreshAreapage = false;
						finish();
					} else {

						if (mWebView
								.judgeUrl(url, UrlList.getBaseURL()
										+ "/phonelinks/businessmodel/index")) {
							BaseApplication
									.LOGE(TAG,
											"mWebView.judgeUrl(url, UrlList.getBaseURL() + UrlList.ThingsCenterUrl)");
							// Marks the next finished page so that history before it is dropped,
							// which keeps back navigation from returning past this page.
							isClearHistory = true;
						}
						getServerResponse(url, false);

					}

				}
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					showProgress(false);
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
				}
				// The history is cleared only once the flagged page has finished loading, so the
				// new page survives as the sole entry. This runs even after onDestroy.
				if (isClearHistory) {
					mWebView.clearHistory();
					isClearHistory = false;
				}

			}

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV(TAG, "onPageStarted");
				if (!isActivitDestroy && !mHasError) {
					showProgress(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mHasError = true;
				if (mWebErrorView == null) {
					ViewGroup viewGroup = getViewGroup();
					mWebErrorView = getLayoutInflater().inflate(
							R.layout.web_error_tip_layout, viewGroup, false);
					viewGroup.addView(mWebErrorView);
				}
				BaseApplication.LOGI(
						"marico",
						"======errorCode====== : " + errorCode
								+ "; description : " + description);

				// On a load error the title is reset to the area page title.
				AreaSecondPageActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getMiddleTextView().setText(R.string.area_page_title);
					}
				});
			}
		});

	}

	public void getServerResponse(String url, boolean isReload) {
		getServerResponse(this, mWebView, url, isReload);
	}

	@Override
	public void onDestroy() {
		isActivitDestroy = true;
		super.onDestroy();
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.things_center_second_page_layout,
				container, false);
		return view;

	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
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

	/**
	 * Same back rule as a browser: go back until the starting URL is showing. On close it reports
	 * the refresh code and clears the flag, just as the intercepted links do.
	 */
	private void backOrFinish() {
		mWebView.stopLoading();
		if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
			mHasError = false;
			mWebView.goBack();
		} else {

			if (isNeedRefreshAreapage) {
				// 回调刷新区域首页
				setResult(NEED_REFREASH);
			} else {
				setResult(NOT_NEED_REFREASH);
			}

			BaseApplication.LOGV(TAG, "isNeedRefreshAreapage = "
					+ isNeedRefreshAreapage);
			isNeedRefreshAreapage = false;
			finish();
		}
	}

	/**
	 * Held only while an upload runs. cancelProgress and onPostRequestError null it out so that a
	 * finished or failed upload cannot be cancelled twice.
	 */
	private Processor proc = null;
	private boolean isClearHistory = false;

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
		proc = new Processor(getApp().getSSID());
		StoragePathsManager mStoragePathsManager = new StoragePathsManager(
				this);
		String tempPath = mStoragePathsManager.getInternalStoragePath()
				+ "/NantongEHome/uplaod/temp/";
		FileResponse response;
		// With nothing chosen in ShowAllPhotoActivity.tempSelectBitmap, the single camera image is
		// uploaded instead. It is taken from external storage when an SD card exists, otherwise
		// from internal storage. The object type comes from the page's JavaScript interface.
		if (ShowAllPhotoActivity.tempSelectBitmap.size() == 0) {
			String imagePath;
			if (mStoragePathsManager.ExistSDCard()) {
				imagePath = JavaScriptInterface.EXTERNAL_DIR + "//cameraImg.jpg";
			} else {
				imagePath = mStoragePathsManager.getInternalStoragePath()
						+ "/cameraImg.jpg";
			}

			ImageItem imageItem = new ImageItem();
			imageItem.setImagePath(imagePath);
			List<ImageItem> imageItems = new ArrayList<ImageItem>();
			imageItems.add(imageItem);
			response = proc.uploadImage(imageItems, mWebView.getJSInterface()
					.getObjectType(), tempPath);
		} else {
			response = proc.uploadImage(ShowAllPhotoActivity.tempSelectBitmap,
					mWebView.getJSInterface().getObjectType(), tempPath);
		}
		// A fixed success Result is passed along; the upload's real code is checked in
		// onReceiveResponse.
		Result result = new Result("00000000", "");
		receiveResponse(result, response);
	}

	@Override
	protected void onPostRequestError(Throwable throwable) {
		super.onPostRequestError(throwable);
		proc = null;
	}

	@Override
	protected void onReceiveResponse(Object content) {
		if (content != null) {
			FileResponse response = (FileResponse) content;
			if (response.getRescode().equals("00000000")) {
				List<FileUploadBean> datas = response.getFileuploadbeans();
				Gson gson = new Gson();

				// Each record is prefixed with a comma and the first comma is then removed.
				// Example: two records give "[,{a},{b}]" and then "[{a},{b}]", and no records give
				// "[]".
				String json = "[";
				for (FileUploadBean b : datas) {
					json += ("," + gson.toJson(b));
				}
				json += "]";
				json = json.replaceFirst("\\,", "");
				Log.i("luzx", "json:" + json);

				// The JSON array is handed to the page's photo_res function as a single-quoted
				// string argument.
				mWebView.loadUrl("javascript:photo_res('" + json + "')");
			} else {
				BaseApplication.LOGV(TAG,
						"info = ((FileResponse) content).getResmsg().equals('')");

				Toast.makeText(this, ((FileResponse) content).getResmsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the new intent, but mUrl is not re-read from it.
		this.setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 reloads the starting URL whatever the result. Requests 1 and 2 start an upload
		// only when the called activity returned RESULT_OK.
		if (requestCode == 0) {
			getServerResponse(mUrl, false);
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				sendRequest();
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				sendRequest();
			}
		}
	}

	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV("AreaSecondPageActivity",
				"session = " + cookieManager.getCookie(mUrl));
		getServerResponse(this, mWebView, mUrl, true);
	}
}
