/*
 * Shows the signed-in user's network identity card and moves them to the right screen for its
 * state. On creation it posts the user id, stores the returned card fields both here and in the
 * application object, and fills the name, number and validity labels. The apply flag and card
 * level then pick a route: a redirect to an apply or scan screen, the upgrade prompt, or, for the
 * colour-card level, the chain getSingal to validMessage to showPic. That chain fetches a cipher
 * text, checks it with the identity service, then decodes two stored card photos on a pool thread.
 * The decoded photos reach the views through the main-thread handler. Picker and sub-activity
 * results return through onActivityResult by request code, and onDestroy clears pending messages,
 * recycles the bitmaps and stops the pool.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.elvavel.nantongehome.httputil.BaseOutResponse;
import com.elvavel.nantongehome.httputil.CardUserMsgResponse;
import com.elvavel.nantongehome.httputil.HttpUtils;
import com.elvavel.nantongehome.httputil.RequestYanzheng;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.subutil.util.ThreadPoolUtils;
import com.elvavel.nantongehome.util.SelectPicPopupWindow;
import com.ffcs.idcard.api.IdentityResp;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Overrides the inflateContentView and initTitleBar hooks of BaseNoBottomActivity and uses its
 * getApp() to publish card fields to the shared application object.
 */
public class NetCertificateActivity extends BaseNoBottomActivity {

    /**
     * Request code for YanzhengMaActivity; a RESULT_OK for it opens TakePhotoActivity in
     * verification mode and closes this screen.
     */
    private static final int REQUEST_YANZHEGNMA = 0x11;
    /**
     * Request code for ApplyCardRemindActivity; onActivityResult closes this screen for every
     * result, and on RESULT_OK it first opens CardApplyHomeActivity.
     */
    private static final int REQUEST_ACCEPT = 0x13;
    /**
     * Handler message sent once per picked image from onActivityResult; the handler then decodes
     * the file at path into the side chosen by isFornt.
     */
    private static final int GET_PIC_SUCCESS = 0x31;
    /**
     * Sent by the showPic worker when the front file cannot be decoded; the handler shows a
     * placeholder and re-enables the view.
     */
    private static final int SHOW_FRONT_NO_PIC = 0x32;
    private static final int SHOW_VERSON_NO_PIC = 0x33;
    private static final int REQUEST_TAKE_PHOTO = 0x91;
    /**
     * Worker pool used only by showPic to decode the two card bitmaps off the main thread;
     * onDestroy shuts it down.
     */
    private ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(0, 2);
    /**
     * The card fields below are filled by queryUserMsg; getSingal sends cardNum and userName, and
     * requestYanZhegnMa sends fid.
     */
    private String cardNum = "";
    private String userName = "";
    private String fid = "";
    private String startTime = "";
    private String endTime = "";
    private String level = "";

