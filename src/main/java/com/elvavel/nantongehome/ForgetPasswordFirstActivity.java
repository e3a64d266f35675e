/*
 * First step of password recovery. The screen collects a user name and an ID card number and
 * checks both on the device. It then sends the name and the 3DES-encrypted ID number to a
 * check-user service. The Next button runs the local checks, and sendRequest is reached only when
 * they pass. postRequest builds the query, and onReceiveResponse forwards the returned user id and
 * user type to the second step, then closes this screen.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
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
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.httputil.ForgetPasswordCheckUserRequest;
import com.elvavel.nantongehome.httputil.ForgetPasswordCheckUserResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;

import java.text.ParseException;

public class ForgetPasswordFirstActivity extends BaseNoBottomActivity{
	
	private Button mNextButton;
	
	private EditText mUserNameText;
	
	private EditText mIDCardText;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mUserNameText = (EditText)findViewById(R.id.forget_password_page_username_edittext);
		mIDCardText = (EditText)findViewById(R.id.forget_password_page_idcard_edittext);
		mNextButton = (Button)findViewById(R.id.forget_password_page_identify_code_next_button);
		mNextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				verifyTextAndGetType();
			}
		});
	}
	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forget_password_page_layout,container,false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.retrieve_password_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPasswordFirstActivity.this.finish();
			}
		});

	}
	/**
	 * Empty fields show a toast and stop here. A non-null value from IDCardValidate counts as a
	 * valid ID, and only then is a request sent. A ParseException is only printed, so the user
	 * sees no message.
	 */
	private void verifyTextAndGetType() {
		new DataVerification();
		if (hasInputData()) {
			String mIdCard;
			try {
				mIdCard = DataVerification.IDCardValidate(mIDCardText.getText()
						.toString());
				if (mIdCard == null) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.user_register_page_illegal_idcard),
							Toast.LENGTH_SHORT).show();
				} else {
					sendRequest();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	private boolean hasInputData() {
		// Short-circuits, so when both fields are empty only the user name toast appears.
		return hasUserName() && hasIDCard();
	}
	
	private boolean hasUserName() {
		if (mUserNameText == null
				|| mUserNameText.getText().toString().trim().equals("")) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.forget_password_page_username_is_null),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean hasIDCard() {
		if (mIDCardText == null
				|| mIDCardText.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					     getResources().getString(
							R.string.retrieve_password_page_idcard_is_null),
					     Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	@Override
	protected void postRequest() throws Throwable{
		super.postRequest();
		// The fields are sent as typed, untrimmed, although the emptiness checks trimmed them.
		String userName = mUserNameText.getText().toString();
		String idCard = mIDCardText.getText().toString();
		// Only the ID number is encrypted, with the shared Base64Coder key; the user name goes in
		// plain text.
		String retrieveIdcard = Base64Coder.encryptThreeDESECB(idCard,Base64Coder.KEY);
		
		Processor proc = new Processor(getApp().getSSID());		
		ForgetPasswordCheckUserRequest request = new ForgetPasswordCheckUserRequest();
		request.setIdcardnumber(retrieveIdcard);
		request.setUseraccount(userName);
		
		ForgetPasswordCheckUserResponse response = proc.getForgetCheckUser(request);
		// Unlike calls with a fixed code, this result carries the service's own code and message.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),response);
	}
	
	@Override
	protected void onReceiveResponse(Object content){
		super.onReceiveResponse(content);
		ForgetPasswordCheckUserResponse response = (ForgetPasswordCheckUserResponse)content;
		// Reads the user info without null checks; the id and type become extras for
		// ForgetPasswordSecondActivity.
		int userId = response.getUserinfo().getUserid();
		int UserType = response.getUserinfo().getUsertype();
		Intent intent = new Intent(this,ForgetPasswordSecondActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userType", UserType);
		startActivity(intent);
		// Finishing here keeps Back from the second step from returning to this form.
		finish	();
		
	}
}
