/*
 * Collects a personal registration form, checks it rule by rule and submits it. Tapping submit
 * runs hasData, which shows a toast for the first rule that fails. Only when hasData passes does
 * onClick call sendRequest; when a required field is blank or the agreement box is unchecked,
 * onClick itself names the first missing item. postRequest reads the same fields, encrypts the ID
 * card and password with Base64Coder, sends a RegisterUserRequest through Processor and passes the
 * reply to receiveResponse. onReceiveResponse then shows a success toast and closes the screen,
 * while mVerifyCode tracks the captcha image on display and changes whenever that image is tapped.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.datautil.VerifyCode;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.RegisterUserRequest;
import com.elvavel.nantongehome.httputil.RegisterUserResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.util.RegexUtil;

import java.text.ParseException;

/**
 * 个人注册页面
 * 
 */
public class UserRegistrationActivity extends BaseNoBottomActivity implements View.OnClickListener {
	
	private static final String TAG = "UserRegistrationActivity";
	private EditText mIDCardET;			// 身份证
	private EditText mRealNameET;		// 真实姓名
	private EditText mPasswordET;		// 密码
	private EditText mPasswordAaginET;	// 确认密码
	private EditText mPhoneNumberET;	// 手机号码
	private EditText mIdentifyCodeET;	// 验证码
	private Button mSubmitBTN;			// 提交
	/**
	 * Declared as a TextView; tapping it only shows a fixed toast in onClick.
	 */
	private TextView mCallNumET;		// 点击呼叫 
	private EditText mEmailET;			// 电子邮箱
	private EditText mAddressET;		// 地址
	private EditText mUserNameET;		// 用户昵称
	private EditText mVerifyCodeInput;	// 验证码
	private ImageView mVerifyCodeImage;	// 验证码图形
	/**
	 * Expected answer for the captcha image on screen; hasData compares the typed code with it
	 * exactly, so it must always be replaced together with the image.
	 */
	private String mVerifyCode;
	private CheckBox agreementCheck; //协议勾选框
	private TextView agreementText;  //协议
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These lookups rely on user_registration_layout from inflateContentView being in place
		// once super.onCreate returns; an id missing from that layout yields null and the listener
		// calls below would throw.
		mIDCardET           = (EditText) findViewById(R.id.user_registration_idcrad_edittext);
		mRealNameET         = (EditText) findViewById(R.id.user_registration_real_name_edittext);
		mPasswordET         = (EditText) findViewById(R.id.user_registration_password_edittext);
		mPasswordAaginET    = (EditText) findViewById(R.id.user_registration_password_again_edittext);
		mPhoneNumberET      = (EditText) findViewById(R.id.user_registration_phone_number_edittext);
		mSubmitBTN          = (Button) findViewById(R.id.user_registration_submit_button);
		mCallNumET          = (TextView) findViewById(R.id.user_registratione_get_identify_code_textview);
		mEmailET			= (EditText) findViewById(R.id.user_registration_email_edittext);
		mAddressET			= (EditText) findViewById(R.id.user_registration_addr_edittext);
		mUserNameET			= (EditText) findViewById(R.id.user_registration_user_name_edittext);
		mVerifyCodeInput	= (EditText)findViewById(R.id.user_registration_iv_input);
		mVerifyCodeImage	= (ImageView)findViewById(R.id.user_registration_iv_showCode);
		agreementCheck = (CheckBox) findViewById(R.id.cb_xieyi);
		agreementText = (TextView) findViewById(R.id.tx_xieyi1);
		
		
		
		// The image is drawn before getCode is read, the same order used when the image is tapped,
		// so mVerifyCode is taken for the image just drawn.
		mVerifyCodeImage.setImageBitmap(VerifyCode.getInstance().createBitmap()); 
		mVerifyCode = VerifyCode.getInstance().getCode();
		