    /**
     * Written on the pool thread before its SHOW_FRONT_PIC message is posted, read by the handler
     * on the main thread, and recycled in onDestroy.
     */
    private Bitmap frontBitmap;
    private Bitmap versonBitmap;
    private boolean showCardPic = false;
    private TextView tvApply;
    private TextView tvZiXun;
    private TextView tvName;
    private TextView tvCardNum;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private ImageView frontImageview;
    private ImageView versonImageview;
    private ProgressDialog progressDialog;
    private RelativeLayout rlTimeShow;
    private View rl_apply_card_show;
    private View ln_show_yanzheng;
    /**
     * Display form of startTime built by createTime, with year, month and day markers inserted.
     */
    private String startTimeWithYear;
    private String endTimeWithYear;
    /**
     * Handler messages posted by showPic when a decode returns a bitmap.
     */
    private final int SHOW_FRONT_PIC = 0x79;
    private final int SHOW_VERSO_PIC = 0x81;
    /**
     * Side markers kept in isFornt, so the shared picker result code 188 knows which image view
     * and preference key to use.
     */
    private static final int FORNT = 0;
    private static final int VERSO = 1;
    /**
     * Set from an intent extra; for a colour-card user it chooses between running the verification
     * chain here and sending the user to CheckPersonActivity.
     */
    private boolean isSaomiaoSuccess = false;
    private View rootView;
    private View progress;
    private LinearLayout ln_iv_show;
    /**
     * Set only in the colour-card branch when no card picture was requested; it keeps the spinner
     * up while getSingal and validMessage run. Once set, it stays true for the activity's life.
     */
    private boolean isLvUp = false;
    private boolean show_card_pic = false;
    private final int REQUEST_TO_LV = 0x12;
    public static final String EXTRAS_TAKE_PHOTO ="extras_take_photo";
    /**
     * Passed to the picker as its preselection and replaced by each picker result, so the last
     * picked image is preselected next time.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private SelectPicPopupWindow picPopupWindow;
    /**
     * Compressed file path of the most recently picked image, read by the GET_PIC_SUCCESS handler
     * case.
     */
    private String path;
    private int isFornt = FORNT;
    /**
     * Bundle keys used by onSaveInstanceState and onCreate for the four card strings.
     */
    private final String EXTRAS_CARDNAME = "extras_cardname";
    private final String EXTRAS_CARDNUB = "extras_cardnub";
    private final String EXTRAS_CARDSTARTTIME = "extras_cardstarttime";
    private final String EXTRAS_CARDENDTIME = "extras_cardendtime";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity shows the saved strings at once instead of waiting for the server.
        if (savedInstanceState != null){
            userName = savedInstanceState.getString(EXTRAS_CARDNAME);
            cardNum = savedInstanceState.getString(EXTRAS_CARDNUB);
            startTime = savedInstanceState.getString(EXTRAS_CARDSTARTTIME);
            endTime = savedInstanceState.getString(EXTRAS_CARDENDTIME);
            tvName.setText(userName);
            tvCardNum.setText(cardNum);
            tvStartTime.setText(startTime);
            tvEndTime.setText(endTime);
        }
        // Runs on every creation, restored or not, so the server reply overwrites the restored
        // values when it arrives.
        queryUserMsg();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four card strings read back in onCreate; the formatted date fields are not
        // saved.
        super.onSaveInstanceState(outState);
        outState.putString(EXTRAS_CARDNAME,userName);
        outState.putString(EXTRAS_CARDNUB,cardNum);
        outState.putString(EXTRAS_CARDSTARTTIME,startTime);
        outState.putString(EXTRAS_CARDENDTIME,endTime);
    }

    /**
     * Posts a fixed sample identity to the encryption endpoint and only logs the reply. The error,
     * cancel and finish callbacks do nothing.
     */
    public void test(){
        String url = "http://203.0.113.45:15082/com.fable.nt.phone/czsfzhinfocontroller/getencrypt";

        RequestParams requestParams = HttpUtils.getInstance().requestEncryptData("110101199001011234",
                "测试用户", "20100816", "20200816", url, true);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the user id as the raw request body to getsfxx and routes the user from the parsed
     * CardUserMsgResponse. An empty body or a failed call reveals the content with a network-error
     * toast. A reply flagged unsuccessful reveals the content and toasts the server message. A
     * successful reply without data goes to an apply screen. A successful reply with data fills
     * the fields and branches on the apply flag and the card level.
     */
    private void queryUserMsg() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams(UrlList.getBaseURL() + "/czsfzhinfocontroller/getsfxx");
        params.setBodyContent(String.valueOf(getApp().getUserId()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("getUserMsg() result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Any parse result that is not null goes on; a null result leaves the views as
                    // they are, with no toast.
                    CardUserMsgResponse baseResponse = gson.fromJson(result, CardUserMsgResponse.class);
                    if (baseResponse != null) {
                        if (baseResponse.isSuccess()) {
                            if (baseResponse.getData() != null) {
                                CardUserMsgResponse.DataBean data = baseResponse.getData();
                                fid = data.getFid();
                                userName = data.getName();
                                cardNum = data.getSfzh();

                                startTime = data.getStarttime();
                                endTime = data.getEndtime();
                                final String sfsqgwz = data.getSfsqgwz();
                                level = data.getWzdj();
                                // Copies every card field into the application object, so later
                                // screens can read them without another request.
                                getApp().setFid(data.getFid());
                                getApp().setCardName(userName);
                                getApp().setCardNum(cardNum);
                                getApp().setStartTime(startTime);
                                getApp().setEndTime(endTime);
                                getApp().setSfsqgwz(sfsqgwz);
                                getApp().setWzdj(level);
                                // Example: the input "12345678" becomes "1234年56月78日", with
                                // markers inserted after index 3, 5 and 7.
                                startTimeWithYear = createTime(startTime.toCharArray());
                                endTimeWithYear = createTime(endTime.toCharArray());
                                // Any value other than "0" toasts and opens
                                // ApplyCardRemindActivity. The code still fills the labels below,
                                // and the result handler later closes this screen.
                                if (!sfsqgwz.equals("0")) {
                                    ToastUtils.showShort(getResources().getString(R.string.yet_apply_net_card));
                                    startActivityForResult(new Intent(NetCertificateActivity.this, ApplyCardRemindActivity.class), REQUEST_ACCEPT);
                                }
                                    tvName.setText(userName.trim());
                                    tvCardNum.setText(cardNum);
                                    tvStartTime.setText(startTimeWithYear + getResources().getString(R.string.time_to_time));
                                    tvEndTime.setText(endTimeWithYear);
                                    // The server level must match the colour_card string resource
                                    // exactly; any other level shows the apply-upgrade section
                                    // instead.
                                    if (level.equals(getResources().getString(R.string.color_card))) {
                                        rl_apply_card_show.setVisibility(View.GONE);
                                        // When the intent asked for the card picture, verification
                                        // is skipped and showPic runs directly.
                                        if (!show_card_pic){
                                            isLvUp = true;
                                            // After a successful scan the cipher-text request
                                            // starts. Otherwise the user goes to
                                            // CheckPersonActivity with a button label extra, and
                                            // this screen closes.
                                            if (isSaomiaoSuccess) {
                                                getSingal();
                                            } else {
                                                Intent intent2 = new Intent(NetCertificateActivity.this, CheckPersonActivity.class);
                                                intent2.putExtra("extra_button_name", getResources().getString(R.string.scan_success));
                                                startActivity(intent2);
                                                finish();
                                            }
                                    } else {
                                            showPic();
                                        }
                                } else {
                                    rl_apply_card_show.setVisibility(View.VISIBLE);
                                }
                                // While isLvUp is true the spinner stays up; getSingal or
                                // validMessage hide it when the chain ends or fails.
                                if (isLvUp) {
                                    progress.setVisibility(View.VISIBLE);
                                    rootView.setVisibility(View.GONE);
                                } else {
                                    progress.setVisibility(View.GONE);
                                    rootView.setVisibility(View.VISIBLE);
                                }
                    } else {
                                    if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                                        ToastUtils.showShort(baseResponse.getMessage());
                                        startActivity(new Intent(NetCertificateActivity.this, CardApplyHomeActivity.class));
                                        finish();
                                    } else {
                                        ToastUtils.showShort(getResources().getString(R.string.yet_apply_net_card));
                                        startActivityForResult(new Intent(NetCertificateActivity.this, ApplyCardRemindActivity.class), REQUEST_ACCEPT);
                                    }
                                }
                        } else {
                            progress.setVisibility(View.GONE);
                            rootView.setVisibility(View.VISIBLE);
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    rootView.setVisibility(View.VISIBLE);
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progress.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progress.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_net_certificate, container, false);
        rootView = view.findViewById(R.id.view);
        progress = view.findViewById(R.id.progress);
        ln_iv_show = (LinearLayout) view.findViewById(R.id.ln_iv_show);
        rl_apply_card_show = view.findViewById(R.id.rl_apply_card_show);
        ln_show_yanzheng = view.findViewById(R.id.ln_show_yanzheng);
        Intent intent = getIntent();
        if (intent != null) {
            isSaomiaoSuccess = intent.getBooleanExtra("extra_saomiao_success", false);
            // The extra key ends with a space; a sender must use this exact string, or the flag
            // stays false.
            show_card_pic = intent.getBooleanExtra("show_card_pic ", false);
        }
        tvApply = (TextView) view.findViewById(R.id.tv_apply);
        tvZiXun = (TextView) view.findViewById(R.id.tv_yanzhengma);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCardNum = (TextView) view.findViewById(R.id.tv_card_number);
        tvStartTime = (TextView) view.findViewById(R.id.date_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.date_end_time);
        frontImageview = (ImageView) view.findViewById(R.id.iv_front_pic);//正面
        versonImageview = (ImageView) view.findViewById(R.id.iv_verson_pic);//反面
        rlTimeShow = (RelativeLayout) view.findViewById(R.id.time_show);
        frontImageview.setOnClickListener(mOnclickListener);
        versonImageview.setOnClickListener(mOnclickListener);
        tvApply.setOnClickListener(mOnclickListener);
        tvZiXun.setOnClickListener(mOnclickListener);
        return view;
    }

    /**
     * 转换为yyyy年mm月dd日
     */
    private String createTime(char[] chars){
        StringBuffer stringBuffer = new StringBuffer();
        // Copies each char and adds a marker after index 3, 5 and 7. Input shorter than eight
        // chars gets only the markers it reaches, so "1234" becomes "1234年".
        for (int i=0; i<chars.length; i++){
            stringBuffer.append(chars[i]);
            if (i==3){
                stringBuffer.append("年");
            }
            if (i==5){
                stringBuffer.append("月");
            }
            if (i==7){
                stringBuffer.append("日");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Checks a cipher text against the identity service. The host and port come from the
     * configuration preferences, with built-in defaults. Code "0" goes on to showPic. Any other
     * code toasts the service error and closes the screen, as does a null parse or a transport
     * error.
     */
    private void validMessage(String cipherText){
        String url = "http://" + BaseApplication.getConfSettingSP().getString("ip", "fast.chinactid.cn") + ":"
                + BaseApplication.getConfSettingSP().getString("port", "8283") + "/core/api/checkIdcardBaseFace";
        RequestParams parms = HttpUtils.getInstance().requestWithEncryptyData(cipherText, url);

        LogUtils.d("identity() parms:" + parms);
        final Gson gson = new Gson();

        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("validMessage result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    IdentityResp identityResp = gson.fromJson(result, IdentityResp.class);
                    if (identityResp != null) {
                        // The code is compared as the string "0", so only that exact value counts
                        // as a pass.
                        if (identityResp.getCode().equals("0")) {
                            showPic();
                        } else {
                            ToastUtils.showShort(identityResp.getErr());
                            finish();
                        }
                    } else {
                        ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                        finish();
                    }
                }
                // Runs for every success callback, even an empty body, so the spinner shown for
                // the colour-card path is always hidden here.
                rootView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application's resources for the toast text, then reveals the content
                // and closes the screen.
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                rootView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取密文
     */
    private void getSingal() {
        // Sends cardNum and userName with empty start and end dates. Only a successful reply with
        // a non-empty data string goes on to validMessage, which then owns hiding the spinner.
        String url = UrlList.getBaseURL() + "/czsfzhinfocontroller/getencrypt";
        RequestParams requestParams = HttpUtils.getInstance().requestEncryptData(cardNum, userName, "", "", url, true);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseOutResponse baseOutResponse = gson.fromJson(result, BaseOutResponse.class);
                    if (baseOutResponse != null) {
                        if (baseOutResponse.isSuccess()) {
                            if (!TextUtils.isEmpty(baseOutResponse.getData())) {
                                validMessage(baseOutResponse.getData());
                            }
                        } else {
                            // A reply flagged unsuccessful, a null parse or an empty body each
                            // reveal the content and show the network-error toast.
                            rootView.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                        }
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                    }
                } else {
                    rootView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                rootView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 展示图片
     */
    private void showPic() {
        // Both files must exist for the photo panel to show; if either is missing, the
        // verification panel shows instead.
        final String fromtBitmapPath = UrlList.FRONT_PIC_PATH;
        final String versonBitmapPath = UrlList.VERSON_PIC_PAHT;
        File frontFile = new File(fromtBitmapPath);
        File versonFile = new File(versonBitmapPath);
        if (frontFile.exists() && versonFile.exists()) {
            ln_iv_show.setVisibility(View.VISIBLE);
            ln_show_yanzheng.setVisibility(View.GONE);
            rl_apply_card_show.setVisibility(View.GONE);
            // Decoding runs on the pool. Each bitmap field is assigned before its message is
            // posted, so the handler sees the new value.
            threadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Front and back are decoded one after the other, and each sends exactly one
                    // message: the show message or the placeholder message.
                    frontBitmap = BitmapFactory.decodeFile(fromtBitmapPath);
                    if (frontBitmap != null) {
                        handler.sendEmptyMessage(SHOW_FRONT_PIC);
                    } else {
                        handler.sendEmptyMessage(SHOW_FRONT_NO_PIC);
                    }

                    versonBitmap = BitmapFactory.decodeFile(versonBitmapPath);
                    if (versonBitmap != null) {
                        handler.sendEmptyMessage(SHOW_VERSO_PIC);
                    } else {
                        handler.sendEmptyMessage(SHOW_VERSON_NO_PIC);
                    }
                }
            });
        } else {
            // The toast about possibly changed phones appears only when the user arrived after a
            // successful scan.
            if (isSaomiaoSuccess) {
                ToastUtils.showShort("请确认是否更换手机导致照片信息丢失，是否重新申请");
            }
            ln_show_yanzheng.setVisibility(View.VISIBLE);
            rl_apply_card_show.setVisibility(View.GONE);
            ln_iv_show.setVisibility(View.GONE);
        }

    }

    //姓名中间用*遮盖
    private String disName(String name) {
        // Keeps the first and last char and replaces the middle with one "*", so "ABCD" becomes
        // "A*D". For two chars the middle is empty, and replaceFirst with an empty pattern inserts
        // "*" at the front, so "AB" becomes "*AB". Names of zero or one char return "". The middle
        // is used as a regular expression.
        char[] r = name.toCharArray();
        String realName = "";
        if (r.length == 2) {

            realName = name.replaceFirst(name.substring(1, r.length - 1), "*");
        }
        if (r.length > 2) {
            realName = name.replaceFirst(name.substring(1, r.length - 1), "*");
        }
        return realName;
    }

    //将身份证号第4到第12位遮盖
    private String disCard(String cardNum) {
        char[] m = cardNum.toCharArray();
        // Masks indices 3 to 11, so an 18-char number keeps 3 leading and 6 trailing chars:
        // "123456789012345678" becomes "123*********345678".
        for (int i = 0; i < m.length; i++) {
            if (i > 2 && i < 12) {
                m[i] = '*';
            }
        }
        return String.valueOf(m);
    }

    //校验验证码dialog
    private void dialogShow2() {
        // Shows a code-entry dialog with a custom layout. Only an 8-char entry opens the progress
        // dialog and sends requestYanZhegnMa; any other entry shows a toast. The dialog closes
        // after every press of the confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_valild_dialog, null);
        final EditText content = (EditText) v.findViewById(R.id.message);
        TextView btn_sure = (TextView) v.findViewById(R.id.tv_finish);
        TextView btn_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        final Dialog dialog = builder.create();
        dialog.show();
        // Set after show() so the dialog's window content is replaced by the inflated layout.
        dialog.getWindow().setContentView(v);
        //让输入框可以弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = content.getText().toString();
                if (TextUtils.isEmpty(psd) || psd.length() != 8) {
                    ToastUtils.showShort("请输入正确的验证码");
                } else {
                    //发送网络请求
                    openDialog();
                    requestYanZhegnMa(psd);
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void requestYanZhegnMa(String psd) {
        // Posts fid and the entered code as a JSON body to checkrandom, with the host and port
        // taken from the configuration preferences. On success it shows the photo panel and hides
        // the verification and apply sections. Failures show a network-error toast.
        final Gson gson = new Gson();
        String url = "http://" + BaseApplication.getConfSettingSP().getString("ip", "203.0.113.178") + ":"
                + BaseApplication.getConfSettingSP().getString("port", "16081") + "/czsfzhinfocontroller/checkrandom";
        RequestParams params = new RequestParams(url);
        RequestYanzheng requestYanzheng = new RequestYanzheng();
        requestYanzheng.setFid(fid);
        requestYanzheng.setNum(psd);
        // Marks the body as JSON before it is set, so the Gson string goes out as JSON content.
        params.setAsJsonContent(true);
        params.setBodyContent(gson.toJson(requestYanzheng));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                if (!TextUtils.isEmpty(s)) {
                    BaseOutResponse baseOutResponse = gson.fromJson(s, BaseOutResponse.class);
                    if (baseOutResponse != null) {
                        if (baseOutResponse.isSuccess()) {
                            ToastUtils.showShort("验证通过");
                            ln_iv_show.setVisibility(View.VISIBLE);
                            ln_show_yanzheng.setVisibility(View.GONE);
                            rl_apply_card_show.setVisibility(View.GONE);
                        } else {
                            String message = baseOutResponse.getMessage();
                        }
                    } else {
                        ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                    }
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        // Sets the title and makes the back image close this screen.
        middleTextView.setText(R.string.mine_net_card);
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages first, so no pending photo message touches views or
        // bitmaps after teardown.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Releases the decoded bitmaps' pixel memory; the views must not draw them after this.
        if (frontBitmap != null) {
            frontBitmap.recycle();
        }
        if (versonBitmap != null) {
            versonBitmap.recycle();
        }
        if (!threadPoolUtils.isShutDown()) {
            threadPoolUtils.shutDown();
        }
    }

    public void openDialog() {
        // Reuses one ProgressDialog while it exists; closeDialog clears the field, so the next
        // call creates a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在获取用户信息...");
        progressDialog.show();
    }

    public void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Created as a field of the activity, so it runs on the main thread. It is the only place the
     * pool's decode results and the picker results reach the image views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_FRONT_PIC:
                    frontImageview.setImageBitmap(frontBitmap);
                    break;
                case SHOW_VERSO_PIC:
                    versonImageview.setImageBitmap(versonBitmap);
                    break;
                case SHOW_FRONT_NO_PIC:
                    // A failed decode shows the placeholder and re-enables the view, so a tap can
                    // still open the viewer.
                    frontImageview.setEnabled(true);
                    frontImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    frontImageview.setImageResource(R.drawable.get_big_photo);
                    break;
                case SHOW_VERSON_NO_PIC:
                    versonImageview.setEnabled(true);
                    versonImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    versonImageview.setImageResource(R.drawable.get_big_photo);
                    break;
                case GET_PIC_SUCCESS:
                    // An empty path, for example from a picker item without a compressed file,
                    // shows a failure toast and stops.
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showShort(getResources().getString(R.string.get_photo_failed));
                        return;
                    }
                    if (isFornt == FORNT) {
                        // The picked image is decoded on the main thread and shown stretched; the
                        // view is disabled, so taps no longer open PhotoShowActivity.
                        frontImageview.setEnabled(false);
                        frontImageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        frontImageview.setImageBitmap(BitmapFactory.decodeFile(path));
                    } else {
                        versonImageview.setEnabled(false);
                        versonImageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        versonImageview.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                default:
                    break;
            }

        }
    };

    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The photo views open PhotoShowActivity with their fixed file path. The verification
            // text starts YanzhengMaActivity for a result. The apply text asks whether the network
            // card is already open.
            switch (v.getId()) {
                case R.id.iv_front_pic://正面
                    Intent intent = new Intent(NetCertificateActivity.this, PhotoShowActivity.class);
                    intent.putExtra("extra_show_pic", UrlList.FRONT_PIC_PATH);
                    startActivity(intent);
                    break;
                case R.id.iv_verson_pic://反面
                    Intent intent2 = new Intent(NetCertificateActivity.this, PhotoShowActivity.class);
                    intent2.putExtra("extra_show_pic", UrlList.VERSON_PIC_PAHT);
                    startActivity(intent2);
                    break;
                case R.id.tv_yanzhengma:
                    startActivityForResult(new Intent(NetCertificateActivity.this, YanzhengMaActivity.class), REQUEST_YANZHEGNMA);
                    break;
                case R.id.tv_apply:
                    AlertDialog.Builder builder = new AlertDialog.Builder(NetCertificateActivity.this);
                    builder.setTitle(R.string.friend_tishi)
                            .setMessage(R.string.is_open_net_card)
                            .setPositiveButton(R.string.already_open_net_card, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(NetCertificateActivity.this, LvUpCardActivity.class);
                                    startActivityForResult(intent, REQUEST_TO_LV);
                                }
                            })
                            .setNegativeButton(R.string.yet_open_net_card, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.please_open_net_card_function));
                                }
                            }).create().show();
                    break;
            }
        }
    };

    public String getPath() {
        // Returns "" when external storage is not available. Otherwise it creates an "elvavel"
        // folder under the storage root if needed and returns its absolute path, falling back to
        // the plain path.
        String path = "";
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            File file = new File(SDCardUtils.getSDCardPathByEnvironment() + "/elvavel");
            if (!FileUtils.isFileExists(file)) {
                file.mkdir();
            }
            if (!file.getAbsolutePath().equals("")) {
                path = file.getAbsolutePath();
            } else {
                path = file.getPath();
            }
        }
        return path;
    }

    private void getPhotoForClick(final int which){
        // Records the side before launching the camera, so the result for code 188 is stored under
        // the correct preference key.
        isFornt = which;
        PictureSelector.create(NetCertificateActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/elvavel")// 自定义拍照保存路径
                .compress(true)// 是否压缩 true or false
                .glideOverride(400, 400)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .compressSavePath(getPath())
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(list)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认为100 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(false)
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(60)//录制视频秒数 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188);//结果回调onActivityResult code
    }

    private void initPicSelector(final int which){
        // Same side bookkeeping as the camera path, but it opens the gallery for a single image
        // without cropping; its result also returns as code 188.
        isFornt = which;
        PictureSelector.create(NetCertificateActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/elvavel")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(600, 600)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .compressSavePath(getPath())
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)  // 是否开启点击声音 true or false
                .selectionMedia(list)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认为100 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(false)
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(60)//录制视频秒数 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188);//结果回调onActivityResult code
    }

    private void selectPic(final int which,View view) {
        // The popup closes before either picker starts; the chosen button decides between the
        // camera and the gallery for the same side.
        picPopupWindow = new SelectPicPopupWindow(NetCertificateActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picPopupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        getPhotoForClick(which);
                        break;
                    case R.id.btn_pick_photo:
                        initPicSelector(which);
                        break;
                }
            }
        });
        picPopupWindow.showPopupWindow(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code. The verification success opens TakePhotoActivity, the upgrade
        // success closes this screen, the remind screen always closes it, and 188 handles picker
        // images.
        switch (requestCode) {
            case REQUEST_YANZHEGNMA:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(NetCertificateActivity.this, TakePhotoActivity.class);
                    intent.putExtra("isYanZheng", true);
                    startActivity(intent);
                    finish();
                }
                break;
            case REQUEST_TO_LV:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_ACCEPT://确认申请网络卡
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(new Intent(NetCertificateActivity.this, CardApplyHomeActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case 188:
                // When more than one item returns, only the item at index 1 is kept, so [a, b, c]
                // becomes [b]; a single item is kept as it is.
                list = PictureSelector.obtainMultipleResult(data);
                if(list.size() > 1){
                    LocalMedia lists = list.get(1);
                    list.clear();
                    list.add(lists);
                }
                LogUtils.e("onActivityResult   list size: " + list.size());
                if(list.size() > 0){
                    for (LocalMedia localMedia : list) {
                        // Stores the compressed path under a per-account preference key chosen by
                        // isFornt, then posts GET_PIC_SUCCESS to show it.
                        path = localMedia.getCompressPath();
                        LogUtils.e("获取到的图片路径是:" + path);
                        if (isFornt == FORNT) {
                            //正面图片路径
                            getApp();
                            SPUtils.getInstance(BaseApplication.getmUseraccount()).put("pic_front_real_path", path);
                        }else if (isFornt == VERSO) {
                            getApp();
                            SPUtils.getInstance(BaseApplication.getmUseraccount()).put("pic_verson_real_path", path);
                        }
                        handler.sendEmptyMessage(GET_PIC_SUCCESS);
                    }
                }
                break;
        }
    }
}
