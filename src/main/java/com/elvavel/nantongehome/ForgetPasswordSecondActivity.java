/*
 * Second step of password recovery: it takes the user id and type from the launching intent,
 * checks the new password typed twice and submits it. Validation runs in a fixed order: both
 * fields non-empty, both equal after trimming, the shared strength regex, then a per-type rule.
 * Only a full pass reaches sendRequest. postRequest encrypts the password and sends it with the id
 * and type. onReceiveResponse then confirms with a toast, updates the stored login preferences and
 * closes the screen.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.CryptoUtil;
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.httputil.ForgetPasswordSubmitRequest;
import com.elvavel.nantongehome.httputil.ForgetPasswordSubmitResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.util.RegexUtil;

public class ForgetPasswordSecondActivity extends BaseNoBottomActivity {
    /**
     * Both stay -1 when the intent lacks the extra. A type of -1 sets no hint and makes
     * checkTypePassword reject every submission without a message.
     */
    private int mUserId = -1;
    private int mUserType = -1;
    private EditText mNewPasswordText;
    private EditText mAgainPasswordText;
    private Button mSubmitButton;
    /**
     * Opened in onCreate and read or written only by savePassword after a successful submit.
     */
    private SharedPreferences mLoginSettingSP; // 登录设置SharedPreferences
    private final String PREFERENCE_FILE_NAME = "PasswordFile";// 该SP的name的字段名
    private final String PREFERENCE_KEY_IS_SAVE_PASSWORD = "savepasswordcb";// 是否保存密码字段名
    private final String PREFERENCE_KEY_USER_NAME = "username";// 登录名保存字段名
    private final String PREFERENCE_KEY_USER_PASSWORD = "password";// 登录密码保存字段名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent orgIntent = getIntent();
        mUserId = orgIntent.getIntExtra("userId", -1);
        mUserType = orgIntent.getIntExtra("userType", -1);
        mNewPasswordText = (EditText) findViewById(com.elvavel.nantongehome.R.id.forget_password_second_page_new_password_edittext);
        mAgainPasswordText = (EditText) findViewById(com.elvavel.nantongehome.R.id.forget_password_second_page_again_password_edittext);
        mSubmitButton = (Button) findViewById(com.elvavel.nantongehome.R.id.forget_password_page_identify_code_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyTextAndSubmit();
            }
        });
        // Type 0 and type 1 get different hints because checkTypePassword holds them to different
        // length rules.
        if (mUserType == 0) {
            mNewPasswordText.setHint(R.string.forget_password_page_new_password_hint_commom);
        } else if (mUserType == 1) {
            mNewPasswordText.setHint(R.string.forget_password_page_new_password_hint_policy);
        }
        mLoginSettingSP = getSharedPreferences(PREFERENCE_FILE_NAME, MODE_PRIVATE);

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.elvavel.nantongehome.R.layout.forget_password_page_second_layout, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(com.elvavel.nantongehome.R.string.retrieve_password_title);
        leftImageView.setBackgroundResource(com.elvavel.nantongehome.R.drawable.title_back_press);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void verifyTextAndSubmit() {
        if (hasInputData()) {
            try {
                // Both fields are trimmed before comparing, so a trailing space in one does not
                // count as a mismatch, and the trimmed text is what gets sent.
                if (!mNewPasswordText.getText().toString().trim().equals(mAgainPasswordText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_error), Toast.LENGTH_SHORT).show();
                } else if (!RegexUtil.isMatch("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$", mNewPasswordText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_save_low), Toast.LENGTH_SHORT).show();
                } else {
                    // The regex applies to every type, and checkTypePassword can still reject on
                    // top of it; for example Abc1234 passes the regex but fails the 8-character
                    // minimum for type 1.
                    if (checkTypePassword()) {
                        sendRequest();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasInputData() {
        // The && short-circuits, so when the first field is empty only its toast appears and the
        // second field is not checked.
        return hasNewPassword() && hasAgainPassword();
    }

    private boolean hasNewPassword() {
        boolean hasNew = false;
        if (mNewPasswordText == null || mNewPasswordText.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_is_null), Toast.LENGTH_SHORT).show();
        } else {
            hasNew = true;
        }
        return hasNew;
    }

    private boolean hasAgainPassword() {
        boolean hasAgain = false;
        if (mAgainPasswordText == null || mAgainPasswordText.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_again_is_null), Toast.LENGTH_SHORT).show();
        } else {
            hasAgain = true;
        }
        return hasAgain;
    }

    /**
     * Returns true only for type 0 or 1 with a password that meets that type's rule. Each failure
     * shows one toast, and any other type returns false silently.
     */
    private boolean checkTypePassword() {
        boolean valid = true;
        if (mUserType == 0) {
            // Length is measured on the trimmed text, the same string the regex checked and that
            // postRequest sends.
            int length = mNewPasswordText.getText().toString().trim().length();
            if (length < 6 || length > 20) {
                valid = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_password_page_new_password_hint_commom_toast), Toast.LENGTH_SHORT).show();
            }
        } else if (mUserType == 1) {
            DataVerification dataVerification = new DataVerification();
            int length = mNewPasswordText.getText().toString().trim().length();
            // Type 1 needs at least 8 characters. The number and letter checks below run on the
            // untrimmed text, and the first check that fails shows the shared policy toast.
            if (length < 8 || length > 20) {
                valid = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_password_page_new_password_hint_policy_toast), Toast.LENGTH_SHORT).show();
            } else if (!dataVerification.hasNumber(mNewPasswordText.getText().toString())) {
                valid = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_password_page_new_password_hint_policy_toast), Toast.LENGTH_SHORT).show();
            } else if (!dataVerification.hasEnglish(mNewPasswordText.getText().toString())) {
                valid = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_password_page_new_password_hint_policy_toast), Toast.LENGTH_SHORT).show();
            }
        } else {
            valid = false;
        }
        return valid;
    }

    @Override
    protected void postRequest() throws Throwable {
        super.postRequest();
        // The trimmed text is encrypted with Base64Coder before it is put in the request, and the
        // session id from the application object is handed to the Processor.
        String password = mNewPasswordText.getText().toString().trim();
        String retrievePassword = Base64Coder.encryptThreeDESECB(password, Base64Coder.KEY);
        Processor proc = new Processor(getApp().getSSID());
        ForgetPasswordSubmitRequest request = new ForgetPasswordSubmitRequest();
        request.setNewpassword(retrievePassword);
        request.setUserid(mUserId);
        request.setUsertype(mUserType);
        ForgetPasswordSubmitResponse response = proc.forgetAndSubmitNewPassword(request);
        // The response code and message are wrapped in a Result and passed, together with the
        // response object, to receiveResponse.
        receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
    }

    @Override
    protected void onReceiveResponse(Object content) {
        super.onReceiveResponse(content);
        // The success toast shows first, then the saved credentials are updated, then the screen
        // closes.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_thoast), Toast.LENGTH_SHORT).show();
        savePassword();
        finish();
    }

    /*
    保存设置
     */
    private void savePassword() {
        // The flag defaults to false when it was never written, which sends the method down the
        // clearing branch.
        boolean isSavePassword = mLoginSettingSP.getBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
        // 密码是否需要保存
        if (isSavePassword) {
            SharedPreferences.Editor editor = mLoginSettingSP.edit();
            String loginPassword = mNewPasswordText.getText().toString().trim();
            String password = "";
            try {
                // If encryption throws, the empty string set above is what gets stored as the
                // saved password.
                password = CryptoUtil.Encrypt(loginPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString(PREFERENCE_KEY_USER_PASSWORD, password);
            // commit writes synchronously, so the change is stored before finish runs in
            // onReceiveResponse.
            editor.commit();
        } else {
            // 不保存密码
            SharedPreferences.Editor editor = mLoginSettingSP.edit();
            // When saving is off, the stored name and password are both cleared and the flag is
            // written explicitly as false.
            editor.putString(PREFERENCE_KEY_USER_NAME, null);
            editor.putString(PREFERENCE_KEY_USER_PASSWORD, null);
            editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
            editor.commit();
        }
    }

}
