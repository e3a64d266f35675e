/*
 * A WebView that configures itself when inflated from XML. It enables JavaScript, DOM storage,
 * databases, app cache, zoom and geolocation, points that storage at app-private directories,
 * exposes a JavaScriptInterface under the name jsObject and clears its cache. judgeUrl lets
 * callers test whether a URL addresses a given page regardless of its query string.
 */
package com.elvavel.nantongehome.datautil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.JavaScriptInterface;

public class FableWebView extends WebView {

	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private Context mContext;
	private JavaScriptInterface jsInterface;
	String dir = null;

	public FableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// dir must be set before init() runs, because init passes it as the geolocation database
		// path.
		dir = mContext.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		init();
	}

	private void init() {
		String appCacheDir = mContext.getDir("cache",
				Context.MODE_PRIVATE).getPath();
		String appDatabaseDir = mContext.getDir("database",
				Context.MODE_PRIVATE).getPath();
		BaseApplication.LOGI("Gao", "appDatabaseDir : " + appDatabaseDir);
		BaseApplication.LOGI("Gao", "appCacheDir : " + appCacheDir);

		// The cast requires the view to be created with an Activity context; any other context
		// throws ClassCastException here.
		jsInterface = new JavaScriptInterface(this,
				(Activity) mContext);

		WebSettings settings = getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.supportMultipleWindows();
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);

		settings.setDomStorageEnabled(true);

		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setDatabasePath(appDatabaseDir);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAppCachePath(appCacheDir);

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);
		settings.setLoadsImagesAutomatically(true);

		settings.setGeolocationEnabled(true);//get location
		settings.setGeolocationDatabasePath(dir);

		addJavascriptInterface(jsInterface, "jsObject");
		// Passing true also removes disk-cached files, so each new instance starts without cached
		// pages.
		clearCache(true); // clear cache at init
		
	}

	public JavaScriptInterface getJSInterface() {
		return jsInterface;
	}

	// compares the url without its query string against urlPath
	public boolean judgeUrl(String mUrl, String urlPath){
		String ret = mUrl;
		BaseApplication.LOGV("tao", "judgeUrl = mUrl : " + mUrl);
		if(mUrl.contains("?")){
			int indexSplit = mUrl.indexOf("?");
			ret = mUrl.substring(0, indexSplit);
		}

		BaseApplication.LOGV("tao", "judgeUrl = ret : " + ret);
		BaseApplication.LOGV("tao", "this.getUrl() = ret : " + this.getUrl());

		if(ret.equals(urlPath)){
			BaseApplication.LOGV("tao", "judgeUrl return true");
			return true;
		}else{
			BaseApplication.LOGV("tao", "judgeUrl return false");
			return false;
		}
	}

}
