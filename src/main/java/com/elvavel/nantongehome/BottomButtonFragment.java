/*
 * Shows the single bottom action button of the person-check flow and runs whichever step its
 * current label names: a liveness check after storage and camera permissions are granted,
 * submission of identity-card data, or moving on to another screen. Card number, name and validity
 * dates arrive through the fragment arguments and are read again on every onResume, which also
 * picks the label. Submission is a chain of three asynchronous xUtils POSTs: identity() fetches
 * encrypted data, validCardMsg() sends it to a configurable check endpoint, and
 * insertUserMsgToService() stores the person. Each failure closes the shared progress dialog and
 * shows a toast.
 */
package com.elvavel.nantongehome;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.elvavel.nantongehome.httputil.BaseOutResponse;
import com.elvavel.nantongehome.httputil.CardInsertRequest;
import com.elvavel.nantongehome.httputil.HttpUtils;
import com.elvavel.nantongehome.httputil.UrlList;
import com.ffcs.idcard.api.IdentityResp;
import com.google.gson.Gson;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Clicks are dispatched on the button's visible text compared with string resources, so a label
 * set by onResume that matches none of the five resources makes a click do nothing.
 */
public class BottomButtonFragment extends BaseFragment {
    
    /**
     * Argument key for the screen state: 0 or absent shows the start-detect label, and any other
     * value shows the text passed under EXTRA_BUTTON_NAME.
     */
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_BUTTON_NAME = "extra_button_name";
    
    public static final String SP_NAME_KEY = "sp_name_key";
    public static final String SP_CARD_NUM_KEY = "sp_card_num_key";
    public static final String SP_START_TIME_KEY = "sp_start_time_key";
    public static final String SP_END_TIME_KEY = "sp_end_time_key";
    public static final String SP_CARD_LEVEL_KEY = "sp_card_level_key";
    public static final String SP_TIME_START_WITH_YEAR = "sp_time_start_with_year";
    public static final String SP_TIME_END_WITH_YEAR = "sp_time_end_with_year";
    
    private TextView mButtonView = null;
    
    /**
     * Holds the same string as the literal extra key put on intents in the click handler, so
     * receiving screens can read that extra through this constant.
     */
    public static final String EXTRA_SAOMIAO_SUCCESS = "extra_saomiao_success";
    public static final String SP_ISNETCARD_SUCCESS = "sp_isnetcard_success";
    
    /**
     * Person fields copied from the arguments in onResume; they stay empty until then, and become
     * null if an argument key is absent, because Bundle.getString returns null for a missing key.
     */
    private String cardNum = "";
    private String userName = "";
    private String startTime = "";
    private String endTime = "";
    private String startTimeWithYear;
    private String endTimeWithYear;
    private String buttonName = "";
    
