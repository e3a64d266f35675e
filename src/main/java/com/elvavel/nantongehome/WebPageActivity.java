/*
 * Hosts one web page in a FableWebView: it loads the URL from the launching intent and shows load
 * progress, page titles and load failures in the title bar, a progress bar and an error layout.
 * Each page start arms a 30-second timeout message on mHandler, which swaps in the error layout if
 * progress is still below 100; page finish and onDestroy cancel it. Back navigation walks the web
 * history until the start URL, then finishes, sometimes starting a home activity first. Photo
 * uploads go through postRequest, and onReceiveResponse passes the server's file list to the
 * page's JavaScript photo_res function as a JSON array string.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebPageActivity extends BaseNoBottomActivity {
    protected FableWebView mWebView;
    protected TextView mTitleName;// 标题名称
    private String mUrl;// 链接
    /**
     * Restored from saved state in onCreate and saved again in onSaveInstanceState; onPageFinished
     * passes it to showProgress after every finished load.
     */
    private boolean isShow;
    private static final String TAG = "MyRecorderActivity";
    private ProgressBar progressBar;
    private LinearLayout webErrorLayout;
    private ImageView errorImage;
    /**
     * Set by onReceivedError or the timeout; the next progress-100 callback clears it instead of
     * making the web view visible, so the error layout stays on top.
     */
    private boolean hasReceivedError = false;
    /**
     * What value of mHandler messages marks the load timeout; it is only compared against
     * msg.what.
     */
    private static final int TIME_OUT_CODE = -2;
    protected RelativeLayout webviewLayout;
    /**
     * Built fresh in each postRequest with the application's SSID and cleared again in
     * onPostRequestError.
     */
    private Processor proc = null;

    /**
     * Keeps the last upload purpose, so postRequest can fall back to it when the JavaScript
     * interface returns null.
     */
    private String objecttype;//文件上传的文件用途
    /**
     * isNotifycation and isJPush come from intent extras and pick which home activity backOrFinish
     * starts before closing.
     */
    private boolean isNotifycation = false;
    private boolean isJPush = false;
    /**
     * Entrance 100 and Opinion 101 force a fixed title; any other value lets the page's own title
     * show.
     */
    private int Entrance;//出入境的入口标签
    private int Opinion;// 意见征求
    private boolean isGreen = false;//绿色通道入口标签
    private boolean isgrzlxg = false;//完善资料
    /**
     * Set in onDestroy so a late onPageFinished skips showProgress.
     */
    private boolean isActivitDestroy = false;

    /**
     * 顶部右边图标
     */
    protected ImageView rightImageView;

    /**
     * 右边视图
     */
    protected RelativeLayout rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WebPageActivity", "onCreate");
        // isShow is restored before initView starts the first load, so onPageFinished sees the
        // restored value.
        if (savedInstanceState != null) {
            isShow = savedInstanceState.getBoolean("isShow", false);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The web view is detached, pointed at a blank page, stopped and stripped of both clients
        // before destroy, so its callbacks stop reaching this activity's views.
        webviewLayout.removeView(mWebView);
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        isActivitDestroy= true;
        showProgress(false);
        mWebView.destroy();
        // The pending timeout must be dropped, because handleMessage reads mWebView, which is set
        // to null on the next line.
        mHandler.removeMessages(TIME_OUT_CODE);
        mWebView = null;


    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    protected void backOrFinish() {
        Log.i("dev_a", "backOrFinish");
        mWebView.stopLoading();
        // Goes back while history exists and the current URL differs from mUrl. For example, start
        // at A and open B: back returns to A; pressing back again at A leaves the activity.
        if (mWebView.canGoBack() == true && !mWebView.getUrl().equals(mUrl)) {// 可以返回，且不是首页
            mWebView.goBack();
        } else {
            // Both flags can start their home activity. The final finish runs in every case, so
            // the activity closes whether or not a home screen was started.
            if (isNotifycation) {
                Intent intent = new Intent(WebPageActivity.this, YdylHomeActivity.class);
                intent.putExtra("isNotifications", true);
                startActivity(intent);
                finish();
            }
            if(isJPush){
                Intent intent = new Intent(WebPageActivity.this, HomePageAllActivity.class);
                startActivity(intent);
                finish();
            }
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        // Missing extras fall back to null, false or 0, so a plain launch gets the generic title
        // and error behaviour.
        mUrl = getIntent().getStringExtra("url");
        Log.i("dev_a", "mUrl:" + mUrl);

        isNotifycation = getIntent().getBooleanExtra("isNotify", false);
        BaseApplication.LOGE("dev_b", "isNotifycation:" + isNotifycation);

        isJPush = getIntent().getBooleanExtra("isJpush", false);
        BaseApplication.LOGE("dev_b", "isJpush:" + isJPush);

        Intent intent = getIntent();
        Entrance = intent.getIntExtra("entrance", 0);
        Opinion = intent.getIntExtra("isopinion", 0);
        isGreen = intent.getBooleanExtra("isGreenRoad", false);
        isgrzlxg = intent.getBooleanExtra("isgrzlxg",false);
        System.out.println("Entrance=======" + Entrance);
        System.out.println("Opinion=======" + Opinion);

        webErrorLayout = (LinearLayout) findViewById(R.id.web_error_tip_layout);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorImage = (ImageView) findViewById(R.id.base_web_error_tip_image);
        webviewLayout=(RelativeLayout) findViewById(R.id.webview_layout);

        // The bar starts at 1 rather than 0, so some progress shows before the first
        // onProgressChanged.
        progressBar.setProgress(1);

        // Retrying hides the error layout and reloads; the web view stays hidden until
        // onProgressChanged reaches 100 without a new error.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.stopLoading();
                webErrorLayout.setVisibility(View.GONE);
                Log.i(TAG, "loadUrlAgain");
                mWebView.reload();
            }
        });
        mWebView = (FableWebView) findViewById(R.id.webview_page);

        // Both clients are set before loadUrl, so the first page's start, progress, title and
        // error callbacks are all handled.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(mUrl);

    }


    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_page_layout, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
                                ImageView rightImageView) {
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        // Kept so both clients can change the title later; it stays empty until a usable title
        // arrives.
        mTitleName = middleTextView;
        mTitleName.setText("");
        // The back arrow follows the same history-then-finish rule as the system back key.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrFinish();
            }
        });

    }


    /**
     * Registers the user id, as a decimal string, as the push alias. The tag set always holds the
     * push group and adds each argument that is non-null and non-empty. For example, user 42 with
     * tag "a" and two empty arguments gives alias "42" and tags {group, "a"}; the HashSet drops
     * any duplicates.
     */
    public void setJpush(String tag,String pushindustry,String pushintersectiontag){

        final String userid=Integer.toString(getApp().getUserId());
        Set<String> tags = new HashSet<String>();
        //加入推送分组标签
        tags.add(getApp().getPushGroup());
        //添加jpush标签
        if (tag!=null&&!tag.equals("")){
            tags.add(tag);
        }
        //加入行业标签
        if (pushindustry!=null&&!pushindustry.equals("")){
            tags.add(pushindustry);
        }
        //加入街道标签
        if (pushintersectiontag!=null&&!pushintersectiontag.equals("")){
            tags.add(pushintersectiontag);
        }
        JPushInterface.setAliasAndTags(WebPageActivity.this, userid, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                // Only code 0 is logged; other result codes are ignored.
                if (code==0){
                    BaseApplication.LOGE("dev_b","完善资料后南通极光推送成功设置tag==="+set.toString());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 both call sendRequest, but only with RESULT_OK; a cancelled result
        // or any other code does nothing.
        if (requestCode == 1) { //判断请求码 startActivityForResult 的请求码
            if (resultCode == RESULT_OK) {

                sendRequest();

            }
        }else if(requestCode == 2){

            if (resultCode == RESULT_OK) {

                sendRequest();

            }
        }

    }


    /**
     * Asks the JavaScript interface for the upload purpose first and stores the chosen value for
     * the next call.
     */
    @Override
    protected void postRequest() throws Throwable {
        //上传照片，上传结果在 onReceiveResponse 中以json传给js方法

        StoragePathsManager mStoragePathsManager = new StoragePathsManager(this);

        String tempPath = mStoragePathsManager.getInternalStoragePath() + "/NantongEHome/uplaod/temp/";
        Log.i("dev_a", "tempPath：" + tempPath);
        String type =  mWebView.getJSInterface().getObjectType();
        if (type == null){
            type = objecttype;
        }
        objecttype = type;
        proc = new Processor(getApp().getSSID());
        FileResponse fileupload ;
        // With no album selection, it builds a one-item list for cameraImg.jpg, taken from the
        // external directory when an SD card exists and from internal storage otherwise.
        if (ShowAllPhotoActivity.tempSelectBitmap.size() == 0){
            // 未从相册选图时，上传相机拍摄的照片
            String PngFileName = "cameraImg.jpg";
            String pngPath = "";
            if (mStoragePathsManager.ExistSDCard()){// 判断SD卡是否存在
                pngPath = JavaScriptInterface.EXTERNAL_DIR + "//" + PngFileName;
            }else{
                pngPath = mStoragePathsManager.getInternalStoragePath() + "/" + PngFileName;
            }

            ImageItem item = new ImageItem();
            item.setImagePath(pngPath);
            List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
            tempSelectBitmap.add(item);
            fileupload = proc.uploadImage(tempSelectBitmap,objecttype, tempPath);
        }
        else {
            fileupload = proc.uploadImage(ShowAllPhotoActivity.tempSelectBitmap,objecttype, tempPath);
        }


        // Wraps the upload answer with the success code "00000000" and an empty message before
        // passing it on.
        receiveResponse(new Result("00000000", ""), fileupload);
    }

    @Override
    protected void onPostRequestError(Throwable error) {
        // Drops the processor, so the next postRequest builds a new one, and asks for garbage
        // collection.
        super.onPostRequestError(error);
        proc = null;
        System.gc();
    }

    @Override
    protected void onReceiveResponse(Object content) {
        // A null response is ignored; no toast and no JavaScript call follow.
        if (content != null) {
            FileResponse fileResponse = (FileResponse)content;
            if( fileResponse.getRescode().equals("00000000")) {
                List<FileUploadBean> datas = fileResponse.getFileuploadbeans();
                Gson gson = new Gson();
                // Every element gets a leading comma, and then the first comma, right after "[",
                // is removed. For example, beans {a} and {b} give "[,{a},{b}]", which becomes
                // "[{a},{b}]"; an empty list stays "[]".
                String result = "[";
                for (FileUploadBean fileUploadBean : datas) {
                    result += ("," + gson.toJson(fileUploadBean));
                }
                result += "]";
                result = result.replaceFirst("\\,", "");
                Log.i("dev_a","json:"+ result );
                // The array goes into photo_res as a single-quoted string argument.
                mWebView.loadUrl("javascript:photo_res('" + result + "')");
            }
            else{
                // Any code other than "00000000" shows the server's message as a toast instead.
                BaseApplication.LOGV(TAG, "info = ((FileResponse) content).getResmsg().equals('')");
                Toast toast = Toast.makeText(this, ((FileResponse) content).getResmsg(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public void setModifyUserinfo(boolean isModifySuccess){
        // The flag is written to the application in both cases, so a failure clears an earlier
        // success.
        if(isModifySuccess){
            System.out.println("完善信息成功++++++++++");
            this.getApp().setHasModifyInfo(true);
        }else{
            this.getApp().setHasModifyInfo(false);
        }
    }

    protected class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // 忽略空标题和错误页标题
            if (view.getTitle() != null) {
                if(view.getTitle().equals("找不到网页")) {
                    return;
                }
                if(view.getTitle().equals("")){
                    return;
                }

                if (Entrance==100){
                    mTitleName.setText("出入境预约");
                }else if (Opinion==101){
                    mTitleName.setText("意见征求");
                }else{
                    mTitleName.setText(view.getTitle());
                }

            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "newProgress:" + newProgress);

            // At 100 the bar hides; the web view is shown only if no error was flagged, and a
            // flagged error is cleared for the next load.
            if (newProgress == 100) {
                if (hasReceivedError) {
                    hasReceivedError = false;
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                }

                progressBar.setVisibility(View.GONE);
            } else {
                // A new load can follow a finished one, so the hidden bar is shown again before it
                // is updated.
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TIME_OUT_CODE:
                    Log.i(TAG, "time out mWebView.getProgress():" + mWebView.getProgress());

                    // Acts only if the page is still under 100 after 30 seconds. For example, a
                    // page stuck at 80 is stopped, and the error layout replaces it.
                    if (mWebView.getProgress() < 100) {
                        mWebView.stopLoading();
                        hasReceivedError = true;
                        webErrorLayout.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };





    protected class MyWebViewClient extends WebViewClient {


        /**
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current
         * WebView.
         *
         * @param view The WebView that is initiating the callback. 当前的WebView
         * @param url  The url to be loaded. 要加载的url 返回: true to cancel the current load false to continue loading
         *             true 取消当前的加载，false 继续加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every navigation, whatever its scheme, stays in this WebView.
            return false;
        }


        /**
         * Notify the host application that a page has finished loading. This method is called only for main frame. When
         * onPageFinished() is called, the rendering picture may not be updated yet. To get the notification for the new
         * Picture, use onNewPicture(WebView, Picture).
         * 整页面的刷新，在当前主页面刷新完成的时候调用此方法。刷新成功的时候，描绘的图片就有可能被更新
         *
         * @param view The webview that is initiating the callback. 当前的webView
         * @param url  The url of the page. 正在加载的url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished");
            // A finished page cancels its timeout; the title is replaced only if no error is
            // showing and no fixed-title entry is active.
            mHandler.removeMessages(TIME_OUT_CODE);
            if (!isActivitDestroy)
                showProgress(isShow);
            if (webErrorLayout.getVisibility() != View.VISIBLE && Entrance != 100 && Opinion != 101)
                mTitleName.setText(view.getTitle());
        }

        /**
         * Notify the host application that a page has started loading. This method is called once for each main frame
         * load so a page with iframes or framesets will call onPageStarted one time for the main frame. This also means
         * that onPageStarted will not be called when the contents of an embedded frame changes, i.e. clicking a link
         * whose target is an iframe.
         *
         * @param view    The webview that is initiating the callback. 当前WebView
         * @param url     The url to be loaded. 要加载的url
         * @param favicon The favicon for this page if it already exists in the database.
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted");
            // Removing before sending keeps only one timeout pending, so each main-frame load gets
            // a fresh 30,000 ms window.
            mHandler.removeMessages(TIME_OUT_CODE);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, 30 * 1000);

        }

        /**
         * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is
         * unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
         *
         * @param view        The WebView that is initiating the callback. 当前web
         * @param errorCode   The error code corresponding to an ERROR_* value.
         *                    错误类型，对应ERROR_${XXXXX}的赋值
         * @param description A String describing the error. 描述
         * @param failingUrl  The url that failed to load. 加载失败的URL
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "onReceivedError:" + errorCode);
            // The error flag makes the next progress-100 callback leave the web view hidden behind
            // the error layout.
            Toast.makeText(WebPageActivity.this,R.string.toast_network_response_error,Toast.LENGTH_SHORT).show();
            hasReceivedError = true;
            webErrorLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);

            // Title priority on failure: Entrance 100, then Opinion 101, then isGreen, then
            // isgrzlxg, and otherwise "找不到网页".
            if (Entrance==100){
                mTitleName.setText("出入境预约");
            }else if (Opinion==101){
                mTitleName.setText("意见征求");
            } else if(isGreen){
                mTitleName.setText("绿色通道");
            } else if(isgrzlxg){
                mTitleName.setText("资料修改");
            } else{
                mTitleName.setText("找不到网页");
            }
        }

    }






    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putBoolean("isShow", isShow);
    }


}
