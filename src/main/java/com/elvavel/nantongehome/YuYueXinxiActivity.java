/*
 * Shows server web pages in an embedded WebView under four tabs, each loading the same list path
 * on the base URL with a different requestParam value. Link clicks inside the WebView are not
 * followed by the WebView itself but passed to the base class's getServerResponse. The static mUrl
 * holds the selected tab's list URL and ties the parts together: onPageFinished shows the tab bar
 * only on that exact page, backOrFinish closes the screen there instead of going back, and
 * onLoadError reloads it. The inherited mHasError flag and mWebErrorView decide whether the
 * progress indicator and the error view appear.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.UrlList;

public class YuYueXinxiActivity extends BaseNoBottomActivity {

    private static final String TAG = "YuYueXinxiActivity";
    /**
     * Read before each WebView callback acts on the screen; it starts false and nothing shown here
     * changes it.
     */
    private boolean isActivitDestroy = false;

    /**
     * Static, so every instance of this activity shares it; onCreate resets it to the
     * requestParam=0 list and each tab click replaces it.
     */
    private static String mUrl = "";

    private FableWebView mWebView;

    /**
     * Each tab container is expected to hold a TextView as child 0 and an indicator view as child
     * 1, since the click handler casts and toggles those children.
     */
    private ViewGroup weijwuBtn, jinmejiaBtn, ytongyi, yjujue;
    private LinearLayout LinTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first load so that onPageFinished and backOrFinish already compare
        // against the first tab's list URL.
        mUrl = UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=0";
        init();
        // The client must be installed before getServerResponse starts the first load, or that
        // load's start, finish and error callbacks would be missed.
        initWebView();
        getServerResponse(mUrl, false);
    }

    private void init() {
        weijwuBtn = (ViewGroup) findViewById(R.id.home_btn);
        jinmejiaBtn = (ViewGroup) findViewById(R.id.ejia_btn);
        ytongyi = (ViewGroup) findViewById(R.id.tongyi_btn);
        yjujue = (ViewGroup) findViewById(R.id.jujue_btn);
        LinTop = (LinearLayout) findViewById(R.id.linlayout_top);

        // All four tabs share one listener, which picks the tab by view id.
        weijwuBtn.setOnClickListener(mTabClickListener);
        jinmejiaBtn.setOnClickListener(mTabClickListener);
        ytongyi.setOnClickListener(mTabClickListener);
        yjujue.setOnClickListener(mTabClickListener);

        ((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources().getColor(
                R.color.bule));
        // Initial styling marks the first tab as selected, matching the requestParam=0 page loaded
        // in onCreate; child 1 visibility is left as the layout defines it.
        weijwuBtn.setBackgroundColor(Color.WHITE);
        LinTop.setBackgroundColor(getResources().getColor(R.color.gray_bule));
    }

    private void initWebView() {
        mWebView = (FableWebView) findViewById(R.id.yuyue_page_webview);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating on its own, so every followed
                // link goes through getServerResponse with isReload false.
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
                    // The error view is removed only when no error is pending; after
                    // onReceivedError sets mHasError, the failed page's finish leaves it in place.
                    if (mWebErrorView != null && !mHasError) {
                        getViewGroup().removeView(mWebErrorView);
                        mWebErrorView = null;
                    }
                }
                // Exact string match: with the third tab selected, a finish on the base URL plus
                // "/kzyyphone/yyxx/toYyxxList?requestParam=3" shows the bar, while any other page,
                // such as one opened from a link, hides it.
                if (url.equals(mUrl)) {
                    LinTop.setVisibility(View.VISIBLE);
                } else {
                    LinTop.setVisibility(View.GONE);
                }

                BaseApplication.LOGV(TAG, "onPageFinished");
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // No progress is shown while an error is pending, so the spinner does not cover
                // the error view.
                if (!isActivitDestroy && !mHasError) {
                    showProgress(true);
                }
                BaseApplication.LOGV(TAG, "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stays set until backOrFinish, a tab switch or a retry clears it. Until then,
                // onPageStarted shows no progress and onPageFinished keeps the error view.
                mHasError = true;
                // Only one error view is inflated; repeated errors reuse the one already added.
                if (mWebErrorView == null) {
                    ViewGroup viewGroup = getViewGroup();
                    // Inflated with attachToRoot false so it can be added as a single child
                    // through addView.
                    mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
                    viewGroup.addView(mWebErrorView);
                }
                BaseApplication.LOGI("devlog", "======errorCode====== : " + errorCode);
            }

        });
    }

    /**
     * 联网获取数据
     *
     * @param url
     * @param isReload
     */
    private void getServerResponse(String url, boolean isReload) {
        // Passes this activity and the WebView along with the URL to the base class's
        // four-argument overload.
        getServerResponse(this, mWebView, url, isReload);
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cleared before loading so the new page shows progress and its onPageFinished removes
            // any leftover error view.
            mHasError = false;
            switch (v.getId()) {
                // Each case gives the chosen tab blue text, a white background and a visible
                // indicator, and gives the other three black text, gray_bule backgrounds and
                // hidden indicators.
                case R.id.home_btn:
                    ((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.bule));
                    ((TextView) jinmejiaBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) ytongyi.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) yjujue.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    weijwuBtn.setBackgroundColor(Color.WHITE);
                    jinmejiaBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    ytongyi.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    yjujue.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    weijwuBtn.getChildAt(1).setVisibility(View.VISIBLE);
                    jinmejiaBtn.getChildAt(1).setVisibility(View.GONE);
                    ytongyi.getChildAt(1).setVisibility(View.GONE);
                    yjujue.getChildAt(1).setVisibility(View.GONE);
                    // Tabs load directly with loadUrl rather than through getServerResponse; mUrl
                    // is updated right after, before the page's onPageFinished can run on this
                    // thread.
                    mWebView.loadUrl(UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=0");
                    mUrl = UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=0";
                    break;
                case R.id.ejia_btn:
                    ((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) jinmejiaBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.bule));
                    ((TextView) ytongyi.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) yjujue.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    weijwuBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    jinmejiaBtn.setBackgroundColor(Color.WHITE);
                    ytongyi.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    yjujue.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    weijwuBtn.getChildAt(1).setVisibility(View.GONE);
                    jinmejiaBtn.getChildAt(1).setVisibility(View.VISIBLE);
                    ytongyi.getChildAt(1).setVisibility(View.GONE);
                    yjujue.getChildAt(1).setVisibility(View.GONE);
                    // The requestParam values do not follow tab order: home_btn sends 0, ejia_btn
                    // 3, tongyi_btn 1 and jujue_btn 2.
                    mWebView.loadUrl(UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=3");
                    mUrl = UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=3";
                    break;
                case R.id.tongyi_btn:
                    ((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) jinmejiaBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) ytongyi.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.bule));
                    ((TextView) yjujue.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    weijwuBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    jinmejiaBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    ytongyi.setBackgroundColor(Color.WHITE);
                    yjujue.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    weijwuBtn.getChildAt(1).setVisibility(View.GONE);
                    jinmejiaBtn.getChildAt(1).setVisibility(View.GONE);
                    ytongyi.getChildAt(1).setVisibility(View.VISIBLE);
                    yjujue.getChildAt(1).setVisibility(View.GONE);
                    mWebView.loadUrl(UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=1");
                    mUrl = UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=1";
                    break;
                case R.id.jujue_btn:
                    ((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) jinmejiaBtn.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) ytongyi.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.black));
                    ((TextView) yjujue.getChildAt(0)).setTextColor(getResources().getColor(
                            R.color.bule));
                    weijwuBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    jinmejiaBtn.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    ytongyi.setBackgroundColor(getResources().getColor(R.color.gray_bule));
                    yjujue.setBackgroundColor(Color.WHITE);
                    weijwuBtn.getChildAt(1).setVisibility(View.GONE);
                    jinmejiaBtn.getChildAt(1).setVisibility(View.GONE);
                    ytongyi.getChildAt(1).setVisibility(View.GONE);
                    yjujue.getChildAt(1).setVisibility(View.VISIBLE);
                    mWebView.loadUrl(UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=2");
                    mUrl = UrlList.getBaseURL() + "/kzyyphone/yyxx/toYyxxList?requestParam=2";
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the returned view is handed back to the base class to place.
        View view = inflater.inflate(R.layout.activity_yu_yue_xinxi, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(R.string.my_yuyuexx_title_text);

        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar's back icon behaves the same as the system back key.
                backOrFinish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish so back first steps through the WebView's history.
        backOrFinish();
    }

    protected void backOrFinish() {
        // Any load in progress is halted before getUrl is read and the back decision is made.
        mWebView.stopLoading();
        BaseApplication.LOGE("mUrl=======", mUrl);
        BaseApplication.LOGE("mUrl=======", mWebView.getUrl());
        // Goes back only if there is history and mUrl does not end with the current URL; on a
        // detail page opened from the list it goes back, but on the tab's own list page it
        // finishes even when pages from earlier tabs remain in history.
        if (mWebView.canGoBack() && !mUrl.endsWith(mWebView.getUrl())) {
            // Cleared so the page returned to shows progress and can remove the error view when it
            // finishes.
            mHasError = false;
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onLoadError() {
        // Retry handler: it reloads the current tab's list URL with isReload true rather than the
        // page that failed, after stopping any load and clearing the error flag.
        mWebView.stopLoading();
        mHasError = false;
        CookieManager cookieManager = CookieManager.getInstance();
        // Logs the cookie string the shared CookieManager holds for the tab's list URL.
        BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
        getServerResponse(mUrl, true);
    }

}
