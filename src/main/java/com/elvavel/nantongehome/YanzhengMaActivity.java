/*
 * Shows a code-entry layout in which a non-empty code opens a progress dialog and is posted as
 * JSON, together with the application's fid, to the checkrandom endpoint through xUtils. Gson
 * parses the reply into BaseOutResponse, which picks the toast and whether RESULT_OK is set.
 * closeDialog also finishes the activity, so the screen closes once a success or error callback
 * runs.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.elvavel.nantongehome.httputil.BaseOutResponse;
import com.elvavel.nantongehome.httputil.RequestYanzheng;
import com.elvavel.nantongehome.httputil.UrlList;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 验证码校验界面：向服务器校验用户输入的验证码，
 * 校验通过时返回 RESULT_OK，不通过则提示服务器返回的信息
 */

public class YanzhengMaActivity extends Activity {

    /**
     * Null while no dialog exists; closeDialog resets it so the next openDialog builds a new one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the input field above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_valild_dialog);

        final EditText content = (EditText) findViewById(R.id.message);
        TextView btn_sure = (TextView) findViewById(R.id.tv_finish);
        TextView btn_cancel = (TextView) findViewById(R.id.tv_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String  psd = content.getText().toString();
               // Only an empty string is rejected; whitespace is sent as is.
               if (!TextUtils.isEmpty(psd)){
                   openDialog();
                   requestYanZhegnMa(psd);
               }else {
                   ToastUtils.showShort("请输入正确的验证码");
               }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                finish();
            }
        });
    }

    private void requestYanZhegnMa(final String psd) {

        final Gson gson=new Gson();
        String baseUrl = UrlList.getBaseURL();
        String url = baseUrl + "/czsfzhinfocontroller/checkrandom";



        final RequestParams params = new RequestParams(url);

        RequestYanzheng requestYanzheng = new RequestYanzheng();
        BaseApplication application = (BaseApplication) getApplication();
        requestYanzheng.setFid(application.getFid());
        requestYanzheng.setNum(psd);

        // The body is serialized with fastjson and sent with a JSON content type; the reply is
        // read with Gson.
        String json = JSON.toJSONString(requestYanzheng);
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty body, a null parse result and isSuccess false each end with a toast;
                // only success sets RESULT_OK, before closeDialog finishes, so the caller receives
                // it.
                if (!TextUtils.isEmpty(s)){
                    BaseOutResponse baseOutResponse = gson.fromJson(s, BaseOutResponse.class);
                    if (baseOutResponse != null){
                        if (baseOutResponse.isSuccess()){
                            setResult(RESULT_OK);
                            ToastUtils.showShort("验证通过");
                            closeDialog();
                        }else {
                            ToastUtils.showShort(baseOutResponse.getMessage());
                            closeDialog();
                        }
                    }else {
                        ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                        closeDialog();
                    }
                }else {
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                    closeDialog();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                closeDialog();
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

    /**
     * Reuses one dialog instance and sets the message again on every call.
     */
    public void openDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在验证验证码...");
        progressDialog.show();
    }

    /**
     * Does nothing unless a dialog exists; otherwise it dismisses the dialog, finishes the
     * activity and clears the reference.
     */
    public void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            finish();
            progressDialog = null;
        }
    }
}
