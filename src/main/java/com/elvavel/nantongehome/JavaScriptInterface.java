/*
 * Connects JavaScript running in a WebView to the Android activity that hosts it. Each
 * @JavascriptInterface method can be called from the page; it starts another activity, shows a
 * dialog or toast, changes WebView history, or passes data to the activity when the activity is of
 * a given type. Results reach the page in two ways: as return values (getObjectType,
 * getSearchParam, getBase64Secret), or by loading javascript: URLs that call page functions such
 * as dailog_res and toSkip. getPhoto stores the object type and maximum count that the picture
 * chooser and later getObjectType use, so the page must call getPhoto before it asks for the type.
 * The face-check flow runs validPersonFace, then queryUserMsg, which posts the user id and opens
 * the check page only for one card level.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.FableDialog;
import com.elvavel.nantongehome.httputil.AreaFragmentTitleListData;
import com.elvavel.nantongehome.httputil.CardUserMsgResponse;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * An instance is bound to one activity and one WebView for its whole life. Every method uses them
 * without a null check, except clearHistoryByH5, which checks the WebView.
 */
public class JavaScriptInterface {
    /**
     * These fields are filled by queryUserMsg from the server's data object. Of them, userName and
     * cardNum are copied into BaseApplication, and level decides whether the check page opens.
     */
    String fid;
    String userName;
    String cardNum;
    String startTime;
    String endTime;
    String sfsqgwz;
    String level;

    private static final String TAG = "JavaScriptInterface";
    /**
     * These request codes go to startActivityForResult in getPhoto, so results come back through
     * the hosting activity's onActivityResult under 1 (camera) or 2 (album).
     */
    public static final int TAKEPICTURE_REQUEST_CODE = 1;
    public static final int PHOTO_REQUEST_CODE = 2;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Holds the value set by the latest getPhoto call and is returned unchanged by getObjectType;
     * it is null until getPhoto has run.
     */
    private String mObjecttype;
    public static final String CAPTURE_PHOTO = "/cameraImg.jpg";
    /**
     * Computed once when the class loads: the external storage root followed by the DCIM folder.
     * The camera writes its photo here when an SD card exists.
     */
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory()
            + "/" + Environment.DIRECTORY_DCIM;
    /**
     * Set by getPhoto and passed as the "count" extra to the album picker. It is reset to 1
     * whenever the page sends a count that is not a number.
     */
    private int maxCount = 1;

