/*
 * Shows a domain's policy notices in one web view, split into tabs by policy type. onCreate takes
 * the domain id from the intent, installs the web view client and calls sendRequest; postRequest
 * fetches the type list for that domain, and onReceiveResponse either builds one tab per type or
 * loads the list URL with an empty typeid. Selecting a tab turns that type's fid into a list URL.
 * The URL is stored in mUrl and loaded through the inherited getServerResponse. mUrl is then the
 * page that back navigation and onLoadError treat as the root. isActivitDestroy, set in onDestroy,
 * keeps web view callbacks from touching the UI after teardown.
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
import com.elvavel.nantongehome.httputil.AreaPolicyStyleRequest;
import com.elvavel.nantongehome.httputil.DomainExpoTypeBeanBo;
import com.elvavel.nantongehome.httputil.DomainExpoTypeBeanResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

import java.util.ArrayList;

/**
 * 政策类型页面：按类型分tab加载政策列表网页
 */
public class AreaPolicyStylePicActivity extends BaseNoBottomActivity implements TabHost.TabContentFactory {
	
	private final static String TAG = "AreaPolicyStylePicActivity";
    
    private FableWebView mWebView;
    private String mUrl = "";
    private String mDomainId = "";
    private boolean isActivitDestroy = false;
    private ArrayList<DomainExpoTypeBeanBo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent it = getIntent();
		Bundle extras = it.getExtras();
		String domainid = extras.getString("DOMAINID");
		
		
		BaseApplication.LOGI(TAG, " domainid : " + domainid);
		mDomainId = domainid;
		
        isActivitDestroy = false;
        initWebView();
        
        sendRequest();
        
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.policy_style_pic_layout, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
    	leftImageView.setBackgroundResource(R.drawable.title_back_press);
        middleTextView.setText(R.string.policy_style_page_title);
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
    
