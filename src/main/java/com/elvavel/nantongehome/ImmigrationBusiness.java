/*
 * Shows the immigration appointment web page in an embedded WebView. The host and port come from
 * the app's stored settings, with defaults when none are saved. The WebView client links page
 * events to the inherited error view, the mHasError flag and the progress indicator. A page start
 * shows progress, and a page finish hides it and removes a leftover error view. onLoadError stops
 * the WebView and passes the start URL to the base class's getServerResponse.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;

public class ImmigrationBusiness extends BaseNoBottomActivity{
	private static final String TAG = "ImmigrationBusiness";
	/**
	 * Set before super.onDestroy so that late page callbacks stop updating views of a destroyed
	 * screen.
	 */
	private boolean isActivitDestroy = false;

	
	/**
	 * Built once when the activity is created; backOrFinish compares the current page against it.
	 */
	private final String mUrl = "http://" + BaseApplication.getConfSettingSP().getString("ip", "www.smtsvspay.com") + ":" + BaseApplication.getConfSettingSP().getString("port", "80") + "/mycrj_front/immigration/date_step1.htm?org=320600&from=singlemessage";	
	 private FableWebView mWebView;
	 
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      initWebView();
	  BaseApplication.LOGE("Gao", mUrl);
      mWebView.loadUrl(mUrl);
  }
  
  private void initWebView()
  {
  	mWebView = (FableWebView) findViewById(R.id.map_service_page_webview);
  	
  	mWebView.setWebChromeClient(new WebChromeClient() {
  		@Override
  		public void onGeolocationPermissionsShowPrompt(String origin,
  				GeolocationPermissions.Callback callback) {
  			// Allows location access for every requesting origin, and the false argument keeps
  			// that choice from being remembered.
  			callback.invoke(origin, true, false);
  			super.onGeolocationPermissionsShowPrompt(origin, callback);
  		}
  	});
  	mWebView.setWebViewClient(new WebViewClient() {
  		
  		@Override
  		public boolean shouldOverrideUrlLoading(WebView view, String url) 
  		{
  			// Returning false lets the WebView load every link itself rather than handing it to
  			// another app.
  			return false;
  		}
  		
  		@SuppressLint("NewApi") @Override
  		public void onPageFinished(WebView view, String url) {
  			super.onPageFinished(view, url);
  			if(!isActivitDestroy){
  				// The error view is removed only when no error has been flagged for the page that
  				// just finished.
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
		View view = inflater.inflate(R.layout.map_service_layout, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.title_activity_immigration_business);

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
		//加载完错误页面，点击返回回到原页面
		if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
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
		// Logs the cookies stored for the start URL before handing over to getServerResponse.
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		getServerResponse(ImmigrationBusiness.this,mWebView,mUrl,true);
	}
	
}
