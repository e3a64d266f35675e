/*
 * Changes the signed-in user's password: it validates three fields, sends the old and new
 * passwords encrypted to the server, and on success updates the locally remembered login password.
 * onClick validates in a fixed order: fields not empty, old differs from new, new matches the
 * repeat, the strength regex, then the per-user-type rule in checkTypePassword. Only a form that
 * passes all of these reaches sendRequest. When the screen is opened with the "islowpsd" extra
 * set, the back arrow is hidden, Back needs a double press to quit the app, and success goes on to
 * HomePageAllActivity instead of just closing.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.CryptoUtil;
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.ResetPasswordRequest;
import com.elvavel.nantongehome.httputil.ResetPasswordResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.util.RegexUtil;

/**
 * 	@description 重置密码  
 */
public class ResetPasswordActivity extends BaseNoBottomActivity implements OnClickListener {

	private EditText     oripass;       //original password
	private EditText     newpass;     //password;
	private EditText     newpassagain;    //new password again
	private Button       resetpassbt;    //confirm reset
	private ImageView    leftImageView;  
	/**
	 * User type read from BaseApplication in init; values 0 and 1 pick the hint and the rule that
	 * checkTypePassword applies.
	 */
	int usertype;
	private static final String TAG = "ResetPasswordActivity";
	private final String PREFERENCE_FILE_NAME = "PasswordFile";
	private final String PREFERENCE_KEY_IS_SAVE_PASSWORD = "savepasswordcb";
	private final String PREFERENCE_KEY_USER_NAME = "username";
	private final String PREFERENCE_KEY_USER_PASSWORD = "password";
	/**
	 * Store holding the remembered login; savePassword updates or clears it after a successful
	 * reset.
	 */
	private SharedPreferences mLoginSettingSP;
	
