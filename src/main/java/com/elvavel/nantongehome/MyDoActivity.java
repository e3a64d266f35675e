/*
 * Shows a three-tab list of workflow tasks in a WebView and lets the user search it, answer web
 * page file pickers and upload photos. Picking a tab builds a JSON requestParam whose fbs_state is
 * the tab id, stores it in mUrl and mTabParam, and loads it through the base class's
 * getServerResponse. Every link the page follows goes through the same helper. The search popup
 * rebuilds the same kind of URL from its keyword and date fields plus the current tab id in
 * searchId. Chooser callbacks from ReWebChomeClient are kept in uploadFile or uploadFileAboveL
 * until onActivityResult delivers the picked URIs. postRequest uploads images with a Processor,
 * and onReceiveResponse hands the result back to the page as JSON.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.WorkFlowHandleTaskBean;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.elvavel.nantongehome.view.ReWebChomeClient;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own tab change listener and as the file chooser callback that ReWebChomeClient
 * reports to, so all WebView, tab and picker state stays in this activity.
 */
public class MyDoActivity extends BaseNoBottomActivity implements TabHost.OnTabChangeListener,ReWebChomeClient.OpenFileChooserCallBack{

    /**
     * Read as an int extra in onCreate; when it is missing the doing tab (0) is shown.
     */
    public static final String IntExtra = "tab";// 标识用于区分需要显示哪个tab
    /**
     * These ids are parsed to ints as tab indexes in init and used as tab spec tags, and
     * onTabChanged copies the tag into searchId, which MyDoSearch sends as fbs_state, so each id
     * must equal both its tab position and its server state.
     */
    public static final String TAB_DOING_ID = "0";// 待办Tab,该值不可以改变
    public static final String TAB_DONE_ID = "1";// 已办Tab,该值不可以改变
    public static final String TAB_BACK_ID = "2";// 回退Tab,该值不可以改变

    private static final String TAG = "MyDoActivity";

    private ImageView mRightImageView;

    private FableWebView mWebView;// 用于展示页面的WebView
    private MyDatePickerDialog mStartDatePickDailog;
    private MyDatePickerDialog mEndDatePickDailog;
    private EditText searchKeywordET;
    private EditText searchStartTimeET;
    private EditText searchEndTimeET;
    private EditText mStartDateEx;
    private EditText mEndDateEx;
    private View searchLayout;
    private String searchId;
    private PopupWindow mSearchPopupWindow;
    public String mUrl = "";
    private int mPopWinHeight;
    private int mPopWinWidth;
    // 设置Tabhost切换
    private TabHost mTabHost;
    /**
     * Set in onDestroy so that WebView callbacks arriving afterwards skip progress, overlay and
     * navigation work.
     */
    private boolean isActivitDestroy = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private final int MSG_IMAGE_PRESS_START = 0;
    private final int MSG_IMAGE_PRESS_END = 1;
    /**
     * At most one of the two callbacks is normally pending; onActivityResult clears whichever it
     * answers so the page can open the picker again.
     */
    private ValueCallback <Uri> uploadFile;// 上传文件回调<Uri>
    private ValueCallback <Uri[]> uploadFileAboveL;// 上传文件的回调<Uri[]>
    private static final int OTHER_FILECHOOSER_RESULTCODE = 20000;// 上传文件的请求码
    /**
     * Base task query address; every tab and search URL is this plus a "?requestParam=" JSON
     * suffix.
     */
    private final String URL = UrlList.getBaseURL() + "/phonelinks/businessmodel/handleTaskQuery";
    /**
     * Set by onTabChanged and cleared by the next onPageFinished or onReceivedError, which also
     * wipe the WebView history so Back cannot return to the previous tab's page.
     */
    private boolean isTabChanged = false;

    /**
     * Held only while an upload runs, so cancelProgress can mark it canceled.
     */
    private Processor proc = null;
    private byte[] appicon = null;
    private FileRequest request = null;

    /**
     * requestParam of the last tab loaded; onPageStarted applies it again when a tab's start URL
     * loads.
     */
    private String mTabParam = null;

