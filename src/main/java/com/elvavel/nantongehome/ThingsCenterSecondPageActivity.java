/*
 * Shows a second-level web page inside a custom WebView and handles the native work that page asks
 * for: photo upload, file picking and a face check against the server. The start URL comes from
 * the launching intent, or from saved state after a restart. Every page the web content tries to
 * open is caught by the WebViewClient and either closes the activity or goes through the inherited
 * getServerResponse loader. Photo uploads run through the inherited postRequest/onReceiveResponse
 * pair, and the result is returned to the page by calling its photo_res JavaScript function.
 * File-chooser callbacks from ReWebChomeClient are kept in fields until onActivityResult passes
 * the picked URIs back to the WebView.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.BaseOutResponse;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.RequestFaceInfo;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.util.AESCipher;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.elvavel.nantongehome.view.ReWebChomeClient;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the chooser callback interface so that ReWebChomeClient, created in initWebView with
 * this activity, can hand over its upload callbacks.
 */
public class ThingsCenterSecondPageActivity extends BaseNoBottomActivity implements ReWebChomeClient.OpenFileChooserCallBack {
    /**
     * Intent extra key under which the launcher puts the start URL, read through getExtra by
     * callers.
     */
    private static final String extra = "ThingsCenterCecondPageActivity";
    private static final String TAG = "ThingsCenterSecondPageActivity";
    /**
     * URL last requested, either from the intent, saved state or shouldOverrideUrlLoading; it is
     * reused for reloads, error retries and back navigation checks.
     */
    private String mUrl = "";
    /**
     * Set in onDestroy so WebView callbacks that arrive afterwards stop touching the UI.
     */
    private boolean isActivitDestroy = false;
    private FableWebView mWebView;
    /**
     * Restored from saved state and passed to showProgress each time a page finishes loading.
     */
    private boolean isShow;
    /**
     * Fallback object type for uploads, used when the JavaScript interface reports none, for
     * example after the activity was recreated.
     */
    private String objecttype;
    private ProgressDialog progressDialog;
    /**
     * Single-URI chooser callback; it must be answered exactly once in onActivityResult, or the
     * page cannot open a chooser again.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Multi-URI chooser callback, answered and cleared in the same way as uploadFile.
     */
    private ValueCallback<Uri[]> uploadFileAboveL;
    public final static int FILECHOOSER_RESULTCODE = 10000;
    /**
     * Upload processor for the request in progress; kept so cancelProgress can mark it canceled.
     */
    private Processor proc = null;

