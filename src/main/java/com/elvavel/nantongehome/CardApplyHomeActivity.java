/*
 * Collects an applicant's name, ID number and validity period, then hands them to
 * CheckPersonActivity and closes itself once that screen returns RESULT_OK. Both date fields open
 * a DatePickerDialog whose single listener fills either the start or the end values, depending on
 * the isStart flag set just before. Pressing next runs the name, ID and period checks in that
 * order and starts the next screen for a result. It can also fetch a front or back picture through
 * PictureSelector: the result callback saves the compressed path per user account and posts a
 * message, and the handler then decodes that path into the matching bitmap field.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.subutil.util.ThreadPoolUtils;
import com.elvavel.nantongehome.util.SelectPicPopupWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardApplyHomeActivity extends BaseNoBottomActivity {

    /**
     * cardNum and userName are overwritten only when hasCardNum and hasUserName accept the input,
     * and they are what the next button forwards.
     */
    private String cardNum = "";
    private String userName = "";
    private String fid = "";
    private String sfsqgwz = "";
    private String wzdj = "";
    /**
     * Set only by the handler when it receives an INSERT_SUCCESS message.
     */
    private boolean isEndToInsert = false;
    private boolean isShowing = false;
    public static final String ALREADY_APPLY_NET_CARD = "0";    //该人已申请过信任凭证
    public static final String YET_APPLY_NET_CARD = "1";    //该人还未申请过信任凭证


    //提示框
    private ProgressDialog progressDialog;

    private CheckBox checkbox;

    private SelectPicPopupWindow picPopupWindow;

    /**
     * Shut down in onDestroy unless it is already shut down.
     */
    private ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(2, 1);
    private EditText etName;
    private EditText etCardNum;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvNext;

    /**
     * Handler message codes: GET_PIC_SUCCESS is posted once per returned picture path, and
     * INSERT_SUCCESS sets isEndToInsert.
     */
    private static final int GET_PIC_SUCCESS = 0X68;
    private static final int INSERT_SUCCESS = 0X66;
    private static final int TO_GALLEY_SUCCESS = 0X67;

    /**
     * Picture slots: FORNT routes a result to the front bitmap and FRONT_PIC_KEY, VERSO to the
     * back bitmap and VERSO_PIC_KEY.
     */
    private static final int FORNT = 0x00;
    private static final int VERSO = 0x01;
    /**
     * Set by getPhotoForClick and initPicSelector before the selector opens, because
     * onActivityResult and the handler read it afterwards to choose the slot; it starts on FORNT.
     */
    private int isFornt = 0x00;
    /**
     * Passed to the selector as the current selection and replaced by the returned list in
     * onActivityResult.
     */
    private List<LocalMedia> list = new ArrayList<>();
    public static final String PIC_FORNT = "pic_front_res";
    public static final String PIC_VERSO = "pic_verso_res";
    /**
     * SPUtils keys, in a store named after the user account, under which the latest front and back
     * picture paths are saved.
     */
    public static final String FRONT_PIC_KEY = "pic_front_real_path";
    public static final String VERSO_PIC_KEY = "pic_verson_real_path";
    private static final int START_ACTIVITY_REQUEST = 153;
    private Bitmap frontBitmap;
    private Bitmap versonBitmap;
    private Bitmap mBitmap;
    /**
     * Path of the most recently returned picture, written in onActivityResult and read by the
     * handler when it decodes.
     */
    private String bitmpaPath;
    private String bitmpaFrontPath;
    private String bitmpaVersonPath;
    /**
     * Digit-only year, month and day strings from the picker, compared as integers in
     * hasLegalTime; the WithYear fields hold the same dates with the year, month and day marks
     * used for display.
     */
    private String startTime;
    private String endTime;
    private boolean isStart = false;
    private String path;

    /**
     * Date the next picker opens on; it starts at today and then follows the last picked date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String startTimeWithYear;
    private String endTimeWithYear;
    public static final String NET_CARD_LV_COLOR = "彩色";
    public static final String NET_CARD_LV_BLACK = "黑白";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first picker dialog opens on today; the month stays zero-based, as Calendar returns
        // it.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
    }

    /**
     * Shows a popup anchored at view and dismisses it before acting: the take-photo button opens
     * the camera and the pick-photo button opens the gallery, both for slot which.
     */
    private void selectPic(final int which, View view) {
        picPopupWindow = new SelectPicPopupWindow(CardApplyHomeActivity.this, new View.OnClickListener() {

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
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // Besides inflating, caches the form views and routes both date fields and the next button
        // to mTabClickListener.
        View view = inflater.inflate(
                R.layout.activity_personal_card_apply, container,
                false);

        etName = (EditText) view.findViewById(R.id.et_name);
        etCardNum = (EditText) view.findViewById(R.id.et_card_number);
        tvStartTime = (TextView) view.findViewById(R.id.date_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.date_end_time);
        tvNext = (TextView) view.findViewById(R.id.tv_next);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);

        tvStartTime.setOnClickListener(mTabClickListener);
        tvEndTime.setOnClickListener(mTabClickListener);
        tvNext.setOnClickListener(mTabClickListener);

        return view;
    }

    /**
     * The checks stop at the first failure, so only one toast shows and the later fields are
     * neither validated nor copied into their fields.
     */
    private boolean hasInputData() {

        return hasUserName() && hasCardNum()
                && hasLegalTime();
    }

    /**
     * Returns true once the handler has decoded a front picture; otherwise shows a prompt and
     * returns false.
     */
    private boolean hasFrontBitmap() {
        if (frontBitmap != null) {
            return true;
        } else {
            ToastUtils.showShort(getResources().getString(R.string.image_front));
            return false;
        }
    }

    /**
     * Same as hasFrontBitmap, for the back picture.
     */
    private boolean hasVersonBitmap() {
        if (versonBitmap != null) {
            return true;
        } else {
            ToastUtils.showShort(getResources().getString(R.string.image_verson));
            return false;
        }
    }

    /**
     * Returns the agreement checkbox state, showing the protocol prompt when it is unchecked.
     */
    private boolean hasChecked() {
        if (checkbox.isChecked()) {
            return true;
        } else {
            ToastUtils.showShort(getResources().getString(R.string.user_protoco));
            return false;
        }
    }

    /**
     * Both dates must be picked and the start must be strictly earlier, so picking the same day
     * twice gives equal numbers and fails. Month and day are zero-padded after a four-digit year,
     * so numeric order matches date order.
     */
    private boolean hasLegalTime() {
        LogUtils.d("开始时间：" + startTime + ",  结束时间：" + endTime);
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            ToastUtils.showShort(getResources().getString(R.string.please_input_start_and_end_time));
            return false;
        } else {
            if (Integer.valueOf(startTime) >= Integer.valueOf(endTime)) {
                ToastUtils.showShort(getResources().getString(R.string.time_legal));
                return false;
            }

            return true;
        }
    }

    /**
     * Accepts the trimmed ID number when DataVerification.IDCardValidate returns non-null; a null
     * result, a ParseException or a missing field all fall through to the same illegal-ID toast.
     */
    private boolean hasCardNum() {
        new DataVerification();

        try {
            if (etCardNum != null) {

                if (DataVerification.IDCardValidate(etCardNum.getText().toString().trim()) != null) {
                    cardNum = etCardNum.getText().toString().trim();
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_register_page_illegal_idcard),
                Toast.LENGTH_SHORT).show();
        return false;
    }


    private boolean hasUserName() {
        // Names that are empty or whitespace only are rejected.
        if (etName != null && !etName.getText().toString().trim().equals("")) {
            userName = etName.getText().toString().trim();
            return true;
        } else {
            ToastUtils.showShort(getResources().getString(R.string.forget_password_page_username_is_null));
            return false;
        }
    }


    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each date field sets isStart before opening its dialog, because the single
            // onDateSetListener uses that flag to know which field to fill.
            switch (v.getId()) {
                case R.id.date_start_time:
                    isStart = true;
                    new DatePickerDialog(CardApplyHomeActivity.this, onDateSetListener, mYear, mMonth,
                            mDay).show();
                    break;
                case R.id.date_end_time:
                    isStart = false;
                    new DatePickerDialog(CardApplyHomeActivity.this, onDateSetListener, mYear, mMonth,
                            mDay).show();
                    break;


                case R.id.tv_next:
                    // Sends both date forms along with the name and ID; the request code lets
                    // onActivityResult close this screen when the next one returns RESULT_OK.
                    if (hasInputData()) {
                        ToastUtils.showShort(getResources().getString(R.string.forget_password_page_next_button_text));
                        Intent intent = new Intent(CardApplyHomeActivity.this, CheckPersonActivity.class);
                        intent.putExtra("extra_button_name", getResources().getString(R.string.txt_success_to_submit));
                        intent.putExtra(CheckPersonActivity.EXTRA_PERSON_CARDNUM, cardNum);
                        intent.putExtra(CheckPersonActivity.EXTRA_PERSON_NAME, userName);
                        intent.putExtra(CheckPersonActivity.EXTRA_START_TIME, startTime);
                        intent.putExtra(CheckPersonActivity.EXTRA_END_TIME, endTime);
                        intent.putExtra(CheckPersonActivity.EXTRA_START_TIME_WITH_YEAR, startTimeWithYear);
                        intent.putExtra(CheckPersonActivity.EXTRA_END_TIME_WITH_YEAR, endTimeWithYear);
                        startActivityForResult(intent, START_ACTIVITY_REQUEST);


                    }

            }
        }
    };

    /**
     * Builds two strings from the picked date: days for display and daysTwo as digits only, both
     * zero-padding a month or day below 10. For example, month index 2 and day 5 become "03" and
     * "05", so daysTwo is the year followed by "0305". The picked values also become the next
     * dialog's starting date.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String days;
            String daysTwo;
            // monthOfYear is zero-based, hence the +1 before both the test and the append.
            if (mMonth + 1 < 10) {
                if (mDay < 10) {
                    days = new StringBuffer().append(mYear).append("年").append("0").append
                            (mMonth + 1).append("月").append("0").append(mDay).append("日").toString();

                    daysTwo = new StringBuffer().append(mYear).append("0").append
                            (mMonth + 1).append("0").append(mDay).toString();
                } else {
                    days = new StringBuffer().append(mYear).append("年").append("0").append
                            (mMonth + 1).append("月").append(mDay).append("日").toString();

                    daysTwo = new StringBuffer().append(mYear).append("0").append
                            (mMonth + 1).append(mDay).toString();
                }
            } else {
                if (mDay < 10) {
                    days = new StringBuffer().append(mYear).append("年").append
                            (mMonth + 1).append("月").append("0").append(mDay).append("日").toString();
                    daysTwo = new StringBuffer().append(mYear).append
                            (mMonth + 1).append("0").append(mDay).toString();
                } else {
                    days = new StringBuffer().append(mYear).append("年").append
                            (mMonth + 1).append("月").append(mDay).append("日").toString();
                    daysTwo = new StringBuffer().append(mYear).append
                            (mMonth + 1).append(mDay).toString();
                }
            }

            // Only the field chosen by the last tapped date view is updated.
            if (isStart) {
                tvStartTime.setText(days);
                startTime = daysTwo;
                startTimeWithYear = days;
            } else {
                tvEndTime.setText(days);
                endTime = daysTwo;
                endTimeWithYear = days;
            }

        }
    };

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(R.string.person_banli_title_text);
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CardApplyHomeActivity.this.finish();
            }
        });
    }

    /**
     * Opens the gallery for a single image compressed into getPath(); isFornt records the slot
     * before leaving so the result can be routed.
     */
    private void initPicSelector(int which) {
        isFornt = which;
        PictureSelector.create(CardApplyHomeActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/elvavel")
                .enableCrop(false)
                .compress(true)
                .glideOverride(600, 600)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .compressSavePath(getPath())
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(true)
                .selectionMedia(list)
                .previewEggs(true)
                .cropCompressQuality(90)
                .minimumCompressSize(100)
                .synOrAsy(false)
                .rotateEnabled(false)
                .scaleEnabled(false)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .recordVideoSecond(60)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Returns an empty string when external storage is unavailable. Otherwise returns the
     * elvavel folder on it, creating the folder if missing.
     */
    public String getPath() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful submission on the next screen closes this form as well.
            case START_ACTIVITY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                list = PictureSelector.obtainMultipleResult(data);
                // When more than one item comes back, only the entry at index 1 is kept.
                if (list.size() > 1) {
                    LocalMedia temp = list.get(1);
                    list.clear();
                    list.add(temp);
                }
                LogUtils.e("onActivityResult   list size: " + list.size());

                // Each remaining item saves its compressed path under the slot's key and posts
                // GET_PIC_SUCCESS; decoding happens afterwards in the handler.
                if (list.size() > 0) {
                    for (LocalMedia localMedia : list) {
                        path = localMedia.getCompressPath();
                        LogUtils.e("获取到的图片路径是:" + path);
                        bitmpaPath = path;

                        if (isFornt == FORNT) {
                            SPUtils.getInstance(getApp().getmUseraccount()).put(FRONT_PIC_KEY, path);
                        } else if (isFornt == VERSO) {
                            SPUtils.getInstance(getApp().getmUseraccount()).put(VERSO_PIC_KEY, path);
                        }
                        handler.sendEmptyMessage(GET_PIC_SUCCESS);
                    }
                }

                break;
        }
    }

    /**
     * Camera variant of initPicSelector, with a smaller glide size; it uses the same request code,
     * so both results go through the same branch of onActivityResult.
     */
    private void getPhotoForClick(int which) {
        isFornt = which;
        PictureSelector.create(CardApplyHomeActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/elvavel")
                .compress(true)
                .glideOverride(400, 400)
                .compressSavePath(getPath())
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(true)
                .selectionMedia(list)
                .previewEggs(true)
                .cropCompressQuality(90)
                .minimumCompressSize(100)
                .synOrAsy(false)
                .rotateEnabled(false)
                .scaleEnabled(false)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .recordVideoSecond(60)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 齐全了，可以提交了
                case INSERT_SUCCESS:
                    isEndToInsert = true;
                    break;
                case GET_PIC_SUCCESS:

                    // Decodes the saved path into the bitmap of the current slot, sending any
                    // value other than FORNT to the back bitmap; an empty path shows a retry toast
                    // instead.
                    if (!TextUtils.isEmpty(bitmpaPath)) {
                        if (isFornt == FORNT) {
                            frontBitmap = BitmapFactory.decodeFile(bitmpaPath);
                        } else {
                            versonBitmap = BitmapFactory.decodeFile(bitmpaPath);
                        }
                    } else {
                        ToastUtils.showShort("图片获取失败，请重新上传");
                    }

                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Pending messages are dropped so that no picture is decoded after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

        // Bitmaps decoded by the handler are recycled to free their pixel memory.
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
}