    public JavaScriptInterface(WebView webview, Activity activity) {
        super();
        this.mActivity = activity;
        this.mWebView = webview;
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void callLogin() {
        // Login is started for a result with request code 0. The home page activity stays open
        // under the login screen; any other host activity is finished right after the start.
        BaseApplication.LOGV(TAG, "=============callLogin=========");
        Intent i = new Intent(mActivity, LoginActivity.class);
        Log.i("luzx","callLogin");
        BaseApplication.LOGV(TAG, "mActivity = " + mActivity.getComponentName());
        mActivity.startActivityForResult(i, 0);
        if (!(mActivity instanceof HomePageAllActivity)) {
            mActivity.finish();
        }
    }

    /**
     * 显示一个不可取消的 progressDailog
     */
    @JavascriptInterface
    public void showCannotCancelProgressDailog() {
        BaseApplication.LOGV(TAG, "=============showCannotCancelProgressDailog=========");
        // Only hosts that implement JsonWork can show this dialog; for any other activity the call
        // does nothing.
        if (mActivity instanceof JsonWork) {
            ((JsonWork) mActivity).showProgressCannotCancel(true);
        }
    }

    /**
     * 关闭 showCannotCancelProgressDailog()方法  显示的 progressissdailog
     */
    @JavascriptInterface
    public void dismissCannotCancelProgressDailog() {
        BaseApplication.LOGV(TAG, "=============dismissCannotCancelProgressDailog=========");
        if (mActivity instanceof JsonWork) {
            ((JsonWork) mActivity).showProgressCannotCancel(false);
        }
    }

    @JavascriptInterface
    public void showThoast(String text) {
        BaseApplication.LOGV(TAG, "text = " + text);
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * progressDialog always refers to the most recent download dialog, while progressDialog2
     * belongs to queryUserMsg through openDialog and closeDialog.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialog2;
    /**
     * Appended to the SD root from getSDPath, for example "/storage/emulated/0" + "/Download/".
     */
    private String DOWNLOADPATH = "/Download/";

    @JavascriptInterface
    public void showDailog(final String text) {
        BaseApplication.LOGV(TAG, "showDailog");
        // JavaScript interface methods are called on a WebView background thread, so the dialog is
        // built and shown on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FableDialog dialog = new FableDialog(mActivity, R.style.myDialogTheme);
                // The dialog cannot be cancelled, so it closes only through one of the two
                // buttons, and each button reports back to the page.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.twobutton_alertdailog_layout);
                TextView dailogTitle = (TextView) dialog.findViewById(R.id.title);
                dailogTitle.setText(mActivity.getResources().getString(R.string.message_title));
                TextView dailogMessage = (TextView) dialog.findViewById(R.id.message);
                dailogMessage.setText(text);
                Button dailog_cancel = (Button) dialog.findViewById(R.id.dailog_cancel_button);
                dailog_cancel.setText(R.string.message_false);
                Button dailog_ok = (Button) dialog.findViewById(R.id.dailog_ok_button);
                dailog_ok.setText(R.string.message_true);
                dailog_ok.setOnClickListener(new View.OnClickListener() {//确定回调
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String res = "true";
                        // The answer reaches the page's dailog_res function as the quoted string
                        // 'true' or 'false', not as a JavaScript boolean.
                        mWebView.loadUrl("javascript:dailog_res('" + res + "')");
                    }
                });
                dailog_cancel.setOnClickListener(new View.OnClickListener() {//取消回调
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String res = "false";
                        mWebView.loadUrl("javascript:dailog_res('" + res + "')");
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 设置 webview的cookie
     */
    @JavascriptInterface
    public void setWebViewCookie(String url) {
        // Only BaseNoBottomActivity hosts set the cookie; for other hosts the call is ignored.
        if (mActivity instanceof BaseNoBottomActivity) {
            // CookieSyncManager.getInstance() throws unless createInstance has run first, so this
            // line must stay before the sync call below.
            CookieSyncManager.createInstance(mActivity);
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptCookie(true);//设置是否可以接受cookie
            // For example, url "/page" stores "JSESSIONID=<session id from BaseApplication>" for
            // getBaseURL() + "/page", so the page's requests carry the app's session.
            mCookieManager.setCookie(UrlList.getBaseURL() + url, "JSESSIONID=" + ((BaseApplication) mActivity.getApplication()).getSSID());//格式：jsessionid=XXXXXX
            //newCookie:cookie字符串格式：key1=value1;key2=value2;...
            CookieSyncManager.getInstance().sync();
            BaseApplication.LOGI("NANTONGEHOME", url);
        }
    }

    @JavascriptInterface
    public void getPicAndFile() {
        // Only logs the call; nothing is opened.
        Log.d("leiwenjie", "openFile");
    }

    @JavascriptInterface
    public void getPhoto(String typeobject, String count) {
        mObjecttype = typeobject;

        try {
            // "3" gives 3; a non-numeric or null count makes Integer.valueOf throw, so the catch
            // falls back to 1.
            maxCount = Integer.valueOf(count);
        } catch (Exception e) {
            maxCount = 1;
            Log.e(TAG, "count is not number:" + count);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String title = "列表对话框";
        builder.setTitle(title);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                BaseApplication.LOGI("tao", "which = " + which);
                // which is the position in R.array.hobby: position 0 starts the camera, and every
                // other position opens the in-app album picker.
                if (which == 0) {
                    StoragePathsManager mStoragePathsManager = new StoragePathsManager(
                            mActivity);

                    File ImagePath;

                    // With an SD card the photo goes to EXTERNAL_DIR/cameraImg.jpg; without one it
                    // goes under the internal storage path with the same name. The name is fixed,
                    // so each capture overwrites the previous one.
                    if (mStoragePathsManager.ExistSDCard()) {
                        ImagePath = new File(EXTERNAL_DIR, "cameraImg.jpg");
                    } else {
                        ImagePath = new File(mStoragePathsManager.getInternalStoragePath(), CAPTURE_PHOTO);
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    Uri mUri = Uri.fromFile(ImagePath);
                    Log.i("luzx", "file = " + ImagePath.getPath());
                    // EXTRA_OUTPUT tells the camera app to write the full-size image to this file.
                    // The activity then reads the file rather than relying on returned data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    intent.putExtra("return-data", true);
                    mActivity.startActivityForResult(intent, TAKEPICTURE_REQUEST_CODE);
                } else {
                    Intent i = new Intent(mActivity, ShowAllPhotoActivity.class);
                    i.putExtra("count", maxCount);
                    mActivity.startActivityForResult(i, PHOTO_REQUEST_CODE);
                }
            }
        };

        builder.setItems(R.array.hobby, listener);

        AlertDialog alert = builder.create();
        alert.show();
    }

    @JavascriptInterface
    public void webViewGoBack() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes back only when there is history; unlike gobackOrFinish, it never closes the
                // activity.
                if (mWebView.canGoBack()) {
                    BaseApplication.LOGE("Gao", "我调的js的back");
                    mWebView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public String getObjectType() {
        return mObjecttype;
    }

    @JavascriptInterface
    public void showUrlImage(String url) {

        Intent i = new Intent(mActivity, ShowFullScreenImage.class);
        BaseApplication.LOGI("ShowFullScreenImage", "url : " + url);

        // The regex "\\\\" matches one backslash, so "upload\img\a.jpg" becomes "upload/img/a.jpg"
        // before it is appended to the file server URL.
        String newUrl = url.replaceAll("\\\\", "/");

        i.putExtra("url", UrlList.getFileServerURL() + newUrl);
        BaseApplication.LOGI("ShowFullScreenImage", "showUrlImage : " + newUrl);

        mActivity.startActivity(i);

    }

    @JavascriptInterface
    public void showUrlImages(String json, String indexStr) {
        int index = 0;
        try {
            // A missing or non-numeric index leaves 0. The json string is passed on unparsed for
            // ImageReviewActivity to read.
            index = Integer.valueOf(indexStr);
        } catch (Exception e) {
        }
        Intent i = new Intent(mActivity, ImageReviewActivity.class);
        Log.i("luzx", "json:" + json);
        Log.i("luzx", "index:" + index);
        i.putExtra("json", json);
        i.putExtra("index", index);
        mActivity.startActivity(i);
    }

    /**
     * 下载附件
     *
     * @param fileName
     * @param url
     */
    @JavascriptInterface
    public void downloadFile(String fileName, String url) {
        // The target is the SD root + "/Download/" + fileName. Names that would resolve outside
        // that folder are logged and nothing is downloaded.
        String dirPath = getSDPath() + DOWNLOADPATH;
        if (!isInsideDir(dirPath, fileName)) {
            Log.e(TAG, "invalid download file name:" + fileName);
            return;
        }
        downLoadFile(url, dirPath + fileName);
    }

    /**
     * Both paths are made canonical, which resolves "." and ".." segments and symlinks, and then
     * the target must lie below the directory. Null names and I/O failures count as outside.
     */
    private boolean isInsideDir(String dirPath, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            // With dir "/sdcard/Download", "a.pdf" resolves to "/sdcard/Download/a.pdf" and
            // passes, and "../x" resolves to "/sdcard/x" and fails. "." resolves to the directory
            // itself and fails because it lacks the trailing separator. The separator also stops a
            // sibling such as "/sdcard/Download2" from matching.
            return target.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 得到SD卡路径
     *
     * @return
     */
    private String getSDPath() {
        // Returns the external storage root when it is mounted or built in (not removable);
        // otherwise it returns null.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist || !Environment.isExternalStorageRemovable()) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 下载文件
     *
     * @param url
     * @param path
     */
    private void downLoadFile(String url, String path) {
        // The field is replaced on every call. Each request captures its own dialog in
        // currentDialog, so its callbacks dismiss the right dialog even after a later download has
        // replaced the field.
        progressDialog = new ProgressDialog(mActivity);
        final ProgressDialog currentDialog = progressDialog;
        progressDialog.setMessage("下载中。。。");
        progressDialog.show();
        RequestParams requestParams = new RequestParams(url);
        // Setting a save path makes the xUtils client write the response body to that file and
        // deliver it as a File in onSuccess.
        requestParams.setSaveFilePath(path);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                Log.d("leiwenjie", "onWaiting");
            }

            @Override
            public void onStarted() {
                Log.d("leiwenjie", "onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d("leiwenjie", "onLoading");
            }

            @Override
            public void onSuccess(File result) {
                Log.d("leiwenjie", "onSuccess");
                currentDialog.dismiss();
                // The toast shows the download folder, not the full file path.
                Toast.makeText(mActivity, "保存到" + getSDPath() + DOWNLOADPATH, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("leiwenjie", "onError");
                currentDialog.dismiss();
                Toast.makeText(mActivity, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Success, error and cancel each dismiss the dialog; onFinished does not, so each
                // new terminal callback must do the same.
                currentDialog.dismiss();
                Log.d("leiwenjie", "onCancelled");

            }

            @Override
            public void onFinished() {
                Log.d("leiwenjie", "onFinished");
            }
        });

    }

    @JavascriptInterface
    public void showWebViewErrorPage() {
        // Only ThingsCenterActivity reacts. It is handed a fixed URL together with false through
        // getServerResponse.
        if (mActivity instanceof ThingsCenterActivity) {
            ((ThingsCenterActivity) mActivity).getServerResponse("http://error.html", false);
            BaseApplication.LOGI("marico", "=showWebViewErrorPage=");
        }
    }

    @JavascriptInterface
    public String getSearchParam() {
        String param = null;
        // When the host is both a JsonWork and a HomePageAllActivity, the fragment's value below
        // replaces this one. The result is null when the host is neither.
        if (mActivity instanceof JsonWork) {
            param = ((JsonWork) mActivity).getSearchParam();
            BaseApplication.LOGI("marico", "getSearchParam = " + param);
        }

        if (mActivity instanceof HomePageAllActivity) {
            Fragment fm = ((HomePageAllActivity) mActivity).getThingsFragment();
            // Casts the home page's things fragment to ThingsCenterFragment to read its search
            // parameter.
            param = ((ThingsCenterFragment) fm).getSearchParam();
            BaseApplication.LOGI("marico", "getSearchParam = " + param);
        }

        return param;
    }

    @JavascriptInterface
    public void callMyDoAfterReapply(final String tabId) {
        BaseApplication.LOGI("marico", "=callMyDoAfterReapply=");
        if (mActivity instanceof MyDoActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // History is cleared before the tab switch, so goBack can no longer reach
                    // pages visited before the reapply.
                    mWebView.clearHistory();
                    ((MyDoActivity) mActivity).onTabChanged(tabId);
                }
            });
        }
    }

    @JavascriptInterface
    public void gobackOrFinish() {
        BaseApplication.LOGI("marico", "=gobackOrFinish=");
        BaseApplication.LOGE("Gao", "++++++++JS_back+++++++++++");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes back in the WebView while it has history; once none is left, the hosting
                // activity closes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });

    }

    @JavascriptInterface
    public void setTitleByH5(String jsonString) {

        BaseApplication.LOGV(TAG, "setTitleByH5");

        // The page sends a URL-encoded JSON array. It is decoded first, and if decoding fails
        // utf8String stays null and nothing else happens.
        String utf8String = null;
        if (jsonString != null) {
            try {
                utf8String = URLDecoder.decode(jsonString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BaseApplication.LOGV(TAG, "utf8String = " + utf8String);
            if (utf8String != null) {
                Gson gson = new Gson();
                // Gson parses the array into AreaFragmentTitleListData items, each carrying a fid
                // and a title.
                final ArrayList<AreaFragmentTitleListData> areaFragmentTitleList = gson.fromJson(utf8String, new TypeToken<List<AreaFragmentTitleListData>>() {}.getType());
                // The list is used only when the host is the home page activity; for any other
                // host the parsed list is dropped.
                if (areaFragmentTitleList != null && mActivity instanceof HomePageAllActivity) {
                    for (int i = 0; i < areaFragmentTitleList.size(); i++) {
                        BaseApplication.LOGV(TAG, " areaFragmentTitleList = " + areaFragmentTitleList.get(i).getFid());
                        BaseApplication.LOGV(TAG, " areaFragmentTitleList = " + areaFragmentTitleList.get(i).getTitle());
                    }

                    ((HomePageAllActivity) mActivity).getInformationFragment();

                    // 在弹出列表的最后面添加一个item 标明点击可以返回之前页面
                    AreaFragmentTitleListData lastData = new AreaFragmentTitleListData();
                    // The appended item uses fid "-1" so that it stands apart from the entries the
                    // page sent.
                    lastData.setFid("-1");
                    lastData.setTitle(mActivity.getResources().getString(R.string.area_page_title_popwin_last_data));

                    ((BaseApplication) (((HomePageAllActivity) mActivity).getApplication())).setAreaPopwinTitleList(areaFragmentTitleList);
                    ((BaseApplication) (((HomePageAllActivity) mActivity).getApplication())).getAreaPopwinTitleList().add(lastData);

                    // The header is updated on the UI thread. It shows the first entry's title,
                    // makes the title icon visible and makes the title bar clickable so it can
                    // open the list.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ((HomePageAllActivity) mActivity).getMiddleTextView().setText(areaFragmentTitleList.get(0).getTitle());
                            ((HomePageAllActivity) mActivity).getTitleIcon().setVisibility(View.VISIBLE);
                            ((HomePageAllActivity) mActivity).getTitleLayout().setClickable(true);
                        }
                    });
                }
            }
        }

    }

    @JavascriptInterface
    public void clearHistoryByH5() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a null WebView, since this runs later on the UI thread.
                if (mWebView != null) {
                    mWebView.clearHistory();
                }
            }
        });

    }

    @JavascriptInterface
    public void setAreaTitleByH5(final String title) {
        // Only AreaSecondPageActivity has a title for the page to set; other hosts ignore the
        // call.
        if (mActivity instanceof AreaSecondPageActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AreaSecondPageActivity) mActivity).getMiddleTextView().setText(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRefreshAreaPage(boolean isRefresh) {
        // This only stores a flag on the activity, so unlike the title setter it does not switch
        // to the UI thread.
        if (mActivity instanceof AreaSecondPageActivity) {
            BaseApplication.LOGV(TAG, "setRefreshAreaPage");
            ((AreaSecondPageActivity) mActivity).setIsNeedRefreshAreapage(isRefresh);
        }
    }

    @JavascriptInterface
    public String getBase64Secret(String orignString, boolean isDefaultKey) {
        BaseApplication.LOGI("marico", "=getBase64Secret=  isDefaultKey : " + isDefaultKey);

        // When isDefaultKey is false, the key comes from BaseApplication; when it is true,
        // Base64Coder.KEY is used. The input is encrypted with Base64Coder.encryptThreeDESECB and
        // returned to the page.
        String secret = null;
        if (isDefaultKey == false) {
            // 从app中获取 密钥
            secret = ((BaseApplication) mActivity.getApplication()).getSecretKey();
        } else {
            // 使用发布的密钥
            secret = Base64Coder.KEY;
        }
        try {
            orignString = Base64Coder.encryptThreeDESECB(orignString, secret);
        } catch (Exception e) {
            e.printStackTrace();
            // Any encryption failure returns null to the page instead of throwing into JavaScript.
            orignString = null;
        }
        return orignString;
    }

    /**
     * 询问是否进行人脸识别
     */
    @JavascriptInterface
    public void validPersonFace() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The positive button checks the login state. A logged-in user goes to
                // queryUserMsg, which looks up card data and may open the face check; anyone else
                // is sent to LoginActivity.
                AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(R.string.friend_tishi).setMessage("是否进行人脸识别").setPositiveButton(R.string.already_open_net_card, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //已登录则查询用户信息后跳转到人脸识别页面
                        BaseApplication application = (BaseApplication) mActivity.getApplication();
                        if (application.getLogin()) {
                            queryUserMsg();
                        } else {
                            Intent goLogin = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(goLogin);
                        }
                    }
                }).setNegativeButton(R.string.yet_open_net_card, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // evaluateJavascript exists only from KITKAT (API 19), so older devices
                        // call the page's toSkip through a javascript: URL instead. The callback
                        // ignores the returned value.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mWebView.loadUrl("javascript:toSkip()");
                        } else {
                            mWebView.evaluateJavascript("javascript:toSkip()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {


                                }
                            });
                        }
                    }
                }).create();
                dialog.show();
            }
        });


    }


    /**
     * 启动查看政策风格图像
     */
    @JavascriptInterface
    public void startPolicyStylePage(String domainId) {


        Intent intent = new Intent(mActivity, AreaPolicyStylePicActivity.class);
        // The page's domain id is passed under the "DOMAINID" key for AreaPolicyStylePicActivity
        // to read.
        intent.putExtra("DOMAINID", domainId);
        BaseApplication.LOGI("marico", "domainId : " + domainId);

        mActivity.startActivity(intent);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void callGreenRoad() {
        BaseApplication.LOGV(TAG, "=============callGreenRoad=========");
        // Finishes whatever activity hosts the page, with no type check; callMyUserinfoOneRoad and
        // callOneRoadHome below do the same.
        mActivity.finish();
    }

    /**
     * 跳转到我的建议页面
     */
    @JavascriptInterface
    public void callMysuggestion() {
        BaseApplication.LOGV(TAG, "=============callMysuggestion=========");
        Intent i = new Intent(mActivity, MySuggestionActivity.class);
        Log.i("Gaozy", "callMysuggestion");
        // The current page is finished after the start, so the suggestion page takes its place
        // instead of stacking on it.
        mActivity.startActivity(i);
        mActivity.finish();
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void callMyUserinfoOneRoad() {
        BaseApplication.LOGV(TAG, "=============callMyUserinfoOneRoad=========");
        mActivity.finish();
    }


    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void callOneRoadHome() {
        BaseApplication.LOGV(TAG, "=============callOneRoadHome=========");
        mActivity.finish();
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void callHomePage() {
        BaseApplication.LOGV(TAG, "=============callHome=========");
        // Only WebPageActivity hosts react: they open the home page and close themselves.
        if (mActivity instanceof WebPageActivity) {
            Intent i = new Intent(mActivity, HomePageAllActivity.class);
            Log.i("Gaozy", "callHome");
            mActivity.startActivity(i);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void isModifySuccess(boolean isModifySuccess) {
        Log.i("Gaozy", "h5调isModifySuccess");
        // Passes the page's result to WebPageActivity; other hosts ignore it.
        if (mActivity instanceof WebPageActivity) {
            ((WebPageActivity) mActivity).setModifyUserinfo(isModifySuccess);
        }
    }

    @JavascriptInterface
    public void PushTag(String tag, String pushindustry, String pushintersectiontag) {
        Log.i("Gaozy", "h5调了给native地区编号");
        Log.i("Gaozy", tag);
        Log.i("Gaozy", pushindustry);
        Log.i("Gaozy", pushintersectiontag);

        // The three tags are forwarded unchanged to WebPageActivity.setJpush; other hosts only log
        // them.
        if (mActivity instanceof WebPageActivity) {
            ((WebPageActivity) mActivity).setJpush(tag, pushindustry, pushintersectiontag);

        }
    }

    /**
     * Reuses the existing dialog when there is one. closeDialog sets the field to null, so the
     * next open creates a fresh dialog.
     */
    public void openDialog() {
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(mActivity);
        }
        progressDialog2.setMessage("正在获取用户信息...");
        progressDialog2.show();
    }

    public void closeDialog() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * Posts the user id as the raw request body and branches on the reply. An empty body or a
     * network error shows a network toast. Success with data stores the card fields and may open
     * the check page. Success without data shows the server message or a default toast, and
     * failure shows the server message.
     */
    private void queryUserMsg() {
        openDialog();
        final Gson gson = new Gson();
        final RequestParams params = new RequestParams(UrlList.getBaseURL() + "/czsfzhinfocontroller/getsfxx");
        final BaseApplication baseApplication = (BaseApplication) mActivity.getApplication();
        // The body is only the decimal text of BaseApplication's user id, for example "42".
        params.setBodyContent(String.valueOf(baseApplication.getUserId()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("getUserMsg() result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    CardUserMsgResponse baseResponse = gson.fromJson(result, CardUserMsgResponse.class);
                    // A null parse result shows no toast; the dialog is still closed below.
                    if (baseResponse != null) {
                        if (baseResponse.isSuccess()) {
                            if (baseResponse.getData() != null) {
                                CardUserMsgResponse.DataBean data = baseResponse.getData();
                                fid = data.getFid();
                                userName = data.getName();
                                cardNum = data.getSfzh();
                                startTime = data.getStarttime();
                                endTime = data.getEndtime();
                                sfsqgwz = data.getSfsqgwz();
                                level = data.getWzdj();

                                BaseApplication.setCardName(userName);
                                BaseApplication.setCardNum(cardNum);
                                // Only when the returned level equals the R.string.color_card text
                                // does the check page open, prefilled from the stored name and
                                // number; any other level shows a toast.
                                if (mActivity.getResources().getString(R.string.color_card).equals(level)) {
                                    //自动带入个人信息   不必再输入身份证号和姓名
                                    Intent intent = new Intent(mActivity, CheckPersonActivity.class);
                                    intent.putExtra("extra_button_name",
                                            mActivity.getResources().getString(R.string.verify_success));
                                    // Request code 2000 sends the check result back to the hosting
                                    // activity's onActivityResult.
                                    mActivity.startActivityForResult(intent, 2000);
                                } else {
                                    ToastUtils.showShort("您不是彩色网证用户");
                                }
                            } else {
                                if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                                    ToastUtils.showShort(baseResponse.getMessage());
                                } else {
                                    ToastUtils.showShort("该用户尚未申请过网证");

                                }
                            }
                        } else {
                            //查询失败，提示服务端消息
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }
                    // Closed after all the parsing branches above, whichever of them ran.
                    closeDialog();
                } else {
                    closeDialog();
                    //网络返回无数据  提示信息
                    ToastUtils.showShort(mActivity.getResources().getString(R.string.toast_network_response_error));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                ToastUtils.showShort(mActivity.getResources().getString(R.string.toast_network_response_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancelling closes the dialog too. onFinished is left empty because every other
                // outcome closes it itself.
                closeDialog();

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