    /***
     * 初始化WebView
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (FableWebView) findViewById(R.id.policy_style_page_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following the link itself, so every
                // navigation goes through getServerResponse. After onDestroy the click is dropped
                // entirely.
                if (!isActivitDestroy) {
                    getServerResponse(url, false);
                }
                return true;
            }
            
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isActivitDestroy) {
                    showProgress(false);
                    // The error overlay is removed only while mHasError is false. In this class
                    // the flag is cleared only by backOrFinish, so after a load error the overlay
                    // stays until the user goes back.
                    if (mWebErrorView != null && !mHasError) {
                        getViewGroup().removeView(mWebErrorView);
                        mWebErrorView = null;
                    }
                }
                BaseApplication.LOGV(TAG, "onPageFinished");
            }
            
            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isActivitDestroy && !mHasError) {
                    showProgress(true);
                }
                BaseApplication.LOGV(TAG, "onPageStarted");
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The overlay is inflated once, and repeated errors reuse it while it is attached.
                mHasError = true;
                if (mWebErrorView == null) {
                    ViewGroup viewGroup = getViewGroup();
                    mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
                    viewGroup.addView(mWebErrorView);
                }
               BaseApplication.LOGI("marico", "======errorCode====== : "+errorCode);
            }
        });
        
    }
    
    private void getServerResponse(String url, boolean isReload) {
        getServerResponse(this, mWebView, url, isReload);
    }
	

    private void backOrFinish() {
        mWebView.stopLoading();
        // Back walks the web history until the current page is the tab's list URL, then closes the
        // activity. Example: list for fid 7, then a detail page, then back shows the list again,
        // and a second back finishes. This happens even if earlier tabs' pages are still in the
        // history.
        if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
            mHasError = false;
            mWebView.goBack();
        } else {
            finish();
        }
    }
    
    private void setLoadUrl(String tabId){
    	// Tabs are looked up by name because the tab tag is the type name. With duplicate names
    	// every match loads and mUrl ends with the last one. With no match nothing loads and mUrl
    	// keeps its old value. Example: fid 7 gives base URL +
    	// "/domain/tonoticelist4phone?typeid=7".
    	for(DomainExpoTypeBeanBo item : mList){
    		if(item.getName().equals(tabId)){
    			mUrl = UrlList.getBaseURL() + "/domain/tonoticelist4phone?typeid=" + item.getFid();
    			getServerResponse(mUrl, false);
    		}
    	}
    }
    
    
	@Override
    protected void onLoadError() {
        mWebView.stopLoading();
        // Reloads the current list URL with isReload true after logging the cookie held for it.
        CookieManager cookieManager = CookieManager.getInstance();
        BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
        getServerResponse(mUrl, true);
    }
	
	@Override
	public void onDestroy() {
		// The flag is raised before super.onDestroy so web view callbacks that arrive during
		// teardown already see it.
		isActivitDestroy = true;
		super.onDestroy();
	}
	
	@Override
    protected void postRequest() throws Throwable {
        super.postRequest();
        Processor proc = new Processor(getApp().getSSID());
        AreaPolicyStyleRequest request = new AreaPolicyStyleRequest();
        DomainExpoTypeBeanResponse response = proc.getPolicyStyleType(mDomainId, request);
        
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
        //获取政策类型列表
        Result result = new Result(response.getRescode(), response.getResmsg());
        receiveResponse(result, response);
    }
	
	@Override
    protected void onReceiveResponse(Object content) {
		super.onReceiveResponse(content);
        DomainExpoTypeBeanResponse response = (DomainExpoTypeBeanResponse) content;
        // The type list is cast to ArrayList. A null or empty list falls back to a single page
        // whose typeid parameter is empty.
        mList = (ArrayList<DomainExpoTypeBeanBo>) response.getTypelist();
       
        if (mList != null && !mList.isEmpty()) {
        	// 有tab
			initTab(mList);
		} else {
			// 无tab
			 mUrl = UrlList.getBaseURL() + "/domain/tonoticelist4phone?typeid=";
			 getServerResponse(mUrl, false);
		}
    }
	
	
	private void initTab(ArrayList<DomainExpoTypeBeanBo> list) {
		
		TabHost tabHost = (TabHost)findViewById(R.id.policy_tabhost);
		// setup() must run before addTab because this TabHost is found by id rather than provided
		// by a TabActivity.
		tabHost.setup();
		for (int i = 0; i < list.size(); i++) {
			
			View tabView = LayoutInflater
					.from(AreaPolicyStylePicActivity.this)
					.inflate(R.layout.tab_mini_layout_policy_style, null);
			
			TextView text = (TextView) tabView.findViewById(R.id.policy_style_page_tab_textview);
			text.setText(list.get(i).getName());
			
			// Tab 0 starts at the selected text size, the others at the unselected size. The change
			// listener adjusts sizes after a switch.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(i == 0 ? R.integer.notice_page_tab_selected_textsize : R.integer.notice_page_tab_textsize));
			
			// The first tab starts selected, so its divider line is hidden, matching what the
			// change listener does for the current tab.
			if (i == 0) {
				
				View line = tabView.findViewById(R.id.policy_style_page_tab_line);
				line.setVisibility(View.GONE);
			}

			// The tab tag is the type name, which onTabChanged passes to setLoadUrl. Content comes
			// from createTabContent, because the list itself lives in the shared web view.
			tabHost.addTab(tabHost.newTabSpec(list.get(i).getName())
					.setIndicator(tabView).setContent(this));
		}
		
		// 设置tab监听器
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
					       
		            // Every tab is restyled on each switch: the current tab gets the large text
		            // and no line, and the others get the small text and a visible line.
		            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		                if (tabHost.getCurrentTab() == i) {// 选中
		                    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.policy_style_page_tab_textview);
		                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.notice_page_tab_selected_textsize));

		                    tabHost.getTabWidget().getChildAt(i).findViewById(R.id.policy_style_page_tab_line).setVisibility(View.GONE);
		                } else {// 不选中
		                    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.policy_style_page_tab_textview);
		                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.notice_page_tab_textsize));
		               
		                    tabHost.getTabWidget().getChildAt(i).findViewById(R.id.policy_style_page_tab_line).setVisibility(View.VISIBLE);

		                }
		            }
		            
		            setLoadUrl(tabId);
				}
			});
		
		// With only one type the tab bar is hidden, but its list is still loaded below.
		if (list != null && list.size() <= 1) {
			tabHost.setVisibility(View.GONE);
		}
		
		// 默认加载第一个tab页
		if (list != null && list.size() > 0) {
			setLoadUrl(list.get(0).getName());
		}
	}

	@Override
	public View createTabContent(String tag) {
		// Returns an empty placeholder view, since each tab needs content but the real page is the
		// web view.
		View view = new View(this);
		return view;
	}
    
}