    /**
     * START shows the progress indicator; END hides it and then calls the base class's
     * sendRequest.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_IMAGE_PRESS_START) {
                Log.v("dev_one", "MSG_IMAGE_PRESS_START");
                showProgress(true);
            } else if (msg.what == MSG_IMAGE_PRESS_END) {
                Log.v("dev_one", "MSG_IMAGE_PRESS_END");
                showProgress(false);
                sendRequest();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = getWindowManager();
        mUrl = URL;
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        Intent intent = getIntent();
        int tab = intent.getIntExtra(IntExtra, Integer.parseInt(TAB_DOING_ID));
        init(tab);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.LOGE("MyDoActivity", "onResume");
        if (getApp().getLogin()) {
            CheckNewMessage checkNewMessage = new CheckNewMessage(this, getApp());
            checkNewMessage.checkMessage();
        }
    }

    @Override
    public void onDestroy() {
        isActivitDestroy = true;
        if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing())
            mSearchPopupWindow.dismiss();
        super.onDestroy();
    }

    /**
     * 初始化系统
     */
    private void init(int tab) {
        isActivitDestroy = false;
        initTab();
        initWebView();
        BaseApplication.LOGE("MyDoActivity", "init");
        if (tab == Integer.parseInt(TAB_DOING_ID)) {
            mTabHost.setCurrentTab(Integer.parseInt(TAB_DOING_ID));
            String tabID = "0";
            onTabChanged(tabID);
        } else if (tab == Integer.parseInt(TAB_DONE_ID)) {
            mTabHost.setCurrentTab(Integer.parseInt(TAB_DONE_ID));
        } else if (tab == Integer.parseInt(TAB_BACK_ID)) {
            mTabHost.setCurrentTab(Integer.parseInt(TAB_BACK_ID));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (FableWebView) findViewById(R.id.notice_page_webview);
        // Returning false leaves every touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The activity is passed in so the chrome client can report file chooser requests; page
        // progress is ignored.
        mWebView.setWebChromeClient(new ReWebChomeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

        });

        mWebView.setWebViewClient(new WebViewClient() {

            // Every navigation the page starts is loaded through getServerResponse instead of by
            // the WebView itself; returning true cancels the default load, and nothing is loaded
            // once the activity is destroyed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BaseApplication.LOGE("MyDoActivity", "shouldOverrideUrlLoading");

                if (!isActivitDestroy) {
                    getServerResponse(url);
                }

                return true;
            }

            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url) {
                // Clearing history only after the new tab's page finishes leaves that page as the
                // sole entry, so canGoBack is false on a tab's start page.
                if (isTabChanged) {
                    mWebView.clearHistory();
                    isTabChanged = false;
                }

                // Runs after the history clear so the tabs and search icon reappear on a tab's
                // start page and are hidden on deeper pages.
                setTypeVisible();

                super.onPageFinished(view, url);
                if (!isActivitDestroy) {
                    showProgress(false);
                    // The error overlay is removed only when the load finished without a recorded
                    // error; mHasError stays true until backOrFinish resets it.
                    if (mWebErrorView != null && !mHasError) {
                        getViewGroup().removeView(mWebErrorView);
                        mWebErrorView = null;
                    }
                }
                BaseApplication.LOGI("NANTONGEHOME", "ssid present = " + (getApp().getSSID() != null));
                BaseApplication.LOGV(TAG, "onPageFinished");
            }

            @SuppressLint("NewApi")
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BaseApplication.LOGV(TAG, "onPageStarted : " + url);
                if (!isActivitDestroy) {
                    if (!mHasError) {
                        showProgress(true);
                    }
                }
                // These strings are the tab URLs with the JSON quotes percent-encoded as %22, for
                // example {"fbs_state":"0"}, so returning to any tab's start page, even by going
                // back, reapplies the stored tab parameter.
                if (url.equals(URL + "?requestParam={%22fbs_state%22:%220%22}")
                        || url.equals(URL + "?requestParam={%22fbs_state%22:%221%22}")
                        || url.equals(URL + "?requestParam={%22fbs_state%22:%222%22}")) {
                    BaseApplication.LOGV(TAG, "requestParam");
                    setSearchParam(mTabParam);
                }
            }

            @SuppressLint("NewApi")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (isTabChanged) {
                    mWebView.clearHistory();
                    isTabChanged = false;
                }

