/*
 * Shows a server-hosted map page in a FableWebView under a title bar whose left image closes the
 * screen. onCreate sets up the web view and asks the inherited getServerResponse to load the fixed
 * URL; onLoadError stops the current load and repeats it with the last argument true. The client
 * shows progress on page start only while no error is flagged, and on finish hides progress and
 * removes the error view unless an error is flagged. isActivitDestroy keeps these callbacks from
 * touching views once onDestroy has begun.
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

/**
 * 地图服务界面
 * 
 */
public class MapServiceActivity extends BaseNoBottomActivity {
	
	private static final String TAG = "MapServiceActivity";
	
	private FableWebView mWebView;

	/**
	 * The single page this screen loads; both the first load and the retry in onLoadError use it.
	 */
	private static final String mUrl="http://203.0.113.10:90";
	
	private boolean isActivitDestroy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initWebView();
		
		//联接后台H5网页
		getServerResponse(this, mWebView, mUrl, false);
	}

	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.map_service_page_webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					// The error view is removed only when no error is flagged, so a failed load
					// keeps it on screen.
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
		// Set before super.onDestroy so page callbacks arriving during or after teardown skip the
		// view updates.
		isActivitDestroy = true;
		super.onDestroy();
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_service_layout, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView mTitleBarLeft,
			TextView mTitleBarMiddle, ImageView mTitleBarRight) {
		mTitleBarLeft.setBackgroundResource(R.drawable.title_back_press);
		mTitleBarMiddle.setText(R.string.title_activity_map_service);

		mTitleBarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		// The cookie for the URL is read only to log it before the reload below.
		String CookieStr = cookieManager.getCookie(mUrl);
		BaseApplication.LOGV(TAG, "session = " +CookieStr);
		//联接后台H5网页
		getServerResponse(this, mWebView, mUrl, true);
	}
}
