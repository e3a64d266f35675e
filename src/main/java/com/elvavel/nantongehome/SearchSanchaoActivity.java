/*
 * Loads a certificate query page into a WebView, using the configured base URL, and drives the
 * screen's progress indicator and error view from the page callbacks. onCreate installs the
 * WebView client first and then starts the load through the inherited getServerResponse. Back
 * navigation steps back inside the WebView until the start page is reached, and only then finishes
 * the activity. A load error stops the WebView and requests the same start URL again.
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

public class SearchSanchaoActivity extends BaseNoBottomActivity {
	
	private static final String TAG = "SearchSanchaoActivity";
	
	private FableWebView mWebView;
	/**
	 * Set in onDestroy so that page callbacks arriving after destruction skip all progress and
	 * view changes.
	 */
	private boolean isActivitDestroy = false;
	/**
	 * Static, so it is shared by every instance. backOrFinish compares against it to tell whether
	 * the WebView is on the start page.
	 */
	private static String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The client has to be installed before getServerResponse starts the first load, or the
		// first page's start and finish callbacks would be missed.
		initWebView();
		
		mUrl = UrlList.getBaseURL() + "/scz/queryCertificate_phone";
		BaseApplication.LOGV(TAG, "url = " + mUrl);
		getServerResponse(this, mWebView, mUrl, false);
	}
	
	private void initWebView() {
	
		mWebView = (FableWebView) findViewById(R.id.search_sanchao);
		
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
					// The error view is removed only when the load that just finished left
					// mHasError unset.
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
				if(!isActivitDestroy && !mHasError){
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
		
		 View view = inflater.inflate(R.layout.activity_search_sanchao, container, false);
		return view;
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.home_page_fragment_sanchao);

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
	
	private void backOrFinish(){
		mWebView.stopLoading();
		// Example: after following one link from the start page, canGoBack is true and the URL
		// differs, so the WebView goes back. On the start page itself the activity finishes even
		// if history exists.
		if(mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)){
			// Clearing the flag lets onPageStarted show progress for the page being returned to.
			mHasError = false;
			mWebView.goBack();
		}else{
			finish();
		}
	}

	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		// Retries the same start URL, passing true where onCreate passes false.
		getServerResponse(this, mWebView, mUrl, true);
	}

}
