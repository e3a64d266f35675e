/*
 * Collects a car licence number and an engine number, checks their format on submit, and builds a
 * bind-car request carrying both values encrypted with the app's secret key. The submit button
 * runs checkLicence and then checkEngine, and calls the inherited sendRequest only when both pass.
 * postRequest, which overrides a base-class hook, reads the same two edit fields again, encrypts
 * each with Base64Coder.encryptThreeDESECB, adds the user id, and calls the Processor. The
 * response code and message are wrapped in a Result and handed to receiveResponse, and
 * onReceiveResponse then closes the screen.
 */
package com.elvavel.nantongehome;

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
import com.elvavel.nantongehome.httputil.BindCarRequest;
import com.elvavel.nantongehome.httputil.BindCarResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;

public class InformationBindCarActivity extends BaseNoBottomActivity {
	private EditText mLicenceEdit;
	private EditText mLicenceHintEdit;
	private EditText mEngineEdit;
	private Button mSubmitBT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLicenceHintEdit = (EditText) findViewById(R.id.infor_bind_car_licence_hint_edit);
		mLicenceEdit = (EditText) findViewById(R.id.infor_bind_car_licence_edit);
		mEngineEdit = (EditText) findViewById(R.id.infor_bind_car_engine_edit);
		mSubmitBT = (Button) findViewById(R.id.infor_bind_car_submit_button);
		mSubmitBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With &&, checkEngine runs only when the licence passes, so a bad licence shows
				// just its own toast and the engine field is not checked.
				if(checkLicence() && checkEngine()){
					sendRequest();
				}
			}
		});
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.information_bind_car_layout,
				container, false);
		return v;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.information_bind_car_title_text);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns true only for non-blank text of exactly five ASCII letters or digits. Blank text
	 * shows the "null" toast; any other failure shows the "illegal" toast.
	 */
	private boolean checkLicence() {
		boolean isValid = false;
		if(mLicenceEdit != null && !mLicenceEdit.getText().toString().trim().equals("")){
			// The length is taken from the untrimmed text. "AB12 " passes the blank test and has
			// length 5, but the character scan then rejects it because a space is not a letter or
			// digit.
			if(mLicenceEdit.getText().toString().length() != 5){
				BaseApplication.LOGI("NANTONGEHOME", "checkLicence length : " + mLicenceEdit.getText().toString().length());
				Toast.makeText(this, R.string.information_bind_car_toast_licence_illegal_text, Toast.LENGTH_SHORT).show();
			}else{
				if(!isNumericOrLetter(mLicenceEdit.getText().toString())){
					Toast.makeText(this, R.string.information_bind_car_toast_licence_illegal_text, Toast.LENGTH_SHORT).show();
				}else{
					isValid = true;
				}
			}
		}else{
			Toast.makeText(this, R.string.information_bind_car_toast_licence_null_text, Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}
	
	/**
	 * Same shape as checkLicence, but it needs exactly four ASCII digits. For example, "0123"
	 * passes, while "12a4" has the right length and fails at 'a'.
	 */
	private boolean checkEngine() {
		boolean isValid = false;
		if(mEngineEdit != null && !mEngineEdit.getText().toString().trim().equals("")){
			if(mEngineEdit.getText().toString().length() != 4){
				BaseApplication.LOGI("NANTONGEHOME", "checkEngine length : " + mEngineEdit.getText().toString().length());
				Toast.makeText(this, R.string.information_bind_car_toast_engine_illegal_text, Toast.LENGTH_SHORT).show();
			}else{
				if(!isNumber(mEngineEdit.getText().toString())){
					Toast.makeText(this, R.string.information_bind_car_toast_engine_illegal_text, Toast.LENGTH_SHORT).show();
				}else{
					isValid = true;
				}
			}
		}else{
			Toast.makeText(this, R.string.information_bind_car_toast_engine_null_text, Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}
	
	/**
	 * Scans from the last character to the first and returns false at the first character outside
	 * ASCII 0-9, a-z or A-Z. An empty string returns true, but the callers reach this only after a
	 * length check.
	 */
	private boolean isNumericOrLetter(String s){
		int i = s.length();
		while(--i >= 0){
			int chr = s.charAt(i);
			if(!((chr >= 48 && chr <= 57) || (chr >= 97 && chr <= 122) || (chr >= 65 && chr <= 90))){
				BaseApplication.LOGI("NANTONGEHOME", "isNumericOrLetter chr : " + chr);
				return false;
			}
		}
		return true; 
	}

	/**
	 * Same backward scan as isNumericOrLetter, limited to the ASCII digits 0-9.
	 */
	private boolean isNumber(String s){
		int i = s.length();
		while(--i >= 0){
			int chr = s.charAt(i);
			if(!((chr >= 48 && chr <= 57))){
				BaseApplication.LOGI("NANTONGEHOME", "isNumericOrLetter chr : " + chr);
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void postRequest() throws Throwable {
		// The fields are read again here, not passed in from the validation step. Both values are
		// encrypted with the same key from getApp().
		String licence = mLicenceEdit.getText().toString();
		String record = mEngineEdit.getText().toString();
		String secretKey = getApp().getSecretKey();
		String licenceEnCode = Base64Coder.encryptThreeDESECB(licence, secretKey);
		String recordEnCode = Base64Coder.encryptThreeDESECB(record, secretKey);
		Processor processor = new Processor(getApp().getSSID());
		BindCarRequest request = new BindCarRequest();
		BaseApplication.LOGI("devtrace", "licenceEnCode : " + licenceEnCode + "; recordEnCode : " + recordEnCode);
		request.setUserid(getApp().getUserId());
		request.setCarlicensenumber(licenceEnCode);
		request.setCarenginenumber(recordEnCode);
		// Any Throwable from encryption or from the network call propagates out of postRequest to
		// its caller.
		BindCarResponse response = processor.bindCarNumber(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), "");
	}

	@Override
	protected void onReceiveResponse(Object content){
		finish();
	}
	
}
