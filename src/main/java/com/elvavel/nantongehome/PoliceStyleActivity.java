/*
 * Shows a news web page built from the server base URL plus NewsLodUrl in a FableWebView. onCreate
 * installs the WebViewClient and then loads the page through the base class's getServerResponse;
 * the client shows progress when a page starts and, on finish, hides it and drops the error view
 * unless mHasError is set. Back presses step through web history until the start URL, then close
 * the activity, and onLoadError reloads the same URL.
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

/**
 * 群众警风廉政通知动态
 */
public class PoliceStyleActivity extends BaseNoBottomActivity {
	private static final String TAG = "PoliceStyleActivity";

	/**
	 * Static, so shared by all instances; onCreate and onLoadError both reset it.
	 */
	private static String mUrl;
	private FableWebView mWebView;
	/**
	 * Set in onDestroy so late page callbacks skip view changes; their logging still runs.
	 */
	private boolean isActivitDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWebView();
		mUrl = UrlList.getBaseURL() + UrlList.NewsLodUrl;
		getServerResponse(PoliceStyleActivity.this, mWebView, mUrl, false);
	}

	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.police_style_webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link loading inside this WebView.
				return false;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					// The error view is removed only when a page finishes while no error is
					// flagged.
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
					showProgress(false);
				}
				BaseApplication.LOGV(TAG, "onPageFinished");
			}

			@SuppressLint("NewApi")
			@Override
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
		isActivitDestroy = true;
		super.onDestroy();
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_police_style, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.notice_page_tab_news_text_style);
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
		mWebView.stopLoading();
		// Goes back only with history and away from the start URL; on the start page back finishes
		// even if history exists.
		if (mWebView.canGoBack() && !(mWebView.getUrl().equals(mUrl))) {
			// Cleared first so the page callbacks show progress and drop the error view for the
			// previous page.
			mHasError = false;
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onLoadError() {
		// Recomputes the URL, stops the current load, logs the cookie for it and reloads, passing
		// true where onCreate passes false.
		mUrl = UrlList.getBaseURL() + UrlList.NewsLodUrl;
		System.out.print("mUrl+@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		getServerResponse(PoliceStyleActivity.this, mWebView, mUrl, true);
	}
}