		// 初始化监听器
		mVerifyCodeImage.setOnClickListener(this);
		mSubmitBTN.setOnClickListener(this);
		mCallNumET.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action; other items go to the base class.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_registration_layout,
				container, false);

		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.title_activity_user_registration);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		// The back arrow closes the screen without submitting anything.
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserRegistrationActivity.this.finish();
			}
		});
	}
	
	/**
	 * 验证数据的完整性
	 */
	private boolean hasData() {
		// Starts false and becomes true only at the very end of the chain below, so every early
		// return or failed branch reports failure.
		boolean isRightData = false;

		DataVerification identificationCard = new DataVerification();
		Log.i("regdebug", "isChecked:" + agreementCheck.isChecked());
		// Every required field must be non-blank after trimming and the agreement box ticked;
		// otherwise this returns false with no toast, leaving onClick to name the first missing
		// item. The address field is not required.
		if(!mIDCardET.getText().toString().trim().equals("")
		   && !mUserNameET.getText().toString().trim().equals("")
		   && !mRealNameET.getText().toString().trim().equals("")
		   && !mPasswordET.getText().toString().trim().equals("")
		   && !mPasswordAaginET.getText().toString().trim().equals("")
		   && !mPhoneNumberET.getText().toString().trim().equals("")
		   && !mEmailET.getText().toString().trim().equals("")
		   && !mVerifyCodeInput.getText().toString().trim().equals("")
		   && agreementCheck.isChecked()){
			try {
				// A null result from IDCardValidate rejects the number and returns at once; a
				// ParseException is only printed, and checking goes on as if the number had
				// passed.
				if (DataVerification.IDCardValidate(mIDCardET.getText().toString()) == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_register_page_illegal_idcard),
							Toast.LENGTH_SHORT).show();
					return isRightData;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// From here each rule is checked in turn and only the first failure gets a toast, in
			// this order: Chinese real name, nickname length, common password rule, matching
			// confirmation, password strength, mobile number, e-mail, captcha.
			if (!DataVerification.isChinese(mRealNameET.getText()
					.toString())) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.useregister_realname_toast),
						Toast.LENGTH_SHORT).show();
			} else {

				// The trimmed nickname must be 4 to 20 characters long: "abc" (3) fails, "abcd"
				// (4) passes.
				if (mUserNameET.getText().toString().trim().length() < 4
						|| mUserNameET.getText().toString().trim()
								.length() > 20) {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.useregister_username_toast),
							Toast.LENGTH_SHORT).show();
				} else {

					if (!DataVerification.isLegalCommonUserPassword(mPasswordET.getText().toString())) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_hint_text_toast), Toast.LENGTH_SHORT).show();								
					} else {
						// Both entries are compared after trimming, so "Abc123 " and "Abc123"
						// count as equal.
						if (!mPasswordET.getText().toString()
								.trim()
								.equals(mPasswordAaginET.getText()
										.toString().trim())) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.retrieve_password_page_password_error),
									Toast.LENGTH_SHORT).show();
						} else {
							
							// 判断密码的强度
							String p = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$"; //密码验证正则表达式
							// The pattern needs at least one digit, one upper-case and one
							// lower-case letter and 6 to 20 characters in all: "Abc123" passes,
							// "abc123" fails for lacking an upper-case letter, "Ab1" fails on
							// length.
							if (!RegexUtil.isMatch(p, mPasswordET.getText().toString().trim())) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.password_save_low),
										Toast.LENGTH_SHORT).show();
							} else {
								// 判断手机号码的合法性
								if (!mPhoneNumberET.getText().toString().trim().equals("")
										&& !DataVerification.isMobileNO(mPhoneNumberET.getText().toString().trim())) {
									// Reached only for a non-empty phone that isMobileNO rejects,
									// since the outer check already required the field to be
									// filled.
									BaseApplication.LOGV("UserRegistrationActivity", "mPhoneNumberET.getText().toString().trim() = " + mPhoneNumberET.getText().toString().trim());
									Toast.makeText(getApplicationContext(),
											   getResources().getString(R.string.user_register_page_illegal_mobile),
											   Toast.LENGTH_SHORT).show();
								} else {
									// 判断手机号码为空或者为非空之后，再进行判断邮箱的合法性
									if (!mEmailET.getText().toString().trim().equals("") 
											&& !DataVerification.checkEmail(mEmailET.getText().toString().trim())) {
										BaseApplication.LOGV("UserRegistrationActivity", "mEmailET.getText().toString().trim() = " + mEmailET.getText().toString().trim());
										Toast.makeText(
												getApplicationContext(),
												getResources()
														.getString(
																R.string.useregister_email_toast),
												Toast.LENGTH_SHORT).show();
									} else {
										
										// 验证随机验证码
										String verifyCodeInput = mVerifyCodeInput.getText().toString();
										// The typed code is compared untrimmed and
										// case-sensitively, so a trailing space or a different
										// letter case fails even though the blank check above
										// trims.
										if (!verifyCodeInput.equals(mVerifyCode)) {
											BaseApplication.LOGV("UserRegistrationActivity", "mVerifyCodeInput = " + verifyCodeInput + "; realCode : " + mVerifyCode);
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_verify_code_fail), Toast.LENGTH_SHORT).show();
										} else {
											isRightData = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return isRightData;
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the views given this listener in onCreate.
		switch (v.getId()) {
		case R.id.user_registratione_get_identify_code_textview:
			Toast.makeText(getApplicationContext(), "get identify_code",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_registration_iv_showCode:
			// Tapping the image draws a fresh captcha and replaces the expected code, so a code
			// typed for the old image no longer passes.
			mVerifyCodeImage.setImageBitmap(VerifyCode.getInstance().createBitmap()); 
			mVerifyCode = VerifyCode.getInstance().getCode();
			break;
		case R.id.user_registration_submit_button:
			// When hasData rejects a rule it has already shown a toast, and in that case every
			// required field is filled and the box ticked, so none of the branches below fire and
			// just one toast appears.
			if (hasData()) {
				sendRequest();
			} else {
				BaseApplication.LOGI("UserRegistrationActivity", "has data false");
				
				// Only the first blank item in this order is reported, one toast per tap.
				if (mIDCardET.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_idcard_is_null), Toast.LENGTH_SHORT).show();
				}else if(mRealNameET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.real_name_is_null), Toast.LENGTH_SHORT).show();
				}else if(mUserNameET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_user_name_is_null), Toast.LENGTH_SHORT).show();
				}else if(mPasswordET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_toast_empty_password), Toast.LENGTH_SHORT).show();
				}else if(mPasswordAaginET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_again_is_null), Toast.LENGTH_SHORT).show();
				}else if(mPhoneNumberET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_call_number_is_null), Toast.LENGTH_SHORT).show();
				}else if(mEmailET.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_email_is_null), Toast.LENGTH_SHORT).show();
				}else if(mVerifyCodeInput.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_identify_code_is_null), Toast.LENGTH_SHORT).show();
				}else if(!agreementCheck.isChecked()){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_agreement), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case R.id.tx_xieyi1:
			// Tapping the agreement text opens AgreementActivity on top of the form, which stays
			// as filled in.
			Intent i = new Intent(this,AgreementActivity.class);
			startActivity(i);
			break;
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		// Reads the fields that hasData approved, builds a RegisterUserRequest and hands the reply
		// on to receiveResponse.
		BaseApplication.LOGI(TAG, "postRequest");
		
		String idcard = mIDCardET.getText().toString().trim();
		String UserRegistName = mRealNameET.getText().toString().trim();
		// Spaces inside the nickname are removed as well as at its ends, so "ab cd" is sent as
		// "abcd".
		String UserName = mUserNameET.getText().toString().trim().replace(" ", "");
		String password = mPasswordET.getText().toString().trim();
		String UserRegistPhoneNumber = mPhoneNumberET.getText().toString().trim();
		String email = mEmailET.getText().toString().trim();
		String address = mAddressET.getText().toString().trim();
		// The security code sent is the fixed string "test", not a value from the form.
		String UserRegistIdentifyCode = "test";

		// Only the ID card number and the password go through encryptThreeDESECB with
		// Base64Coder.KEY; the other fields are sent trimmed but as typed.
		String UserRegistIdcard = Base64Coder.encryptThreeDESECB(idcard, Base64Coder.KEY);
		String UserRegistpassword = Base64Coder.encryptThreeDESECB(password, Base64Coder.KEY);
		
		Processor proc = new Processor(getApp().getSSID());
		RegisterUserRequest request = new RegisterUserRequest();
		request.setPhonenumber(UserRegistPhoneNumber);
		request.setIdcardnumber(UserRegistIdcard);
		request.setSecuritycode(UserRegistIdentifyCode);
		request.setPassword(UserRegistpassword);
		// The real name goes to setUsername and the nickname to setUseraccount.
		request.setUsername(UserRegistName);
		request.setUseraccount(UserName);
		if(email != null)
			request.setEmail(email);
		if(address != null)
			request.setAddress(address);
		
		// Any Throwable from registerUser or from the encryption above propagates out of
		// postRequest, as its throws clause allows.
		RegisterUserResponse response = proc.registerUser(request);
		BaseApplication.LOGI(TAG, "response = " + response);
		
		BaseApplication.LOGI("NANTONGEHOME", "phonenumber : " + UserRegistPhoneNumber);
		BaseApplication.LOGI("NANTONGEHOME", "idcardnumber : " + UserRegistIdcard);
		BaseApplication.LOGI("NANTONGEHOME", "securitycode : " + UserRegistIdentifyCode);
		// The password is masked in the log, and the ID card appears only in its encrypted form.
		BaseApplication.LOGI("NANTONGEHOME", "newpassword : ***");
		BaseApplication.LOGI("NANTONGEHOME", "username : " + UserRegistName);
		
		// The Result carries the server's response code and message; the content is an empty
		// string, which onReceiveResponse does not read.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), "");
	}

	@Override
	protected void onReceiveResponse(Object content) {

		// Shows the success message and closes the screen whatever the content.
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_register_page_thoast), Toast.LENGTH_SHORT).show();
		finish();
	}

}
