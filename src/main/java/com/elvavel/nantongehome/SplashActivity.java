/*
 * Runs the splash screen, which either waits about one second or first logs in again with the
 * saved credentials, then opens the home screen or, for a push launch, a web page. onCreate
 * configures UrlList and starts a shared one-second timer through flashDelete, or calls autoLogin
 * when a password was saved and the app is not yet logged in. The login travels through the
 * inherited request hooks: postRequest builds and sends it, and onReceiveResponse stores the
 * session, user data, push tags and cookie. Success and every error hook then call startHomeDelay,
 * so the next screen opens only after the rest of the one second since onCreate. The handler
 * message is the only thing that leaves the screen, and a back press stops it.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.CryptoUtil;
import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.elvavel.nantongehome.datautil.InitData;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.LoginRequest;
import com.elvavel.nantongehome.httputil.LoginResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint({"NewApi", "HandlerLeak"})
public class SplashActivity extends BaseNoBottomActivity {
    private static final String TAG = "SplashActivity";
    private final String PREFERENCE_FILE_NAME = "PasswordFile";
    private final String PREFERENCE_KEY_IS_SAVE_PASSWORD = "savepasswordcb";
    private final String PREFERENCE_KEY_USER_NAME = "username";
    private final String PREFERENCE_KEY_USER_PASSWORD = "password";
    private int MESSAGE_FINISH_TIMER = 0xf1;
    private boolean isPostRequestError = false;// log请求是否出错
    private boolean isConnectTimeout = false;// log请求链接服务器是否超时
    private boolean isErrorResponse = false;// log回应状态是否是错误
    private boolean isOnReceiveResponse = false;// log请求是否正常接收
    private boolean isTimeout = false;
    private boolean isBackPress = false;
    private final int SPLASH_TIMEOUT = 1000;
    private ContentResolver cr;
    private int ispush = 0;
    private boolean isnotify = false;
    private String url;
    /**
     * 保存上次登录信息
     */
    private SharedPreferences mLoginSettingSP;

    private static long mLastClickTime;
    // Each splash path ends here: the timer message marks the timeout, clears any duplicate
    // pending timer messages, and hands over to startHomeAcitivity.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_FINISH_TIMER) {
                isTimeout = true;
                mHandler.removeMessages(MESSAGE_FINISH_TIMER);
                startHomeAcitivity();
            }

        }
    };


    // Does nothing once back was pressed, so the user who already left is not thrown into the next
    // screen. ispush 1 opens WebPageActivity with the pushed url and either the isNotify or the
    // isJpush flag, as the launch intent said; any other value opens HomePageAllActivity. The
    // splash always finishes after starting the next screen.
    private void startHomeAcitivity() {

        if (!isBackPress) {
            if (ispush == 1) {
                Intent intent = new Intent(SplashActivity.this, WebPageActivity.class);
                if(isnotify){
                    intent.putExtra("isNotify", true);
                }else {
                    intent.putExtra("isJpush", true);
                }
                intent.putExtra("url", url);
                startActivity(intent);

            } else {
                Intent intent = new Intent(SplashActivity.this, HomePageAllActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        setContentView(R.layout.splash_layout);
        cr = this.getContentResolver();

        // These three extras come from the launching intent and decide, in startHomeAcitivity,
        // whether a web page or the home page is shown.
        ispush = getIntent().getIntExtra("ispush", 0);// 极光推送传来的ispush

        isnotify = getIntent().getBooleanExtra("isNotify", false);
        url = getIntent().getStringExtra("url");

        BaseApplication app = getApp();
        // Server addresses are copied from the application into UrlList before any request, so the
        // auto-login below already uses them.
        UrlList.setServer(app.getServerIP());
        UrlList.setPort(app.getServerPort());
        UrlList.setFileServer(app.getFileServerIP());
        UrlList.setFileServerPort(app.getFileServerPort());
        UrlList.setmOurServerName(app.getNtServerIP());
        UrlList.setmOurServerPort(app.getNtServerPort());

        // Inherited flag, cleared before the login request is sent.
        mNeedShowProgressDialog = false;
        mLoginSettingSP = getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        // Marks the start of the splash so startHomeDelay can subtract the time the login took.
        mLastClickTime = System.currentTimeMillis();
        boolean mIsSavePassword = mLoginSettingSP.getBoolean(
                PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
        // Auto-login only when the user chose to save the password and the application is not
        // already logged in (setUserInfo sets that flag); in every other case the plain one-second
        // timer runs.
        if (mIsSavePassword) {
            BaseApplication.LOGI("wptest", "login : " + getApp().getLogin());
            if (!getApp().getLogin()) {
                autoLogin();
            } else {
                flashDelete(SPLASH_TIMEOUT);
            }
        } else {
            flashDelete(SPLASH_TIMEOUT);
        }
        // Started on every launch, whichever login path was taken.
        startService(new Intent(this, UpdateHomeItemService.class));
    }

    private void autoLogin() {
        sendRequest();
    }

    // Schedules the leave-timer for whatever is left of SPLASH_TIMEOUT since onCreate. Example: a
    // login that took 300 ms leaves 1000 - 300 = 700 ms; one that took 1500 ms gives a negative
    // rest, so the message is sent with a delay of 0.
    private void startHomeDelay() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - mLastClickTime;
        BaseApplication.LOGV(TAG, "onPostRequestError = currentTime:"
                + currentTime);
        BaseApplication.LOGV(TAG, "onPostRequestError = time:" + time);
        if (SPLASH_TIMEOUT - time <= 0) {
            flashDelete(0);
        } else {
            flashDelete(SPLASH_TIMEOUT - time);
        }
    }

    @Override
    protected void onPostRequestError(Throwable ex) {
        super.onPostRequestError(ex);
        startHomeDelay();
    }

    @Override
    protected void onErrorResponse(Result rhd) {
        super.onErrorResponse(rhd);
        startHomeDelay();
    }

    @Override
    protected void postRequest() throws Throwable {
        // Both values default to an empty string when nothing was saved.
        String loginName = mLoginSettingSP.getString(
                PREFERENCE_KEY_USER_NAME, "");
        String cryptoLoginPassword = mLoginSettingSP.getString(PREFERENCE_KEY_USER_PASSWORD, "");
        String loginPassword = cryptoLoginPassword;
        // If decrypting the stored password throws, the stored string is used unchanged as the
        // password.
        try {
            loginPassword = CryptoUtil.Decrypt(cryptoLoginPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The password is then 3DES-ECB encrypted with Base64Coder's key before it is sent.
        String password = Base64Coder.encryptThreeDESECB(loginPassword, Base64Coder.KEY);
        // The Processor is built with the application's current session id.
        Processor proc = new Processor(getApp().getSSID());
        LoginRequest request = new LoginRequest();

        request.setUseraccount(loginName);
        request.setPassword(password);

        BaseApplication.LOGI("NANTONGEHOME", "postRequest : proc.userLogin");
        LoginResponse response = proc.userLogin(request, loginName, password);

        BaseApplication.LOGI("NANTONGEHOME", "postRequest : " + loginName);
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response.toString());
        // 请求成功通用处理
        receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
    }

    @Override
    protected void onReceiveResponse(Object result) {
        LoginResponse response = (LoginResponse) result;
        UserInfo info = response.getUserinfo();

        getApp().setSSID(response.getSessionid());

        // 设置个人信息
        setUserInfo(info);

        // 更新桌面信息和info
        updateOptionsHomeItem(info);
        // The numeric user id becomes the push alias.
        String userid = Integer.toString(info.getUserid());

        // 设置jpush 别名和标签
        JPushInterface.resumePush(this);
        // pushgroups is always added; the other three tags only when they are non-null and
        // non-empty. As a HashSet, equal values collapse, so if pushtag equals pushgroups the set
        // holds one entry.
        Set<String> tags = new HashSet<String>();
        tags.add(info.getPushgroups());
        if(info.getPushtag()!=null&&!info.getPushtag().equals("")) {
            tags.add(info.getPushtag());
        }
        if(info.getPushindustry()!=null&&!info.getPushindustry().equals("")) {
            tags.add(info.getPushindustry());
        }
        if(info.getPushintersectiontag()!=null&&!info.getPushintersectiontag().equals("")) {
            tags.add(info.getPushintersectiontag());
        }
        JPushInterface.setAliasAndTags(SplashActivity.this, userid,
                tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tagSet) {
                        // Only a response code of 0 is logged; other codes are ignored.
                        if (responseCode == 0) {
                            BaseApplication.LOGE("pushdev", "南通极光推送自动登录成功设置tag===" + tagSet.toString());
                        }
                    }
                });

        // 会话管理器
        String JSESSIONID = "JSESSIONID=" + getApp().getSSID();
        FableCookieManager cookieManager = new FableCookieManager(this);
        cookieManager.setCookie(JSESSIONID);

        //启动事务提醒服务
        startService(new Intent(this, BusinessCountService.class));
        getApp().setIsBusinessCountServiceStarted(true);
        // Even on success the home screen waits for the rest of the splash time.
        startHomeDelay();

    }

    /**
     * 登陆成功后更新桌面上的可选项
     */
    private void updateOptionsHomeItem(UserInfo userInfo) {
        // 先判断用户身份，根据用户类型将隐藏显示的数据处理

        if (userInfo.getUsertype() == 0) {
            String where = "visiabletype" + "=" + "1";
            int count = cr.delete(HomeItemProviderContent.CONTENT_URI, where, null);
            BaseApplication.LOGI(TAG, "count : " + count);
            startService(new Intent(this, HideHomeItemService.class));
        } else {
            // 本地已有可选项就不用添加了，否则添加默认可选项
            String[] projection = new String[]{
                    "nativeid",
            };
            String where = "visiabletype" + "=" + "1";
            Cursor cursor = null;
            try {
                cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, where, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("nativeid"));
                    BaseApplication.LOGI(TAG, "id : " + id);
                    // Closed and nulled here so the finally block does not close it again; finally
                    // covers the other branches and exceptions.
                    cursor.close();
                    cursor = null;
                } else {
                    addOptionsData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    // Inserts one row per optional native app from InitData. Names come from string resources and
    // both icons are PNG bytes made from drawables. URL, template and process fields stay null,
    // isSelect and needVerify are 0, and visiabletype is 1, which is what updateOptionsHomeItem
    // looks for.
    private void addOptionsData() {
        // add data
        InitData initData = new InitData();
        ArrayList<HomeItemNativeApp> dataList = initData.getOptionsNativeAPPList();
        for (HomeItemNativeApp item : dataList) {
            String fid = null;
            String shortName = getResources().getString(item.getShorttName());
            String longName = getResources().getString(item.getLongName());
            String typeName = getResources().getString(item.getTypeName());
            String smallIconUrl = null;
            String bigIconUrl = null;
            String phoneTemplateKey = null;
            String processIds = null;
            String name = null;
            int isSelect = 0;
            int needVerify = 0;
            int haveSmallIcon = 1;
            byte[] smallIcon = bitmap2Bytes(item.getSmallDrawableId());
            int haveBigIcon = 1;
            byte[] bigIcon = bitmap2Bytes(item.getBigDrawableID());
            String nativeId = String.valueOf(item.getNativeAppId());
            BaseApplication.LOGI(TAG, "nativeId : " + nativeId);
            String target = item.getTargetClass();
            int visiableType = 1;
            add(fid, shortName, longName, typeName, smallIconUrl, bigIconUrl, phoneTemplateKey, processIds,
                    name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon,
                    nativeId, target, visiableType);
        }
    }

    // Decodes a drawable resource and encodes it as PNG; PNG is lossless, so the quality value 100
    // has no effect.
    private byte[] bitmap2Bytes(int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), resId);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    // Maps each argument onto its provider column and inserts one row; synchronized on this
    // activity.
    public synchronized void add(String fid, String shortName, String longName, String typeName, String smallIconUrl,
                                 String bigIconUrl, String phoneTemplateKey, String processId, String name,
                                 int isSelect, int needVerify, int haveSmallIcon, byte[] smallIcon, int haveBigIcon,
                                 byte[] bigIcon, String nativeId, String target, int visiableType) {

        ContentValues values = new ContentValues();

        values.put("fid", fid);
        values.put("shortname", shortName);
        values.put("businessname", longName);
        values.put("businesstypename", typeName);
        values.put("phonegreyimgurl", smallIconUrl);
        values.put("phoneimgurl", bigIconUrl);
        values.put("phonetemplatekey", phoneTemplateKey);
        values.put("processid", processId);
        values.put("name", name);
        values.put("isselect", isSelect);
        values.put("needverify", needVerify);
        values.put("havesmallicon", haveSmallIcon);
        values.put("smallicon", smallIcon);
        values.put("havebigicon", haveBigIcon);
        values.put("bigicon", bigIcon);
        values.put("nativeid", nativeId);
        values.put("target", target);
        values.put("visiabletype", visiableType);

        cr.insert(HomeItemProviderContent.CONTENT_URI, values);
    }

    // Copies the login result into the application; setLogin(true) is what makes a later onCreate
    // skip auto-login.
    private void setUserInfo(UserInfo info) {
        // 个人信息
        getApp().setUserId(info.getUserid());
        getApp().setLogin(true);
        getApp().setSecretKey(info.getSecretkey());
        getApp().setUserType(info.getUsertype());
        getApp().setmUserName(info.getUsername());
        getApp().setHasModifyInfo(info.isIsfwry());
        getApp().setPoliceleader(info.isIsleader());
        getApp().setPushGroup(info.getPushgroups());
        getApp().setIskzqy(info.isIskzqy());
        BaseApplication.setmUseraccount(info.getUseraccount());
    }

    @Override
    public void onBackPressed() {
        // Must be set before the activity finishes, so a timer message still pending cannot open
        // the next screen.
        isBackPress = true;
        super.onBackPressed();
    }

    private void flashDelete(long time) {
        mHandler.sendEmptyMessageDelayed(MESSAGE_FINISH_TIMER, time);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState) {
        // No view is inflated here; the layout is set directly with setContentView in onCreate.
        return null;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView,
                                TextView middleTextView, ImageView rightImageView) {

    }

    @Override
    protected void onConnectTimeout() {
        // Like the other error hooks, a timeout still leads on to the home screen through
        // startHomeDelay.
        isConnectTimeout = true;
        super.onConnectTimeout();
        startHomeDelay();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush gets the activity's resume and pause calls so it can follow the lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
