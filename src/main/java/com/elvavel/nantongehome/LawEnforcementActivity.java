/*
 * Screen that shows one server page, built from UrlList's base URL plus a fixed path, in a web
 * view, with a title bar whose back button walks the web view's history. onCreate sets up the
 * WebViewClient before requesting the page, so even the first load drives the progress and the
 * error view. The page callbacks read the inherited mHasError and mWebErrorView and call
 * showProgress. A tap on the error view's retry image reaches onLoadError, which stops loading and
 * requests the start page again.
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
 * Filename : LawEnforcementActivity.java
 */

public class LawEnforcementActivity extends BaseNoBottomActivity {

    private static final String TAG = "LawEnforcementActivity";
    
    private FableWebView mWebView;

    /**
     * Static, so every instance shares it and each onCreate sets it to the same value;
     * backOrFinish compares against it to recognise the start page.
     */
    private static String mUrl;
    /**
     * Set in onDestroy so page callbacks that arrive after teardown leave the views and progress
     * alone.
     */
    private boolean isActivitDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request so the client is already in place for the first page's
        // callbacks.
        initWebView();
        mUrl = UrlList.getBaseURL() + "/zfgk/zfgk";
        getServerResponse(this, mWebView, mUrl, false);
    }
    
    private void initWebView(){
        mWebView = (FableWebView) findViewById(R.id.law_enforcement_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // elsewhere.
                return false;
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!isActivitDestroy){
                    // The error view is detached and the field nulled only after a load without
                    // error, so this step is skipped until an error view is set again.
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
                if(!isActivitDestroy){
                    // While an error is showing, page starts do not open the progress.
                    if(!mHasError){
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
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.law_enforcement_layout, container, false);
        return view;
    }
    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView,ImageView rightImageView) {

        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        middleTextView.setText(R.string.home_page_fragment_fix_app_three_text);
        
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
        // Goes back only when there is history and the current page is not the start URL; on the
        // start page the screen closes instead. mHasError is cleared so the previous page's loads
        // can show progress again.
        if (mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
            mHasError = false;
            mWebView.goBack();
        }else{
            this.finish();
        }
    }
    
    @Override
    protected void onLoadError(){
        mWebView.stopLoading();
        CookieManager cookieManager = CookieManager.getInstance(); 
        // Logs only whether a cookie exists for the start URL, never its value.
        BaseApplication.LOGV(TAG, "session cookie present = " + (cookieManager.getCookie(mUrl) != null));
        getServerResponse(this, mWebView, mUrl, true);
    }

    
}
