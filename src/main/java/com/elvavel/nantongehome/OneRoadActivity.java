/*
 * Shows one server page in a FableWebView, built from the base URL and a fixed path, and manages
 * its loading and error states. The WebViewClient keeps navigation inside the view, shows progress
 * while a page loads and removes the error view once a load finishes without error. A load error
 * stops loading and requests the page again, and back steps through the view's history until the
 * start page is reached.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.UrlList;

public class OneRoadActivity extends BaseNoBottomActivity {

	/**
	 * Static, so it holds the URL set by the most recently created instance; onLoadError and
	 * backOrFinish compare against and reload it.
	 */
	private static String mUrl;
	
	/**
	 * 日志标签。
	 */
	private static final String TAG = "LawEnforcementActivity";

	/**
	 * WebView控件。
	 */
	private FableWebView mWebView;

	/**
	 * Activity是否已销毁。
	 */
	private boolean isActivitDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView has to be found and given its client before getServerResponse receives it.
		initWebView();
		mUrl = UrlList.getBaseURL() + "/notice/beltAndRoad_index";

		getServerResponse(this, mWebView, mUrl, false);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.oneroad_layout, container, false);
	}


	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.home_page_fragment_fix_app_five_text);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrFinish();
			}
		});
	}

	/**
	 * 初始化可代理WebView控件内容。
	 */
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.one_road_webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The flag keeps callbacks that arrive after onDestroy from touching the view
				// hierarchy or the progress display.
				if (!isActivitDestroy) {
					// 加载成功后移除错误页
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
					showProgress(false);
				}
				BaseApplication.LOGV(TAG, "onPageFinished");
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isActivitDestroy) {
					if (!mHasError) {
						showProgress(true);
					}
				}
				BaseApplication.LOGV(TAG, "onPageStarted");
			}

		});
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so callbacks fired during teardown already see it.
		isActivitDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backOrFinish();
	}

	/**
	 * 连接加载失败逻辑方法。
	 */
	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		// Reloads the start URL, passing true where onCreate passes false.
		getServerResponse(this, mWebView, mUrl, true);
	}

	private void backOrFinish() {
		mWebView.stopLoading();
		// Back walks the web history only when there is history and the current page is not the
		// start URL; on the start page the activity finishes even if history exists, and clearing
		// mHasError lets the next page start show progress again.
		if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
			mHasError = false;
			mWebView.goBack();
		} else {
			finish();
		}

	}
}
