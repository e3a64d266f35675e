/*
 * Shows the traffic-violation query web page inside a FableWebView. The page address is built from
 * the saved host and port settings. onCreate attaches a WebViewClient, then asks the base class to
 * load that address; the client shows or hides the progress indicator and drops the inherited
 * error view once a page finishes cleanly. The title-bar back icon and the system back key share
 * one routine, which walks back through web history and closes the screen on the start page.
 * onLoadError stops loading and requests the start address again.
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

//	违法查询首页
public class CarIllegalQueryH5Activity extends BaseNoBottomActivity {
	private static final String TAG="CarIllegalQueryH5Activity";
	private FableWebView mWebView;
	/**
	 * Set in onDestroy before super runs, so page callbacks that arrive after destruction skip all
	 * UI work.
	 */
	private boolean isActivitDestroy=false;
	/**
	 * Built once, when the activity is created, from the "ip" and "port" settings (defaults apply
	 * when unset): host and port joined by a colon, then the fixed page path. backOrFinish
	 * compares against this same string.
	 */
	private final String mUrl="http://"+BaseApplication.getConfSettingSP().getString("ip", "www.ntjxj.com")+":"+BaseApplication.getConfSettingSP().getString("port", "80")+"/InternetWeb/m_wzcx.jsp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client must be attached before the first load so that load's start and finish
		// callbacks reach it.
		initWebView();
		getServerResponse(this, mWebView,mUrl,false);
	}

	private void initWebView() {
		mWebView=(FableWebView) findViewById(R.id.car_illegal_query_page_webview);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView open every link itself instead of handing it
				// to another app.
				return false;
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(!isActivitDestroy){
					// The error view is removed only when no error is flagged, so a failed load
					// keeps its error screen.
					if(mWebErrorView!=null&&!mHasError){
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView=null;
					}
					showProgress(false);
				}
				BaseApplication.LOGV(TAG, "onPageFinished");
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(!isActivitDestroy&&!mHasError){
					showProgress(true);
				}
			
				BaseApplication.LOGV(TAG, "onPageStarted");
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		isActivitDestroy=true;
		super.onDestroy();
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.car_illegal_query_page_layout_h5, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.car_illegal_query_page_title);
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
		// Going back needs both web history and a page other than the start address; on the start
		// page, back closes the screen.
		if(mWebView.canGoBack()&&!mWebView.getUrl().equals(mUrl)){
			// Clearing the flag lets the next onPageStarted show progress again.
			mHasError=false;
			mWebView.goBack();
		}else{
			finish();
		}
	}

	@Override
	protected void onLoadError() {
		mWebView.stopLoading();
		CookieManager  mCookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = "+mCookieManager.getCookie(mUrl));
		// Passes true where onCreate passes false; the request is otherwise the same.
		getServerResponse(this, mWebView,mUrl,true);
	}
}
