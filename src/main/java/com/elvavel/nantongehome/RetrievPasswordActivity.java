/*
 * Resets a forgotten password from an ID card number, a new password typed twice and a mobile
 * number. onClick first checks that each field is non-empty, then runs the InputValidator format
 * checks in order, and stops at the first failure with a toast; only when every check passes does
 * it call sendRequest. postRequest encrypts the ID card and password with SecretEncoder, builds a
 * RetrievePasswordRequest and sends it through a Processor bound to the app's session id.
 * onReceiveResponse shows a toast, updates the remembered-password preferences and closes the
 * screen, which depends on bindViews having opened those preferences during onCreate.
 */
package com.elvavel.nantongehome;

import android.content.Context;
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

import com.elvavel.nantongehome.datautil.InputValidator;
import com.elvavel.nantongehome.datautil.PasswordEncoder;
import com.elvavel.nantongehome.datautil.SecretEncoder;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.RetrievePasswordRequest;
import com.elvavel.nantongehome.httputil.RetrievePasswordResponse;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RetrievPasswordActivity extends BaseNoBottomActivity implements View.OnClickListener{

	private TextView idcardLabel, passwordLabel, passwordAgainLabel, callNumberLabel;
	private EditText idcardEdit, passwordEdit, passwordAgainEdit, callNumberEdit ;
	private Button submitButton;
	
	
	/**
	 * Opened in bindViews, so it stays null until onCreate has run.
	 */
	private SharedPreferences preferences;
	private final String preferencesFileName = "PasswordFile";
	/**
	 * The boolean stored under this key decides whether savePasswordPreference writes the new
	 * password back or wipes the stored credentials.
	 */
	private final String rememberKey = "savepasswordcb";
	private final String usernameKey = "username";
	private final String passwordKey = "password";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bindViews();
	}
	
	private void bindViews(){
		idcardLabel = (TextView) findViewById(R.id.retrieve_password_page_idcard_textview);
		passwordLabel = (TextView) findViewById(R.id.retrieve_password_page_password_textview);
		passwordAgainLabel = (TextView) findViewById(R.id.retrieve_password_page_password_again_textview);
		callNumberLabel = (TextView) findViewById(R.id.retrieve_password_page_call_number_textview);
		submitButton = (Button) findViewById(R.id.retrieve_password_page_identify_code_submit_button);
		
		idcardEdit = (EditText) findViewById(R.id.retrieve_password_page_idcard_edittext);
		passwordEdit = (EditText) findViewById(R.id.retrieve_password_page_password_edittext);
		passwordAgainEdit = (EditText) findViewById(R.id.retrieve_password_page_password_again_edittext);
		callNumberEdit = (EditText) findViewById(R.id.retrieve_password_page_call_number_edittext);
		
		submitButton.setOnClickListener(this);
		
		// MODE_PRIVATE keeps the file readable only by this app's uid.
		preferences = getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the returned view is not yet attached to the container.
		return inflater.inflate(R.layout.retrieve_password_page_layout, container,
				false);
	}

	@Override
	protected void initTitleBar(ImageView backButton, TextView titleView,
			ImageView rightImage) {
		titleView.setText(R.string.retrieve_password_title);
		
		backButton.setBackgroundResource(R.drawable.title_back_press);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_password_page_identify_code_submit_button:
			new InputValidator();
			 
			// The && chain in checkInputs short-circuits, so only the first empty field gets a
			// toast; with both password fields blank, only the password message appears.
			if (checkInputs()){
				try {
					// A null result counts as an invalid ID card number. Each break below leaves
					// the switch at once, so no later check runs and no request is sent.
					if (InputValidator.validateIdcard(idcardEdit.getText().toString()) == null){  //身份证号码校验
						Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.user_register_page_illegal_idcard),
								Toast.LENGTH_SHORT).show();
						break;
					} 
				} catch (ParseException e) {
					// A ParseException from the ID card check is treated like an invalid number:
					// the same toast is shown and the request is skipped.
					e.printStackTrace();
					Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.user_register_page_illegal_idcard),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				
				// The four password checks run on the untrimmed text, in a fixed order. They all
				// show the same hint toast, so the user is not told which rule failed.
				if (!InputValidator.validatePasswordFormat(passwordEdit.getText().toString())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_hint_text_toast),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (!InputValidator.validatePasswordCharacters(passwordEdit.getText().toString())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_hint_text_toast),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (!InputValidator.validatePasswordStrength(passwordEdit.getText().toString())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_hint_text_toast),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (!InputValidator.validatePasswordPattern(passwordEdit.getText().toString())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_hint_text_toast),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				// The confirmation compares trimmed strings, so "abc123 " and "abc123" match here.
				if(! (passwordEdit.getText().toString().trim().equals(passwordAgainEdit.getText().toString().trim())) ){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_error),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				// The mobile number is checked last, after the password checks, so a bad number is
				// reported only once the password passes.
				if (!(InputValidator.isMobileNumber(callNumberEdit.getText().toString()))){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_register_page_illegal_mobile),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Any exception from sendRequest is printed and swallowed, so the screen stays
				// open with no message to the user.
				try {
					sendRequest();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		default:
			
			break;
		}
	}

	private boolean checkInputs(){
		// Each check returns false and shows its own toast when its field is null or blank after
		// trimming.
		return checkIdcard() && checkPassword() && checkPasswordAgain() && checkCallNumber();
	}
	@Override
	protected void postRequest() throws UnsupportedEncodingException, InvalidKeyException,
	NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, 
	IllegalBlockSizeException, NoSuchPaddingException, Exception {
		BaseApplication.LOGI("RetrievPasswordActivity","postRequest");
		// The request uses trimmed values, while savePasswordPreference encrypts the untrimmed
		// password field text.
		final String retrieveIdcard = idcardEdit.getText().toString().trim();
		final String retrievePassword = passwordEdit.getText().toString().trim();
		final String retrieveCallNumber = callNumberEdit.getText().toString().trim();
		final String retrieveIdentifyNumber = "test";
		
		// The password and ID card number are encrypted with SecretEncoder.KEY; the phone number
		// is sent as plain text.
		final String encriptRetrievePassword = SecretEncoder.encrypt(retrievePassword, SecretEncoder.KEY);
		final String encriptRetrieIdcard = SecretEncoder.encrypt(retrieveIdcard, SecretEncoder.KEY);
		
		// The session id from the application is handed to the Processor that performs the network
		// call.
		Processor processor = new Processor(getApp().getSSID());
		RetrievePasswordRequest rpRequest = new RetrievePasswordRequest();
		rpRequest.setIdcardnumber(encriptRetrieIdcard);
		rpRequest.setPhonenumber(retrieveCallNumber);
		rpRequest.setNewpassword(encriptRetrievePassword);
		rpRequest.setSecuritycode(retrieveIdentifyNumber);
		RetrievePasswordResponse rpResponse = processor.retrievePassword(rpRequest);
		
		BaseApplication.LOGI("RetrievPasswordActivity","response = " + rpResponse);
		BaseApplication.LOGI("NANTONGEHOME","retrieveIdcard : "+ encriptRetrieIdcard);
		BaseApplication.LOGI("NANTONGEHOME","retrieveCallNumber : "+ retrieveCallNumber);
		// The password is masked in the log rather than printed.
		BaseApplication.LOGI("NANTONGEHOME","retrievePassword : ***");
		BaseApplication.LOGI("NANTONGEHOME","retrieveIdentifyNumber : "+ retrieveIdentifyNumber);
		// The response code and message are wrapped in a Result and passed to receiveResponse with
		// an empty second argument.
		receiveResponse(new Result(rpResponse.getRescode(), rpResponse.getResmsg()), "");
	}
	
	@Override
	protected void onReceiveResponse(Object data) {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_thoast),
				Toast.LENGTH_SHORT).show();
		// This runs before finish(), so the preferences are updated before the activity closes.
		savePasswordPreference();
		finish();
	}

	private void savePasswordPreference(){
		String encryptPwd = "";
		// If the flag is unset, the default of false takes the clearing branch.
		if(preferences.getBoolean(rememberKey, false)){
			//记住密码功能
			SharedPreferences.Editor editor = preferences.edit();
			String encodePassword = passwordEdit.getText().toString();
			try {
				// If encryption throws, encryptPwd keeps its empty-string default, and that empty
				// string is what gets stored.
				encryptPwd = PasswordEncoder.encrypt(encodePassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.putString(passwordKey, encryptPwd);
			editor.commit();
		}else{
			//清空记住密码功能
			SharedPreferences.Editor editor = preferences.edit();
			// In SharedPreferences, putString with null removes the key, so the saved username and
			// password are deleted, not set to a value.
			editor.putString(usernameKey, null);
			editor.putString(passwordKey, null);
			editor.putBoolean(rememberKey, false);
			editor.commit();
		}
	}
	
	
	private boolean checkIdcard() {
		// A field holding only spaces trims to "" and is rejected, as is a null EditText.
		if(null != idcardEdit && ! idcardEdit.getText().toString().trim().equals(""))
			return true;
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_idcard_is_null),
					Toast.LENGTH_SHORT).show();
		
		return false;
	}

	private boolean checkPassword(){
		if(null != passwordEdit && ! passwordEdit.getText().toString().trim().equals(""))
			return true;
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_is_null),
					Toast.LENGTH_SHORT).show();
		
		return false;
	}
	
	private boolean checkPasswordAgain(){
		if(null != passwordAgainEdit && ! passwordAgainEdit.getText().toString().trim().equals(""))
			return true;
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_password_again_is_null),
					Toast.LENGTH_SHORT).show();
		
		return false;
	}
	
	private boolean checkCallNumber(){
		if(null != callNumberEdit && ! callNumberEdit.getText().toString().trim().equals(""))
			return true;
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.retrieve_password_page_call_number_is_null),
					Toast.LENGTH_SHORT).show();
		
		return false;
	}
	

}
