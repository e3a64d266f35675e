/*
 * Shows a web page, such as a virtual panorama, full screen inside a WebView whose address arrives
 * in the launching intent under the "virtualurl" extra. The title bar's back button closes the
 * activity. The hardware back key first steps back through the WebView's page history and only
 * falls through to the default activity handling once no earlier page is left.
 */
package com.example.mapdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;

/**
 * 此demo用来显示web地图
 */
public class ShowVirtualPanorama extends Activity{

	private Button mbBack = null;
	private TextView mtvTitle = null;
	private RelativeLayout mrlViewLoading = null;
	private String mstrVirUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//初始化
		SDKInitializer.initialize(getApplicationContext());
		
		//加载布局
		setContentView(R.layout.zy_map_virtual);
		mbBack = (Button) findViewById(R.id.zy_map_dbtn_back);
		mtvTitle = (TextView) findViewById(R.id.zy_map_dtxt_title);
		mtvTitle.setText(R.string.zy_map_virtual_name);
		mrlViewLoading = (RelativeLayout) findViewById(R.id.zy_map_dview_loading);
		// The loading overlay from the layout is hidden at once and never shown again here.
		mrlViewLoading.setVisibility(View.GONE);
		
		WebView browser = (WebView) findViewById(R.id.zy_map_dwebview);
		//打开对缩放支持
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		//打开对JAVASCRIPT的支持
		browser.getSettings().setJavaScriptEnabled(true);
		//滚动条
		browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		 WebSettings mWebSettings = browser.getSettings();  
		 mWebSettings.setUseWideViewPort(true);
         
		 // The intent must carry extras with a "virtualurl" string; the address is kept in
		 // mstrVirUrl.
		 mstrVirUrl = this.getIntent().getExtras().getString("virtualurl");
		browser.loadUrl(mstrVirUrl);
		
		//绑定返回按钮控件事件
		mbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowVirtualPanorama.this.finish();
			}
		});
		// Loading every followed link in the same view and returning true keeps navigation inside
		// this WebView instead of passing it to another app.
		browser.setWebViewClient(new WebViewClient(){    
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {   
	            //使用WebView加载显示url  
	        	view.loadUrl(url);
	            //返回true  
	            return true;
	        }    
	    });

	}
	
	/** 
	 * 改写物理按键——返回的逻辑 
	 */  
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		boolean iskeydown = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {   
	    	// The WebView is looked up again by id because onCreate keeps it only in a local
	    	// variable.
	    	WebView browser = (WebView) findViewById(R.id.zy_map_dwebview);
	    	if(browser.canGoBack()){
	    		browser.goBack();  
	    		iskeydown = true;
	    	}else{
	    		iskeydown = super.onKeyDown(keyCode, event);
	    	}
	    }  
	    else{
	    	iskeydown = super.onKeyDown(keyCode, event);
	    }
	    return iskeydown;  
	} 
}
