/*
 * Shows news and notices in a web view under a four-tab bar, each tab loading one category page.
 * mUrl is the page the current tab points at: it comes from the intent extra or from the saved ip
 * and port, and setLoadUrl replaces it on every tab change. Pages, including links clicked inside
 * them, load through the base class's getServerResponse. The tab bar is visible only while the
 * loaded page equals mUrl, and back steps through web history until that page is reached.
 * mHasError and mWebErrorView, shared with the base class, tie the error overlay to the page
 * callbacks.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.ByteArrayOutputStream;

/**
 * 消息公告
 * 
 */
public class NoticeActivity extends BaseNoBottomActivity {
	private FableWebView mWebView; 
	public static final String EXTRA = "URL";//跳转页面传值
	private String mUrl = "";
	/**
	 * Set in onDestroy so web view callbacks arriving afterwards skip loading and progress
	 * changes.
	 */
	private boolean isActivitDestroy = false;
	ByteArrayOutputStream mBaos;
	private static final String TAG = "NoticeActivity";
	public static final String TITLE = "TITLE";
	private String mTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivitDestroy = false;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUrl = bundle.getString(EXTRA);
			mTitle = bundle.getString(TITLE);
		}
		
		BaseApplication.LOGE("tao", "mUrl = "+mUrl);
		
		if(mUrl!=null&&!mUrl.equals("")){
			setTypeVisible(mUrl);
		}else{
			mUrl = "http://" + BaseApplication.getConfSettingSP().getString("ip", "wap.portal.example") + ":" + BaseApplication.getConfSettingSP().getString("port", "80") + "/";
			System.out.println("mUrl="+mUrl);
		}
		// A non-empty TITLE extra replaces the title text.
		if(mTitle!=null&&!mTitle.equals("")){
			getMiddleTextView().setText(mTitle);
		}
		initWebView();
		initTab();
		
		// Loads the starting page directly; tabs load pages only when the selection changes.
		getServerResponse(mUrl, false);
		
	}
	
	@Override
	public void onDestroy() {
		isActivitDestroy = true;
		super.onDestroy();
	}
	
	private void initTab() {
		final TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		
		// All four indicators come from the same layout; only the first starts in the selected
		// look, with the larger text and its underline hidden, since it is the tab shown first.
		View mnews = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
		TextView textViewnews = (TextView) mnews.findViewById(R.id.notice_page_tab_textview);
		textViewnews.setText(R.string.notice_page_tab_news_text);
		textViewnews.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.notice_page_tab_selected_textsize));
		mnews.findViewById(R.id.notice_page_tab_line).setVisibility(View.GONE);
		
		View mnotice = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
		TextView textViewnotice = (TextView) mnotice.findViewById(R.id.notice_page_tab_textview);
		textViewnotice.setText(R.string.notice_page_tab_notice_text);
		
		View msecuritybroadcast = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
		TextView textViewsecuritybroadcast = (TextView) msecuritybroadcast.findViewById(R.id.notice_page_tab_textview);
		textViewsecuritybroadcast.setText(R.string.notice_page_tab_security_broadcast_text);
		
		View mpoliceprompt = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
		TextView textViewpoliceprompt = (TextView) mpoliceprompt.findViewById(R.id.notice_page_tab_textview);
		textViewpoliceprompt.setText(R.string.notice_page_tab_police_prompt_text);
		
		// setup() must precede addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notice_page_tab_news_text))
				.setIndicator(mnews)
				.setContent(R.id.notice_page_linearlayout1));
		
		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notice_page_tab_notice_text))
				.setIndicator(mnotice)
				.setContent(R.id.notice_page_linearlayout2));
		
		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notice_page_tab_security_broadcast_text))
				.setIndicator(msecuritybroadcast)
				.setContent(R.id.notice_page_linearlayout3));
		
		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notice_page_tab_police_prompt_text))
				.setIndicator(mpoliceprompt)
				.setContent(R.id.notice_page_linearlayout4));
		
		// The listener is attached after the tabs are added, so adding them triggers no page load.
		tabHost.setOnTabChangedListener(
				new TabHost.OnTabChangeListener() {
					public void onTabChanged(String tabId) {
						// Restyles every indicator on each change: the current tab gets the
						// selected text size with its underline hidden, and all others get the
						// normal size with the underline shown.
						for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			       			if(tabHost.getCurrentTab() == i){
			       				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_textview); 
			       				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.notice_page_tab_selected_textsize));
			       				tabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_line).setVisibility(View.GONE);
			       			}else{
			       				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_textview); 
			       				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.notice_page_tab_textsize));
			       				tabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_line).setVisibility(View.VISIBLE);
			       			}
			       		}
						// tabId is the tab's label string, which setLoadUrl compares against the
						// same string resources.
						setLoadUrl(tabId);
					}
				});
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice_page_layout, container,
				false);
		return view;
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText("消息公告");
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrFinish();
			}
		});
		rightImageView.setBackgroundResource(R.drawable.news_list);
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeActivity.this, NoticeListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		backOrFinish();
	}
	
	private void backOrFinish() {
		mWebView.stopLoading();
        // Goes back only while history exists and the current page is not the tab's own page; on
        // that page back closes the activity. Clearing mHasError first lets the progress indicator
        // show for the page reached by going back.
        if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
        	mHasError=false;
        	mWebView.goBack();
        } else {
            finish();
        }
	}

	private void setLoadUrl(String tabId) {
		// Each label maps to a cid value appended to the news URL, and any label not matching the
		// first three falls to the last branch. mUrl is updated before loading so setTypeVisible
		// and backOrFinish compare against the new tab's page.
		if(tabId.equals(getResources().getString(R.string.notice_page_tab_news_text))){
			mUrl = UrlList.getBaseURL() + UrlList.NewsUrl + "?cid=6";
			getServerResponse(mUrl, false);
		}else if(tabId.equals(getResources().getString(R.string.notice_page_tab_notice_text))){
			mUrl = UrlList.getBaseURL() + UrlList.NewsUrl + "?cid=5";
			getServerResponse(mUrl, false);
		}else if(tabId.equals(getResources().getString(R.string.notice_page_tab_security_broadcast_text))){
			mUrl = UrlList.getBaseURL() + UrlList.NewsUrl + "?cid=147";
			getServerResponse(mUrl, false);
		}else{
			mUrl = UrlList.getBaseURL() + UrlList.NewsUrl + "?cid=13";
			getServerResponse(mUrl, false);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (FableWebView) findViewById(R.id.notice_page_webview);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isActivitDestroy) {
					getServerResponse(url, false);
				}
				return true;
			}
			
			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				//设置项目的显示状态
				setTypeVisible(url);
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					showProgress(false);
					// The error overlay is removed only when no error was recorded, so a failed
					// page keeps its error view after loading finishes.
					if(mWebErrorView!=null&&!mHasError){
						getViewGroup().removeView(mWebErrorView);
						mWebErrorView=null;
					}
				}
				
				BaseApplication.LOGV(TAG, "onPageFinished");
			}
			
			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isActivitDestroy && !mHasError) {
					showProgress(true);
				}
				
				BaseApplication.LOGV(TAG, "onPageStarted");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mHasError=true;
				// Adds the overlay once; later errors reuse the existing view.
				if(mWebErrorView==null){
					ViewGroup mViewGroup = getViewGroup();
					mWebErrorView=getLayoutInflater().inflate(R.layout.web_error_tip_layout, mViewGroup, false);
					mViewGroup.addView(mWebErrorView);
				}
				
				BaseApplication.LOGI("marico", "======errorCode====== : "+ errorCode);
			}
			
		});
	}
	
	private void getServerResponse(String url, boolean isReload) {
		getServerResponse(this, mWebView, url, isReload);
	}
	
	//显示项目
	private void setTypeVisible(String url) {
		// Compares full URL strings, so a page differing from mUrl only in its query or fragment
		// also hides the tabs.
		if(!url.equals(mUrl)){
			findViewById(R.id.tabhost).setVisibility(View.GONE);
			
		}else{
			findViewById(R.id.tabhost).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onLoadError() {
		// Reads the cookies for mUrl only to log them, then reloads mUrl with the reload flag set.
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();   
        String cookies = cookieManager.getCookie(mUrl);
        BaseApplication.LOGV(TAG,"session = "+cookies);
        getServerResponse(mUrl, true);
	}
}