    /**
     * Shared by all three request steps: openDialog creates it lazily and closeDialog sets it to
     * null, so the next submission builds a new one.
     */
    private ProgressDialog progressDialog;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to a window that is
        // going away.
        if (progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    
    /**
     * Reuses a dialog that is already held, so repeated calls do not stack dialogs; the fragment
     * must be attached, because the dialog is built on getActivity().
     */
    public void openDialog(){
        if (progressDialog == null){
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在提交身份证信息...");
        progressDialog.show();
    }
    
    /**
     * A second call does nothing, because the first one leaves the field null; each request step
     * relies on this when it ends the chain.
     */
    public void closeDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_button, container, false);
        mButtonView = (TextView) view.findViewById(R.id.btn_start);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the flow state. For example, after onResume with state 0
                // the text equals txt_start_detect, so a tap takes the first branch.
                String buttonData = mButtonView.getText().toString();
                if (buttonData.equals(getResources().getString(R.string.txt_start_detect))){
                    // 活体检测
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Stays null when nothing is missing, which is how the code tells that
                        // liveness can start at once.
                        List<String> requestPermissionList = null;
                        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissionList = new ArrayList<>();
                            requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (requestPermissionList == null){
                                requestPermissionList = new ArrayList<>();
                            }
                            requestPermissionList.add(Manifest.permission.CAMERA);
                        }
                        if (requestPermissionList == null){
                            startLivenessActivity();
                        } else {
                            String[] requestPermissions = new String[requestPermissionList.size()];
                            requestPermissionList.toArray(requestPermissions);
                            // Request code 0 links the answer to onRequestPermissionsResult, which
                            // starts liveness only when every requested permission was granted.
                            requestPermissions(requestPermissions, 0);
                        }
                    } else {
                        startLivenessActivity();
                    }
                } else if (buttonData.equals(getResources().getString(R.string.txt_success_to_submit))){
                    // 提交身份证信息
                    openDialog();
                    identity();
                } else if (buttonData.equals(getResources().getString(R.string.scan_success))){
                    Intent intent = new Intent(getActivity(), NetCertificateActivity.class);
                    intent.putExtra("extra_saomiao_success", true);
                    startActivity(intent);
                    // Finishing the host activity removes this screen, so pressing Back on the
                    // next screen does not return here.
                    getActivity().finish();
                } else if (buttonData.equals(getResources().getString(R.string.lv_up_net_card))){
                    Intent intent = new Intent(getActivity(), LvUpCardActivity.class);
                    intent.putExtra("extra_saomiao_success", true);
                    startActivity(intent);
                    getActivity().finish();
                } else if (buttonData.equals(getResources().getString(R.string.verify_success))){
                    // Hands RESULT_OK back to the activity that started this one for a result,
                    // then closes this screen.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                
            }
        });
        
        TextView txtCopyrightView = (TextView) view.findViewById(R.id.txt_copyright);
        txtCopyrightView.setText(getResources().getString(R.string.txt_copyright, SilentLivenessApi.getVersion()));
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read on each resume, so new arguments change the label when the user
        // returns to this screen; without arguments, state stays 0 and the start-detect label is
        // shown.
        int state = 0;
        if (getArguments() != null){
            state = getArguments().getInt(EXTRA_STATE, 0);
            cardNum = getArguments().getString("extra_person_cardnum");
            userName = getArguments().getString("extra_person_name");
            startTime = getArguments().getString("extra_start_time");
            endTime = getArguments().getString("extra_end_time");
            // 获取取得buttonName
            buttonName = getArguments().getString(EXTRA_BUTTON_NAME);
            startTimeWithYear = getArguments().getString("extra_start_time_with_year");
            endTimeWithYear = getArguments().getString("extra_end_time_with_year");
        }
        if (state == 0){
            mButtonView.setText(R.string.txt_start_detect);
        } else {
            mButtonView.setText(buttonName);
        }
        // Turns the button back on after startLivenessActivity turned it off, so it is clickable
        // again when the user returns from the liveness screen.
        mButtonView.setEnabled(true);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // 所有请求的权限都需被授予
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void startLivenessActivity() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, SilentLivenessActivity.class);
        // Started from the host activity rather than the fragment, so the liveness result with
        // request code 0 arrives in the activity's onActivityResult. The button is disabled so a
        // second tap cannot launch the screen twice before the user comes back.
        activity.startActivityForResult(intent, 0);
        mButtonView.setEnabled(false);
    }
    
    // 从后台获取加密后的身份信息
    private void identity() {
        // First step of the submit chain; the encrypted payload for the next step is built from
        // the four person fields.
        String requestUrl = UrlList.getBaseURL() + "/czsfzhinfocontroller/getencrypt";
        RequestParams params = HttpUtils
                .getInstance()
                .requestEncryptData(cardNum, userName, startTime,
                        endTime, requestUrl, true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:" + result);
                if (!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    // Gson returns null for a body that holds only JSON null, which leads to the
                    // else branch below.
                    BaseOutResponse baseOutResponse = gson.fromJson(result, BaseOutResponse.class);
                    if (baseOutResponse != null){
                        if (baseOutResponse.isSuccess()){
                            if (!TextUtils.isEmpty(baseOutResponse.getData())){
                                // The data string from the server is passed on unchanged as the
                                // payload of the check request, and the dialog stays open for that
                                // step.
                                validCardMsg(baseOutResponse.getData());
                            }
                        } else {
                            closeDialog();
                            ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                        }
                    } else {
                        closeDialog();
                        ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                    }
                } else {
                    closeDialog();
                    ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                }
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
            }
            
            @Override
            public void onCancelled(CancelledException cex) {
            
            }
            
            @Override
            public void onFinished() {
            
            }
        });
    }
    
    private void getResult(String jsonResult) {
      
    }
    
    private void validCardMsg(String data) {
        // Host and port come from the configuration preferences, with built-in defaults when they
        // are unset, so the check endpoint can be moved without a rebuild; the scheme and path are
        // fixed.
        String validUrl = "http://" + BaseApplication.getConfSettingSP().getString("ip", "fast.chinactid.cn") + ":"
                + BaseApplication.getConfSettingSP().getString("port", "8283") + "/core/api/checkIdcardFace";
        // 加密用户信息
        RequestParams parms = HttpUtils.getInstance().requestWithEncryptyData(data, validUrl);
        LogUtils.d("identity() parms:" + parms);
        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("identity() result:" + result);
                if (!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    // Only code "0" passes and moves on to the insert step; any other code shows
                    // the server's error text as given and ends the chain.
                    IdentityResp identityResp = gson.fromJson(result, IdentityResp.class);
                    if (identityResp != null){
                        // 如果数据正确，提交用户信息
                        if (identityResp.getCode().equals("0")){
                            insertUserMsgToService();
                        } else {
                            closeDialog();
                            ToastUtils.showShort(identityResp.getErr());
                        }
                    } else {
                        closeDialog();
                        ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                    }
                }
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
            }
            
            @Override
            public void onCancelled(CancelledException cex) {
            
            }
            
            @Override
            public void onFinished() {
            
            }
            
        });
    }
    
    // 向服务器提交用户信息
    private void insertUserMsgToService() {
        // Built from the same fields used in the earlier requests, plus two fixed literal values
        // and the id of the logged-in user held by the application object.
        CardInsertRequest request = new CardInsertRequest();
        request.setName(userName);
        request.setSfzh(cardNum);
        request.setStarttime(startTime);
        request.setEndtime(endTime);
        request.setSfsqgwz("0");
        request.setWzdj("黑白");
        request.setUserid(String.valueOf(((BaseApplication)Utils.getApp()).getUserId()));
        Gson gson = new Gson();
        String jsonStr = gson.toJson(request);
        LogUtils.d("insertUserMsgToService()  jsonStr:" + jsonStr);
        RequestParams params = new RequestParams(UrlList.getBaseURL() + "/czsfzhinfocontroller/addsfxx");
        // Sends the Gson-produced JSON as the raw request body instead of as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonStr);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("insertUserMsgToService() result:" + result);
                if (!TextUtils.isEmpty(result)){
                    // Reuses the Gson instance captured from the enclosing method to parse the
                    // reply.
                    BaseOutResponse baseResponse = gson.fromJson(result, BaseOutResponse.class);
                    if (baseResponse != null){
                        // Null once the fragment is detached; the cast requires this fragment to
                        // be hosted by CheckPersonActivity.
                        CheckPersonActivity checkPersonActivity = (CheckPersonActivity) getActivity();
                        if (baseResponse.isSuccess()){
                            // The user may have left the screen while the request ran: the
                            // information is still stored, and only the next page is skipped.
                            if (checkPersonActivity != null) {
                                checkPersonActivity.setResult(Activity.RESULT_OK);
                            }
                            closeDialog();
                            ToastUtils.showShort("提交用户信息成功");
                            // 存储用户信息
                            BaseApplication application = (BaseApplication) Utils.getApp();
                            // Keeps the submitted person, with the same two fixed values sent in
                            // the request, in the application's static holders, so later screens
                            // can read them without intent extras.
                            BaseApplication.setCardName(userName);
                            BaseApplication.setCardNum(cardNum);
                            BaseApplication.setStartTime(startTime);
                            BaseApplication.setEndTime(endTime);
                            BaseApplication.setSfsqgwz("0");
                            BaseApplication.setWzdj("黑白");
                            
                            // 进入下一个页面
                            if (checkPersonActivity != null) {
                                // Passes the four fields to the next screen as extras and finishes
                                // this one, so Back does not return to the submission page.
                                Intent intent = new Intent(getActivity(), NetCertificateActivity.class);
                                intent.putExtra("extra_person_cardnum", cardNum);
                                intent.putExtra("extra_person_name", userName);
                                intent.putExtra("extra_start_time", startTime);
                                intent.putExtra("extra_end_time", endTime);
                                startActivity(intent);
                                getActivity().finish();
                            }
                            
                        } else {
                            closeDialog();
                            // When the server rejects the insert, its own message is shown as
                            // given and the user can submit again.
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }
                } else {
                    closeDialog();
                    ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
                }
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure on the last step is reported with the same generic network
                // toast as the earlier steps.
                closeDialog();
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
            }
            
            @Override
            public void onCancelled(CancelledException cex) {
            
            }
            
            @Override
            public void onFinished() {
            
            }
        });
    }
}