	/**
	 * 是否是低密码进入该页面
	 */
	private boolean isLowPsd = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		if(intent != null){
			// Defaults to false when the extra is absent.
			isLowPsd = intent.getBooleanExtra("islowpsd", false); 
		}
		init();
	}
	
	/**
	 * UI component initialization
	 */

	private void init() {
		oripass = (EditText) findViewById(R.id.originalpass_et);
		newpass = (EditText) findViewById(R.id.newpass_et);
		newpassagain = (EditText) findViewById(R.id.newpassagain_et);

		resetpassbt = (Button) findViewById(R.id.resetpass_btn);
		resetpassbt.setOnClickListener(this);
		mLoginSettingSP = getSharedPreferences(PREFERENCE_FILE_NAME,
				Activity.MODE_PRIVATE);
		usertype=((BaseApplication)getApplication()).getUserType();
		System.out.println(usertype+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!@@@");
		// Type 0 gets the common hint; every other type gets the other one.
		if(usertype==0)
			newpass.setHint(R.string.retpass_newpass_hint_commen);
		else 
			newpass.setHint(R.string.retpass_newpass_hint_police);
		newpassagain.setHint(R.string.retpass_newpassagin_hint);
	}

	/**
	 * 初始化ContentView
	 * 
	 * @param inflater
	 *            LayoutInflater(布局解析)
	 * @param contentContainer
	 *            ViewGroup 内容区根节点
	 * @param savedInstanceState
	 *            Bundle
	 * @return View contenvtView
	 */
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup contentContainer, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_reset_password,
				contentContainer, false);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isLowPsd){
			// leftImageView is only assigned in initTitleBar, hence the null checks.
			if(leftImageView != null){
				leftImageView.setVisibility(View.GONE);
			}
		}else{
			if(leftImageView != null){
				leftImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Middle title initialization
	 */

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.reset_password_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		// Kept so that onResume can hide or show it depending on isLowPsd.
		this.leftImageView = leftImageView;
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpass_btn: {
			DataVerification dataverfity = new DataVerification();
			if (hasInputData()) {
					try{if(oripass.getText().toString()==null)
				{
					Toast.makeText(getApplicationContext(),
							getResources().
							getString(R.string.user_old_password), Toast.LENGTH_SHORT).show();
					break;
				}}catch(Exception e){
					e.printStackTrace();
				}
					// Each failing branch shows one toast for the first check that failed; all
					// comparisons use trimmed text.
					if (!oripass.getText().toString().trim().equals(newpass.getText().toString().trim())) {					
					if (newpass.getText().toString().trim().equals(newpassagain.getText().toString().trim())) {
						// The lookaheads require at least one digit, one uppercase and one
						// lowercase letter, and the length must be 6 to 20. For example, "Abc123"
						// passes, while "abc123" fails because it has no uppercase letter.
						if(RegexUtil.isMatch("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$", newpass.getText().toString().trim()))
						{
							if (checkTypePassword()) {
								sendRequest();
							}
						}
						else {
							Toast.makeText(getApplicationContext(),getResources().
									getString(R.string.password_save_low), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.retrieve_password_page_password_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.same_password_page_password_hint_text),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		}
	}
	/**
	 * 判断密码规则
	 * 
	 * @return boolean
	 */
	private boolean checkTypePassword() {
		boolean flag = false;
		// Type 0 needs 6 to 20 characters. Type 1 needs 8 to 20 and must pass
		// DataVerification.hasNumber and hasEnglish. Any other type returns false with no toast,
		// so the request is never sent.
		if (usertype == 0) {
			String pass=newpass.getText().toString().trim();
			int passwordNum = pass.length();
			if (passwordNum < 6 || passwordNum > 20) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.forget_password_page_new_password_hint_commom_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		} else if (usertype == 1) {
			DataVerification dataverfity = new DataVerification();
			String pass=newpass.getText().toString().trim();
			int passwordNum = pass.length();
			if (passwordNum < 8 || passwordNum > 20) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.forget_password_page_new_password_hint_policy_toast),
						Toast.LENGTH_SHORT).show();
			} else if (dataverfity.hasNumber(newpass.getText().toString()) == false) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.forget_password_page_new_password_hint_policy_toast),
						Toast.LENGTH_SHORT).show();
			} else if (dataverfity.hasEnglish(newpass.getText().toString()) == false) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.forget_password_page_new_password_hint_policy_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * check whether the key factor is null
	 * 
	 * @return
	 */

	private boolean hasInputData() {
		// The checks short-circuit, so only the first empty field's toast appears.
		if(hasIDcard()&&hasPassword()&&hasPasswordAgain())
		{
			return true;
		}
		return false;

	}

	/**
	 * 发送重置密码请求
	 */
	@Override
	protected void postRequest() throws Throwable {
		// Sends the untrimmed field text, whereas validation compared trimmed values. Both
		// passwords go through Base64Coder.encryptThreeDESECB with Base64Coder.KEY.
		String oldpass = oripass.getText().toString();
		String newpassword = newpass.getText().toString();
		String userid=String.valueOf(getApp().getUserId());
		// This local string shadows the usertype field and is read fresh from the application.
		String usertype=String.valueOf(getApp().getUserType());	
		String oldpassword=Base64Coder.encryptThreeDESECB(oldpass, Base64Coder.KEY);
		String newword=Base64Coder.encryptThreeDESECB(newpassword, Base64Coder.KEY);
		Processor proc = new Processor(getApp().getSSID());
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.setUserid(userid);
		request.setUsertype(usertype);
		request.setPassword(oldpassword);
		request.setNewpassword(newword);
		BaseApplication.LOGI("NANTONGEHOME",
				"postRequest : proc.setPassword");

		ResetPasswordResponse response = proc.resetPassword(request);
		BaseApplication.LOGI(TAG, "response = " + response);

		// Passes an empty string as content; onReceiveResponse does not read it.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),
				"");
	}
	/**
	 * Static, so the time of the last Back press is shared by all instances of this screen.
	 */
	private static long mLastClickTime;
	private final int BACKKEYTIME = 2000;
	@Override
	protected void onReceiveResponse(Object content) {
		// Runs after a successful reset. It remembers the new password if saving is enabled, opens
		// the home page when the screen was entered for a low password, and then closes.
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.reset_password_page_thoast),
				Toast.LENGTH_SHORT).show();
		savePassword();
		if(isLowPsd){//从低密码进入，跳转到首页
			startActivity(new Intent(this, HomePageAllActivity.class));
		}
		finish();
	}
	/**
	 *	保存密码到本地 
	 */
	private void savePassword(){
		// When the remember-password flag is set, only the stored password is replaced, encrypted
		// with CryptoUtil; if encryption throws, an empty string is stored instead. Otherwise the
		// saved name, password and flag are all cleared.
		if (mLoginSettingSP.getBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false)) {
			Editor editor = mLoginSettingSP.edit();
			String loginPassword = newpass.getText().toString();
			String password = "";
			try {
				password = CryptoUtil.Encrypt(loginPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.putString(PREFERENCE_KEY_USER_PASSWORD, password);
			editor.commit();

		} else {
			Editor editor = mLoginSettingSP.edit();
			editor.putString(PREFERENCE_KEY_USER_NAME, null);
			editor.putString(PREFERENCE_KEY_USER_PASSWORD, null);
			editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
			editor.commit();
		}
	}
	/**
	 * 判断原密码是否为空
	 * 
	 * @return boolean 
	 */
	private boolean hasIDcard() {
		boolean flag = false;
		// Checks the original-password field after trimming.
		if (oripass != null && !oripass.getText().toString().trim().equals("")) {
			flag = true;
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.reset_password_is_null),
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	/**
	 * 判断密码是否为空
	 * 
	 * @return boolean 
	 */
	private boolean hasPassword(){
		boolean flag=false;
		if(newpass!=null&&!newpass.getText().toString().trim().equals("")){
			flag=true;
		}else{
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.retrieve_password_page_password_is_null),
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	/**
	 * 判断重复密码密码是否为空
	 * 
	 * @return boolean 
	 */
	private boolean hasPasswordAgain(){
		boolean flag=false;
		if(newpassagain!=null&&
				!newpassagain.getText().toString().trim().equals("")){
			flag=true;
		}else{
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.retrieve_password_page_password_again_is_null),
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 判断是否为快速点击(防止快速多次点击)
	 * 
	 * @return boolean true:快速点击,false正常状态
	 */
	private boolean isFastClick() {
		// The first press stores its time and returns false; a press less than 2000 ms after it
		// returns true. Presses at 10000 and 11500 ms give a gap of 1500, which counts as a fast
		// click. Presses at 10000 and 12500 ms give a gap of 2500, so 12500 becomes the new
		// reference. A zero or negative gap is never fast.
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		if (0 < timeD && timeD < BACKKEYTIME) {
			return true;
		} else {
			mLastClickTime = time;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In low-password mode the first Back shows a toast and returns false; a second press
			// within BACKKEYTIME closes all activities and ends the process.
			if(isLowPsd){//低密码退出整个应用
				if (isFastClick()) {
					BaseApplication.closeAllActivity();
					System.exit(0);
					return true;
				} else {
					Toast.makeText(
							this,
							getResources().getString(R.string.homepage_app_back_text),
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
