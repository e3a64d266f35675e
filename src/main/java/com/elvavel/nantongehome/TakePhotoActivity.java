/*
 * Lets the user photograph the front and back of an ID card and then ask for a colour network
 * certificate. Tapping either image opens CameraActivity, and isFront records which side asked, so
 * onActivityResult decodes the returned file into the matching bitmap and view. Submit either goes
 * straight to NetCertificateActivity when the launch intent has isYanZheng, or requires both
 * bitmaps and posts fid plus the color_card string as JSON. The bitmaps themselves only gate the
 * request and are not part of its body. A progress dialog spans the request, and success returns
 * RESULT_OK to the caller.
 */
package com.elvavel.nantongehome;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.elvavel.nantongehome.httputil.BaseOutResponse;
import com.elvavel.nantongehome.httputil.UpdataCardMsgRequest;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.subutil.util.ThreadPoolUtils;
import com.google.gson.Gson;
import com.wildma.idcardcamera.camera.CameraActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 拍照界面
 */
public class TakePhotoActivity extends BaseNoBottomActivity {

    private ImageView ivOne;
    private ImageView ivTwo;
    private TextView tv_submit;
    private ProgressDialog progressDialog;

    private Bitmap frontBitmap;//头像面
    private Bitmap versonBitmap;//国徽面

    private final int SHOW_FRONT_PIC = 0x79;
    private final int SHOW_VERSO_PIC = 0x81;
    private static final int SHOW_FRONT_NO_PIC = 0x32;
    private static final int SHOW_VERSON_NO_PIC = 0x33;

    /**
     * Set just before the camera opens and read when its result arrives, so only the side that was
     * last tapped is updated.
     */
    private boolean isFront;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_layout_take_photo, container, false);
        ivOne = (ImageView) view.findViewById(R.id.iv_front_pic);
        ivTwo = (ImageView) view.findViewById(R.id.iv_verson_pic);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFront = true;
                CameraActivity.toCameraActivity(TakePhotoActivity.this, 1);
            }
        });
        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFront = false;
                CameraActivity.toCameraActivity(TakePhotoActivity.this, 2);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isYanZheng the photos are not checked at all; the user is sent straight on
                // to NetCertificateActivity.
                if (getIntent() != null && getIntent().getBooleanExtra("isYanZheng", false)) {
                    startActivity(new Intent(TakePhotoActivity.this, NetCertificateActivity.class));
                    finish();
                } else {
                    if (frontBitmap == null || versonBitmap == null) {
                        ToastUtils.showShort("请上传正确的身份证正反面图片");
                    } else {
                        checkToken();
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts fid and the color_card resource string to /czsfzhinfocontroller/xgwzdj on UrlList's
     * base URL. An empty reply shows the network error toast. A parsed reply with isSuccess shows
     * success, sets RESULT_OK and finishes; otherwise it shows the failure toast. Errors and
     * cancellation close the dialog.
     */
    private void checkToken() {
        openDialog();
        Gson gson = new Gson();
        UpdataCardMsgRequest request = new UpdataCardMsgRequest();
        request.setFid(getApp().getFid());
        request.setWzdj(getResources().getString(R.string.color_card));
        String url = UrlList.getBaseURL() + "/czsfzhinfocontroller/xgwzdj";
        RequestParams parms = new RequestParams(url);
        parms.setAsJsonContent(true);
        parms.setBodyContent(gson.toJson(request));
        LogUtils.d("checkToken() parms:" + parms);
        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("checkToken() result:" + result);
                if (!TextUtils.isEmpty(result))  {
                    BaseOutResponse baseResponse = gson.fromJson(result, BaseOutResponse.class);
                    if(baseResponse != null) {
                        if(baseResponse.isSuccess()) {
                            closeDialog();
                            ToastUtils.showShort("申请彩色网证成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            closeDialog();
                            ToastUtils.showShort("申请彩色网证失败");
                        }
                    }
                } else {
                    closeDialog();
                    ToastUtils.showShort(getResources().getString(R.string.toast_network_response_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.toast_network_response_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                closeDialog();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reuses an existing dialog; closeDialog nulls it, so the next call builds a fresh one.
     */
    public void openDialog() {
        if(progressDialog == null)
            progressDialog = new ProgressDialog(TakePhotoActivity.this);
        progressDialog.setMessage("正在申请彩色网证...");
        progressDialog.show();
    }

    public void closeDialog(){
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(R.string.title_take_photo);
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
        // Pending handler messages are dropped so none touches views after destroy; both bitmaps
        // are recycled and the pool is shut down unless it already is.
        super.onDestroy();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(frontBitmap != null)
            frontBitmap.recycle();
        if(versonBitmap != null)
            versonBitmap.recycle();
        if(!threadPoolUtils.isShutDown()) {
            threadPoolUtils.shutDown();
        }
    }

    private ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(0, 2);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取相机CameraActivity 返回的图片路径
        if (requestCode == 17 && resultCode == 18) {
            // Only results with request code 17 and result code 18 are handled; isFront, not the
            // request code, picks the target view.
            String imagePath = CameraActivity.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                //imagePath： 为拍摄后存储的图片
                if (isFront) {
                    frontBitmap = BitmapFactory.decodeFile(imagePath);
                    ivOne.setImageBitmap(frontBitmap);
                } else {
                    versonBitmap = BitmapFactory.decodeFile(imagePath);
                    ivTwo.setImageBitmap(versonBitmap);
                }
            }
        }
    }

    /**
     * Re-displays a stored bitmap for SHOW_FRONT_PIC or SHOW_VERSO_PIC; every other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_FRONT_PIC:
                    ivOne.setImageBitmap(frontBitmap);
                    break;
                case SHOW_VERSO_PIC:
                    ivTwo.setImageBitmap(versonBitmap);
                    break;
            }
        }
    };
}