                // Once set, onPageStarted shows no progress and onPageFinished keeps the overlay
                // until backOrFinish clears the flag.
                mHasError = true;

                // The overlay is inflated and added only once, however many errors arrive before
                // it is removed.
                if (mWebErrorView == null) {
                    ViewGroup viewGroup = getViewGroup();
                    mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
                    viewGroup.addView(mWebErrorView);
                }
                BaseApplication.LOGI("dev_three", "======errorCode======" + " : " + errorCode);

            }

        });
    }

    /**
     * 把网页的记过呈现在WebView里面。
     *
     * @param url
     */
    private void getServerResponse(String url) {
        getServerResponse(this, mWebView, url, false);
    }

    /**
     * Both dialogs open on today's date. Calendar months start at zero, so the listeners add one;
     * picking month index 0, day 5 writes "year-1-5" with no zero padding.
     */
    private void initDatePickerDialog() {
        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int mount = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);
        mStartDatePickDailog = new MyDatePickerDialog(MyDoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartDateEx.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, year, mount, day);
        mEndDatePickDailog = new MyDatePickerDialog(MyDoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndDateEx.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, year, mount, day);
    }

    /**
     * DataPick切换时的监听。
     */
    private void setDateExOnFocusChange() {
        // Gaining focus opens the matching dialog and losing it closes it, so moving between the
        // two fields never leaves both dialogs open.
        mStartDateEx.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mStartDatePickDailog.show();
                } else {
                    mStartDatePickDailog.dismiss();
                }
            }
        });
        mEndDateEx.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEndDatePickDailog.show();
                } else {
                    mEndDatePickDailog.dismiss();
                }
            }
        });
    }

    /**
     * DataPick点击的时候的监听。
     */
    private void setDateExOnClick() {
        // A click toggles the dialog, which covers taps on a field that already has focus and so
        // fires no focus change.
        mStartDateEx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dataPickDailogShow(mStartDatePickDailog);
            }
        });
        mEndDateEx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dataPickDailogShow(mEndDatePickDailog);
            }
        });
    }

    /**
     * 设置查询日历窗口
     */
    private void initCalenter(View view) {
        // These are the same views MyDoSearch reads as searchStartTimeET and searchEndTimeET, so a
        // picked date becomes part of the search.
        mStartDateEx = (EditText) view.findViewById(R.id.mydo_page_search_startdate_edittext);
        mEndDateEx = (EditText) view.findViewById(R.id.mydo_page_search_enddate_edittext);
        // 初始化
        initDatePickerDialog();
        // 监听Focuse
        setDateExOnFocusChange();
        // 监听Click
        setDateExOnClick();
    }

    /**
     * Shows the dialog if hidden and closes it if showing.
     */
    private void dataPickDailogShow(DatePickerDialog dailog) {
        if (dailog.isShowing()) {
            dailog.dismiss();
        } else {
            dailog.show();
        }
    }

    @SuppressLint("InflateParams")
    private void initTab() {

        // All three indicators are inflated from one layout; only their text differs, and the tab
        // ids double as the tags onTabChanged receives.
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        View doingTabView = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
        TextView tv = (TextView) doingTabView.findViewById(R.id.notice_page_tab_textview);
        tv.setText(R.string.mydo_page_doing_tab_text);

        View doneTabView = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
        TextView tvs = (TextView) doneTabView.findViewById(R.id.notice_page_tab_textview);
        tvs.setText(R.string.mydo_page_done_tab_text);

        View backTabView = LayoutInflater.from(this).inflate(R.layout.tab_mini_layout, null);
        TextView backView = (TextView) backTabView.findViewById(R.id.notice_page_tab_textview);
        backView.setText(R.string.mydo_page_back_tab_text);

        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec(TAB_DOING_ID).setIndicator(doingTabView)
                .setContent(R.id.mydo_page_linearlayout1));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_DONE_ID).setIndicator(doneTabView)
                .setContent(R.id.mydo_page_linearlayout2));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_BACK_ID).setIndicator(backTabView)
                .setContent(R.id.mydo_page_linearlayout3));

        // The listener is attached after the tabs are added, so adding them triggers no page load.
        mTabHost.setOnTabChangedListener(this);

        // The first tab starts selected, so its line is hidden the way setTabStyles hides the line
        // of the current tab.
        mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.notice_page_tab_line).setVisibility(View.GONE);
    }

    @Override
    public void onTabChanged(String tabId) {
        setTabStyles();
        isTabChanged = true;
        // Kept so a later search queries the same state as the visible tab.
        searchId = tabId;
        BaseApplication.LOGE("MyDoActivity", "tabId = " + tabId);
        String tabName;
        if (tabId.equals(TAB_DOING_ID)) {
            tabName = getResources().getString(R.string.mydo_page_doing_tab_text);
        } else if (tabId.equals(TAB_DONE_ID)) {
            tabName = getResources().getString(R.string.mydo_page_done_tab_text);
        } else {
            tabName = getResources().getString(R.string.mydo_page_back_tab_text);
        }
        mWebView.clearHistory();
        setLoadUrl(tabName);
    }

    /**
     * Gson leaves out null fields, so with only the state set the doing tab gives mUrl = URL +
     * "?requestParam={\"fbs_state\":\"0\"}". The same JSON is passed to setSearchParam and stored
     * in mTabParam.
     */
    private void setLoadUrl(String tabName) {
        WorkFlowHandleTaskBean workFlowHandleTashBean = new WorkFlowHandleTaskBean();
        mUrl = URL;
        if (tabName.equals(getResources().getString(R.string.mydo_page_doing_tab_text))) {
            workFlowHandleTashBean.setFbs_state("0");
        } else if (tabName.equals(getResources().getString(R.string.mydo_page_done_tab_text))) {
            workFlowHandleTashBean.setFbs_state("1");
        } else {
            workFlowHandleTashBean.setFbs_state("2");
        }
        Gson gson = new Gson();
        String requestParam = gson.toJson(workFlowHandleTashBean);
        mUrl += "?requestParam=" + requestParam;
        setSearchParam(requestParam);
        mTabParam = requestParam;
        BaseApplication.LOGE("MyDoActivity", "mUrl = " + mUrl);
        // History was just cleared in onTabChanged, so this shows the tabs and search icon before
        // the load starts.
        setTypeVisible();
        getServerResponse(mUrl);
    }

    /**
     * The current tab gets the selected text size and a hidden line; every other tab gets the
     * normal size and a visible line.
     */
    private void setTabStyles() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

            if (mTabHost.getCurrentTab() == i) {// 选中

                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
                        .findViewById(R.id.notice_page_tab_textview);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getResources().getInteger(R.integer.notice_page_tab_selected_textsize));
                mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_line)
                        .setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
                        .findViewById(R.id.notice_page_tab_textview);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getResources().getInteger(R.integer.notice_page_tab_textsize));
                mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.notice_page_tab_line).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mydo_page_layout, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        mRightImageView = rightImageView;
        rightImageView.setBackgroundResource(R.drawable.top_search_imagebutton_press);
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        middleTextView.setText(R.string.mydo_page_title_text);

        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
                    mSearchPopupWindow.dismiss();
                    mSearchPopupWindow = null;
                } else {
                    backOrFinish();
                }
            }
        });
        rightImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchPopWin();
            }
        });

    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    /**
     * Goes back only when history exists and judgeUrl does not match mUrl against the current
     * page; otherwise the activity finishes. mHasError is reset first so the page shown next can
     * remove the error overlay.
     */
    private void backOrFinish() {
        mWebView.stopLoading();
        if (mWebView.canGoBack() && !mWebView.judgeUrl(mUrl, mWebView.getUrl())) {
            mHasError = false;
            mWebView.goBack();
        } else {
            finish();
        }
    }

    // 显示搜索框
    private void showSearchPopWin() {
        if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
            mSearchPopupWindow.dismiss();
            mSearchPopupWindow = null;
        } else {

            View tabLayout = findViewById(R.id.basenobottom_title_layout);
            BaseApplication.LOGV("MyDoActivity", "mScreenWidth = " + mScreenWidth);
            BaseApplication.LOGV("MyDoActivity", "mScreenHeight = " + mScreenHeight);
            mPopWinHeight = mScreenHeight * 288 / 1280;
            mPopWinWidth = mScreenWidth;

            BaseApplication.LOGV("MyDoActivity", "popwinWidth = " + mPopWinWidth);
            BaseApplication.LOGV("MyDoActivity", "popwinHeight = " + mPopWinHeight);
            searchLayout = LayoutInflater.from(this).inflate(R.layout.mydo_page_search_layout, null);
            searchKeywordET = (EditText) searchLayout.findViewById(R.id.mydo_page_search_layout_key_edittext);
            searchStartTimeET = (EditText) searchLayout.findViewById(R.id.mydo_page_search_startdate_edittext);
            searchEndTimeET = (EditText) searchLayout.findViewById(R.id.mydo_page_search_enddate_edittext);
            initCalenter(searchLayout);
            mSearchPopupWindow = new PopupWindow(searchLayout, mPopWinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            mSearchPopupWindow.setFocusable(true);
            mSearchPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so touches outside the popup dismiss it.
            mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mSearchPopupWindow.update();

            mSearchPopupWindow.showAsDropDown(tabLayout);
            mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * The keyword is URL-encoded twice, e.g. "a b" becomes "a+b" and then "a%2Bb"; an empty
     * keyword leaves businessname unset. Dates get " 00:00:00" appended, and fbs_state is the
     * current tab id. The URL goes straight to loadUrl rather than getServerResponse, and the
     * closing showSearchPopWin call hides the popup because it is showing.
     */
    public void MyDoSearch(View view) {
        WorkFlowHandleTaskBean workFlowHandleTashBean = new WorkFlowHandleTaskBean();
        mUrl = URL;
        String utf8String = null;
        // 两次encode，避免出现乱码
        try {
            utf8String = URLEncoder.encode(URLEncoder.encode(searchKeywordET.getText().toString().trim(), "UTF-8"),
                    "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (utf8String != null && !utf8String.trim().equals("")) {
            workFlowHandleTashBean.setBusinessname(utf8String);
        }
        if (searchStartTimeET.getText().toString() != null
                && !searchStartTimeET.getText().toString().trim().equals("")) {
            workFlowHandleTashBean.setStart_timestr(searchStartTimeET.getText().toString().trim() + " 00:00:00");
        }
        // toString never returns null, so only the end field's text decides whether an end time is
        // sent.
        if (searchStartTimeET.getText().toString() != null && !searchEndTimeET.getText().toString().trim().equals("")) {
            workFlowHandleTashBean.setEnd_timestr(searchEndTimeET.getText().toString().trim() + " 00:00:00");
        }
        BaseApplication.LOGE("MyDoActivity", "searchId = " + searchId);
        workFlowHandleTashBean.setFbs_state(searchId);
        // 点击查询按钮，是回退列表时也隐藏掉搜索类型图标。
        setTypeVisible();
        Gson gson = new Gson();
        String requestParam = gson.toJson(workFlowHandleTashBean);
        mUrl += "?requestParam=" + requestParam;
        setSearchParam(requestParam);
        BaseApplication.LOGE("MyDoActivity", "mUrl = " + mUrl);
        mWebView.loadUrl(mUrl);
        showSearchPopWin();
    }

    // 按下键盘上返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
            mSearchPopupWindow.dismiss();
            mSearchPopupWindow = null;

            return false;

        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    @Override
    protected void cancelProgress() {
        super.cancelProgress();
        if (proc != null) {
            proc.setCanceled(true);
            proc = null;
        }
    }

    @Override
    protected void postRequest() throws Throwable {
        proc = new Processor(getApp().getSSID());
        StoragePathsManager mStoragePathsManager = new StoragePathsManager(this);
        String tempPath = mStoragePathsManager.getInternalStoragePath() + "/NantongEHome/uplaod/temp/";

        FileResponse response = null;
        if (ShowAllPhotoActivity.tempSelectBitmap.size() == 0) {
            String imagePath;
            if (mStoragePathsManager.ExistSDCard()) {
                imagePath = JavaScriptInterface.EXTERNAL_DIR + "//cameraImg.jpg";
            } else {
                imagePath = mStoragePathsManager.getInternalStoragePath() + "/cameraImg.jpg";
            }
            ImageItem imageItem = new ImageItem();
            imageItem.setImagePath(imagePath);
            List<ImageItem> imageItems = new ArrayList <ImageItem>();
            imageItems.add(imageItem);
            response = proc.uploadImage(imageItems, mWebView.getJSInterface().getObjectType(), tempPath);

        } else {
            response = proc.uploadImage(ShowAllPhotoActivity.tempSelectBitmap, mWebView.getJSInterface()
                    .getObjectType(), tempPath);
        }
        receiveResponse(new Result("00000000", ""), response);
    }

    @Override
    protected void onPostRequestError(Throwable throwable) {
        super.onPostRequestError(throwable);
        proc = null;
        System.gc();
    }

    @Override
    protected void onReceiveResponse(Object content) {
        if (content != null) {

            if (((FileResponse) content).getRescode().equals("00000000")) {

                List<FileUploadBean> datas = ((FileResponse) content).getFileuploadbeans();
                Gson gson = new Gson();

                String json = "[";
                for(FileUploadBean fileUploadBean : datas){
                    json += ("," + gson.toJson(fileUploadBean));
                }
                json += "]";
                json = json.replaceFirst("\\,","");
                Log.i("dev_two", "json:"+json);
                mWebView.loadUrl("javascript:photo_res('" + json + "')");
            } else {
                BaseApplication.LOGV(TAG, "info = ((FileResponse) content).getResmsg().equals('')");
                Toast.makeText(this, ((FileResponse) content).getResmsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                sendRequest();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                sendRequest();
            }
        }

        if (requestCode == OTHER_FILECHOOSER_RESULTCODE) {

            if (resultCode == Activity.RESULT_OK) {
                // 判断是否是关闭html时的回调
                if (null != uploadFile || null != uploadFileAboveL) {

                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }

                    try {
                        if (null != uploadFile || null != uploadFileAboveL) {
                            if (null != uploadFile) {
                                uploadFile.onReceiveValue(data.getData());
                                uploadFile = null;
                            }
                            if (null != uploadFileAboveL) {
                                Uri[] results = null;
                                if (resultCode == Activity.RESULT_OK) {
                                    if (data != null) {
                                        String dataString = data.getDataString();
                                        ClipData clipData = data.getClipData();
                                        // Multiple selections arrive as clip items, one URI per
                                        // item.
                                        if (clipData != null) {
                                            results = new Uri[clipData.getItemCount()];
                                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                                ClipData.Item item = clipData.getItemAt(i);
                                                results[i] = item.getUri();
                                            }
                                        }
                                        // A single data string takes priority and replaces any
                                        // clip item list.
                                        if (dataString != null) {
                                            results = new Uri[]{Uri.parse(dataString)};
                                        }
                                    }
                                }
                                uploadFileAboveL.onReceiveValue(results);
                                uploadFileAboveL = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                if (null != uploadFile) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                } else if (null != uploadFileAboveL) {
                    uploadFileAboveL.onReceiveValue(new Uri[]{});
                    uploadFileAboveL = null;
                }
            }

        }

    }

    /**
     * History means a page below a tab's start page is showing, so the tabs and the search icon
     * are hidden until the WebView is back at a start page.
     */
    private void setTypeVisible() {
        if (mWebView.canGoBack()) {
            mTabHost.setVisibility(View.GONE);
            if (mRightImageView != null) {
                mRightImageView.setVisibility(View.GONE);
            }
        } else {
            mTabHost.setVisibility(View.VISIBLE);
            if (mRightImageView != null) {
                mRightImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onLoadError() {
        mWebView.stopLoading();
        CookieManager cookieManager = CookieManager.getInstance();
        BaseApplication.LOGV(TAG, "session present = " + (cookieManager.getCookie(mUrl) != null));

        getServerResponse(this, mWebView, mUrl, true);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback <Uri> uploadMsg, String acceptType) {
        uploadFile = uploadMsg;
        openFile();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback <Uri[]> filePathCallback) {
        uploadFileAboveL = filePathCallback;
        openFile();
    }

    public void openFile() {
        // Lets the user pick any openable file of any type; the result returns with
        // OTHER_FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        startActivityForResult(Intent.createChooser(i, "File Chooser"), OTHER_FILECHOOSER_RESULTCODE);
    }
}
