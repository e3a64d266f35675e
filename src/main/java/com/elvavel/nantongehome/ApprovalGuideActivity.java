/*
 * Loads a guide page from the server, at the base URL plus /spzn/spzn_phone, into a web view that
 * handles its own links. The web view client shows progress while a page loads. When a page
 * finishes and the inherited mHasError flag is clear, the client removes the inherited error view.
 * Back, from the title icon or the device key, steps back through the page history until the start
 * page is reached and then closes the activity. onLoadError rebuilds the URL and requests it
 * again, passing true as the last flag where onCreate passes false.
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

public class ApprovalGuideActivity extends BaseNoBottomActivity {
	
	private FableWebView mWebView;
	private final static String TAG = "ApprovalGuideActivity";
	/**
	 * Static, so every instance shares it; it is set in onCreate and onLoadError and compared in
	 * backOrFinish.
	 */
	private static String mUrl;
	/**
	 * Set in onDestroy so that web view callbacks arriving during teardown no longer touch
	 * progress or views.
	 */
	private boolean isActivitDestroy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is set before the first request so its callbacks already run for the first
		// page.
		initWebView();
		mUrl = UrlList.getBaseURL() + "/spzn/spzn_phone";
		getServerResponse(this,mWebView,mUrl,false);
	}
	
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.approval_guide_webview);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the web view load each link itself, so the history that
				// backOrFinish walks builds up.
				return false;
			}

			@SuppressLint("NewApi") @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					if (mWebErrorView != null && !mHasError) {
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView = null;
					}
					showProgress(false);
				}
				BaseApplication.LOGV(TAG, "onPageFinished");
			}

			@SuppressLint("NewApi") @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isActivitDestroy && !mHasError) {
					showProgress(true);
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
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.approval_guide_layout, container, false);
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.title_activity_approval_guide1);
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
		// Going back stops at the start page: when the current URL equals mUrl the activity
		// finishes, even if history remains.
		if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
			// Clearing the flag lets the earlier page show progress again and drop the error view
			// once it finishes.
			mHasError = false;
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onLoadError() {
		mUrl = UrlList.getBaseURL() + "/spzn/spzn_phone";
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		getServerResponse(this,mWebView,mUrl,true);
	}
}