    public static String getExtra() {
        return extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        Bundle bundle = getIntent().getExtras();
        // After recreation, the saved URL is preferred over the intent's URL, because the user may
        // have navigated since launch.
        if (savedInstanceState != null) {
            String webUrl = savedInstanceState.getString("mUrl");
            objecttype = savedInstanceState.getString("objecttype");
            isShow = savedInstanceState.getBoolean("isShow", false);
            // An empty saved URL falls back to the intent extra, so the bundle must still carry
            // it.
            if (TextUtils.isEmpty(webUrl)) {
                mUrl = bundle.getString(extra);
            } else {
                mUrl = savedInstanceState.getString("mUrl");
            }
        } else {
            mUrl = bundle.getString(extra);
        }
        BaseApplication.LOGE("Gao", "ThingsCenterSecondPageActivity===" + mUrl);
        // Loads the page through the shared loader instead of calling loadUrl directly; false is
        // the same flag every normal load here uses, while onLoadError passes true.
        getServerResponse(mUrl, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mUrl", mUrl);
        outState.putBoolean("isShow", isShow);
        // Saves the object type from the JavaScript interface rather than the field, because the
        // page may have changed it since the last upload.
        outState.putString("objecttype", mWebView.getJSInterface().getObjectType());
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        mWebView = findViewById(R.id.things_center_second_page_layout_webvew);
        mWebView.setWebChromeClient(new ReWebChomeClient(this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mUrl = url;
                if (isActivitDestroy) {
                    return true;
                }
                BaseApplication.LOGI(TAG, "shouldOverrideUrlLoading url : " + url);
                // Only the part before '?' is compared, so ".../sxlist_app.html?id=3" still
                // matches the list page and closes the activity.
                String[] urlA = url.split("\\?");
                if (urlA[0].equals(UrlList.getOurBaseURL() + "/ntfww/ntzw/sxlist_app.html")) {
                    finish();
                } else if (mWebView.judgeUrl(url, UrlList.getBaseURL() + "/phonelinks/businessmodel/index")) {
                    finish();
                } else {
                    // Returning true stops the WebView from loading the URL itself; every other
                    // link is loaded again through getServerResponse.
                    getServerResponse(url, false);
                }
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isActivitDestroy) {
                    // Progress follows isShow, so it stays visible after load only when the saved
                    // flag says so.
                    showProgress(isShow);
                    // The error overlay is removed only when this load had no error; mHasError is
                    // set in onReceivedError and cleared on back navigation.
                    if (mWebErrorView != null && !mHasError) {
                        getViewGroup().removeView(mWebErrorView);
                        mWebErrorView = null;
                    }
                }
                BaseApplication.LOGI(TAG, "getApp().getSSID() : " + getApp().getSSID());
                BaseApplication.LOGV(TAG, "onPageFinished");
                BaseApplication.LOGV(TAG, mUrl);
                // The two listed pages show their own HTML title; every other page shows the fixed
                // title.
                if (url.contains("/kzyyphone/kzqy/toKzqyList") || url.contains("/kzyyphone/yyxx/goKzqyPjxxList")) {
                    getMiddleTextView().setText(view.getTitle());
                } else {
                    getMiddleTextView().setText(R.string.things_center_page_title);
                }
                // At the root of the history the fixed title always wins, even on the two pages
                // above.
                if (!mWebView.canGoBack()) {
                    getMiddleTextView().setText(R.string.things_center_page_title);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BaseApplication.LOGV(TAG, "onPageStarted");
                if (isActivitDestroy) {
                    return;
                }
                // No spinner while an error is shown, so the overlay is not hidden behind a
                // progress indicator.
                if (!mHasError) {
                    showProgress(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Inflates the overlay only once; repeated errors reuse the view that is already
                // attached.
                mHasError = true;
                if(mWebErrorView == null) {
                    ViewGroup parent = getViewGroup();
                    mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, parent, false);
                    parent.addView(mWebErrorView);
                }
                BaseApplication.LOGI("marico", "======errorCode====== : " + errorCode + "; description : " + description);
            }
        });
    }

    /**
     * Delegates to the inherited loader with this activity's WebView.
     */
    public void getServerResponse(String webUrl, boolean isFailed2Hornar) {
        getServerResponse(this, mWebView, webUrl, isFailed2Hornar);
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so that any WebView callback arriving during
        // teardown returns early.
        isActivitDestroy = true;
        showProgress(false);
        super.onDestroy();
    }

    /**
     * 填充界面内容，子类重写改方法可以定制化界面，避免在onCreate方法中寻找内容区域进行定制化。
     *
     * @param inflater
     * @param contentLayout
     * @param savedInstanceState
     * @return 填充的内容区域视图
     */
    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup contentLayout, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.things_center_second_page_layout, contentLayout, false);
        return v;
    }

    /**
     * 初始化导航头，子类可以根据需要扩展此方法，定制化导航头信息，避免自己重新编写导航头栏目。
     */
    @Override
    protected void initTitleBar(ImageView leftTitleBarIcon, TextView title,
                                ImageView rightTitleBarIcon) {

        leftTitleBarIcon.setBackgroundResource(R.drawable.title_back_press);
        title.setText(R.string.things_center_page_title);
        leftTitleBarIcon.setOnClickListener(new View.OnClickListener() {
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
        // Goes back only when there is history and the current WebView URL differs from mUrl as
        // judged by judgeUrl; otherwise the activity closes.
        if (mWebView.canGoBack() && !mWebView.judgeUrl(mUrl, mWebView.getUrl())) {
            // Clears the error flag so the previous page's onPageFinished can remove the error
            // overlay.
            mHasError = false;
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void cancelProgress() {
        // Marks the running upload as canceled and drops it, so a response that arrives late is
        // not handled.
        super.cancelProgress();
        if (proc != null) {
            proc.setCanceled(true);
            proc = null;
        }
    }

    @Override
    protected void postRequest() throws Throwable {
        //生成图片临时路径

        StoragePathsManager mStoragePathsManager = new StoragePathsManager(this);
        String newPhothPath = mStoragePathsManager.getInternalStoragePath() + "/NantongEHome/uplaod/temp/";
        Log.i("lzx", "tempPath：" + newPhothPath);

        // Prefers the page's current object type, falls back to the saved one and stores the
        // result for the next upload.
        String type = mWebView.getJSInterface().getObjectType();
        if (type == null) {
            type = objecttype;
        }
        objecttype = type;
        proc = new Processor(getApp().getSSID());
        FileResponse response = null;
            //未选择图片时上传相机拍摄的照片
            if (ShowAllPhotoActivity.tempSelectBitmap.size() == 0) {
                String path;
                if (mStoragePathsManager.ExistSDCard()) {
                    path = JavaScriptInterface.EXTERNAL_DIR + "//" + "cameraImg.jpg";
                } else {
                    path = mStoragePathsManager.getInternalStoragePath() + "/cameraImg.jpg";
                }
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(path);
                List<ImageItem> list = new ArrayList<>();
                list.add(imageItem);
                response = proc.uploadImage(list, objecttype, newPhothPath);
            } else {
                response = proc.uploadImage(ShowAllPhotoActivity.tempSelectBitmap, objecttype, newPhothPath);
            }
        // Wraps the response in a Result carrying the same code that onReceiveResponse treats as
        // success.
        receiveResponse(new Result("00000000", ""), response);
    }

    @Override
    protected void onPostRequestError(Throwable t) {
        super.onPostRequestError(t);
        proc = null;
        // Drops the processor so cancelProgress has nothing left to cancel after a failure.
        System.gc();
    }

    @Override
    protected void onReceiveResponse(Object xml) {
        if (xml != null) {
            // The cast assumes only FileResponse objects reach here, which is what postRequest
            // passes.
            FileResponse info = (FileResponse) xml;
            if (info.getRescode().equals("00000000")) {
                List<FileUploadBean> dataList = info.getFileuploadbeans();
                Gson gson = new Gson();
                // Builds a JSON array by hand: for beans A and B the string goes "[", "[,A",
                // "[,A,B", "[,A,B]", and replaceFirst then removes the leading comma to give
                // "[A,B]"; an empty list yields "[]".
                String json = "[";
                for (FileUploadBean bean : dataList) {
                    json = json + "," + gson.toJson(bean);
                }
                json += "]";
                json = json.replaceFirst("\\,", "");
                Log.i("luzx", "json:" + json);
                // 转义后作为js字符串参数传入
                String jsArg = json.replace("\\", "\\\\").replace("'", "\\'");
                // Hands the upload result to the page's photo_res function.
                mWebView.loadUrl("javascript:photo_res('" + jsArg + "')");
            } else {
                BaseApplication.LOGV(TAG, "info = ((FileResponse) content).getResmsg().equals('')");
                // Any response code other than the success code shows the server's message to the
                // user.
                Toast.makeText(ThingsCenterSecondPageActivity.this, ((FileResponse) xml).getResmsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; the page is not
        // reloaded here.
        setIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2000 returns from face capture; on success the captured image is checked against
        // the server.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            //返回页面为人脸信息验证界面
            requestFace();
        }
        // Code 0 reloads the current page; codes 1 and 2 start the upload through sendRequest only
        // when the user confirmed.
        if (requestCode == 0) {
            getServerResponse(mUrl, false);
        } else if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                sendRequest();
            }

        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                sendRequest();
            }

        } else if (requestCode == FILECHOOSER_RESULTCODE) {
                if (resultCode == RESULT_OK) {
                    if (uploadFile != null || uploadFileAboveL != null) {
                        try {
                            Uri result = null;
                            // result computed here is overwritten in the uploadFile branch, which
                            // derives it again from data and resultCode.
                            if (null == data) {
                                result = null;
                            } else if (resultCode == RESULT_OK) {
                                result = data.getData();
                            }
                            if (uploadFile == null && uploadFileAboveL == null) {
                                return;
                            }
                            if (uploadFile != null) {
                                result = data == null || resultCode == RESULT_CANCELED ? null : data.getData();
                                uploadFile.onReceiveValue(result);  //这里会与web端通信，传回上传图片的uri
                                uploadFile = null;
                            }
                            if (uploadFileAboveL != null) {
                                Uri[] results = null;
                                // Multiple picks arrive in ClipData, one URI per item; a non-null
                                // data string then replaces that array with the single URI.
                                if (resultCode == RESULT_OK && data != null) {
                                    String dataString = data.getDataString();
                                    ClipData clipData = data.getClipData();
                                    if (clipData != null) {
                                        results = new Uri[clipData.getItemCount()];
                                        for (int i = 0; i < clipData.getItemCount(); i++) {
                                            ClipData.Item item = clipData.getItemAt(i);
                                            results[i] = item.getUri();

                                        }
                                    }
                                    if (dataString != null) {
                                        results = new Uri[]{Uri.parse(dataString)};
                                    }

                                }

                                // results stays null when data is missing, and the callback is
                                // still answered and cleared.
                                uploadFileAboveL.onReceiveValue(results);
                                uploadFileAboveL = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    //.在这里要回调一次，告诉WebView.我这里没有接受任何文件。不然下次再点文件上传就不能再打开了
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                        uploadFile = null;
                    } else if (uploadFileAboveL != null) {
                        uploadFileAboveL.onReceiveValue(new Uri[]{});
                        uploadFileAboveL = null;
                    }
                }
        }
    }

    //将人脸文件转成byte
    private byte[] File2byte(String filePath) {
        // Reads the whole file into memory and returns null when the file is missing or reading
        // fails.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1; the finally closes the stream even
            // when a read throws.
            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
            } finally {
                fis.close();
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    //请求认证服务器，判断人脸信息是否相同
    private void requestFace() {
        // Shows the dialog first; every exit path below has to call closeDialog.
        openDialog();
        Gson gson = new Gson();
        RequestFaceInfo mRequestFaceInfo = new RequestFaceInfo();
        // Name and ID number are AES-encrypted; if encryption throws, the error is only printed
        // and the request goes on without those fields.
        try {
            mRequestFaceInfo.setName(AESCipher.aesEncryptString(getApp().getCardName()));
            mRequestFaceInfo.setIdnumber(AESCipher.aesEncryptString(getApp().getCardNum()));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //将人脸图片转成string
        String imagePath = "/sdcard/sensetime/face.jpg";
        Base64 base64 = new Base64();
        byte[] bytedata = File2byte(imagePath);
        if (bytedata == null) {
            closeDialog();
            return;
        }
        // Base64-encodes the raw JPEG bytes into the photo field of the JSON body.
        String reuslt = new String(base64.encode(bytedata));
        mRequestFaceInfo.setPhoto(reuslt);
        RequestParams requestParams = new RequestParams(UrlList.getBaseURL() + "/czsfzhinfocontroller/checkfaceInfo");
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(gson.toJson(mRequestFaceInfo));
        // Posts the JSON asynchronously through xUtils; onSuccess and onError each close the
        // dialog themselves.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // An empty body counts as a network error; a parsed response that is not
                    // successful shows the server's message.
                    BaseOutResponse mBaseOutResponse = gson.fromJson(s, BaseOutResponse.class);
                    if (mBaseOutResponse != null) {
                        if (mBaseOutResponse.isSuccess()) {
                            //人脸信息一致,返回页面
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                mWebView.loadUrl("javascript:toSkip()");
                            } else {
                                mWebView.evaluateJavascript("javascript:toSkip()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showShort(mBaseOutResponse.getMessage());
                        }
                    }
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                }
                closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                closeDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    public void openDialog() {
        // Reuses the dialog if one is still open; otherwise a new one is created, because
        // closeDialog clears the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ThingsCenterSecondPageActivity.this);
        }
        progressDialog.setMessage("正在验证人脸信息...");
        progressDialog.show();
    }

    public void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes a second closeDialog call do nothing.
            progressDialog = null;
        }
    }

    @Override
    protected void onLoadError() {
        // Stops the failed load, logs the session cookie for the current URL and retries the same
        // URL with the flag set to true.
        mWebView.stopLoading();
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(mUrl);
        BaseApplication.LOGV(TAG, "session = " + CookieStr);
        getServerResponse(mUrl, true);
    }

    public void openFile() {
        // Opens the system picker for any openable file type; the result returns to
        // onActivityResult under FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the single-URI callback before the picker opens, so onActivityResult can answer
        // it.
        uploadFile = uploadMsg;
        openFile();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        // Stores the URI-array callback before the picker opens; onActivityResult answers it and
        // clears it.
        uploadFileAboveL = filePathCallback;
        openFile();
    }
}
