/*
 * Shows and edits the signed-in user's personal details. It queries the server for them on
 * creation, fills the screen, and lets the user change address, email and phone before saving them
 * back. A single requestCount field picks which call postRequest makes and which handler
 * onReceiveResponse runs; it starts at query, and the title-bar save button switches it to save.
 * Each editable field keeps a plain value, a masked value and the value first loaded. The box
 * shows the masked text until focused, and on save any box still showing masked text is swapped
 * back for the loaded value.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryPersonalInformationRequest;
import com.elvavel.nantongehome.httputil.QueryPersonalInformationResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.SavePersonalInformationRequest;
import com.elvavel.nantongehome.httputil.SavePersonalInformationResponse;

public class PersonalInformationActivity extends BaseNoBottomActivity{
	
	/**
	 * Result code that, when returned by the query call, makes the screen clear the app's data,
	 * open LoginActivity and close itself.
	 */
	public static final String USER_ERROR_00100007 = "00100007";//session失效，自动注销
	
    private static final int REQUEST_QUERY = 0;
    private static final int REQUEST_SAVE = 1;
    /**
     * Holds REQUEST_QUERY or REQUEST_SAVE rather than a count. It starts at query so the request
     * sent from onCreate loads the details, and it is set back to query after a save response.
     */
    private int requestCount = 0;
	
	private TextView mNameTextView;
	private TextView mIdCardTextView;
	private TextView mUserAccountTextView;
	private EditText mAddressTextView;
	private EditText mEmailTextView;
	private EditText mPhoneTextView;
	
	private RelativeLayout mIdCardRelativeLayout;
	private RelativeLayout mAddressRelativeLayout;
	private RelativeLayout mEmailRelativeLayout;
	private RelativeLayout mPhoneRelativeLayout;
	private View mIdCardLine;
	private View mAddressLine;
	private View mEmailLine;
	private View mPhoneLine;

	/**
	 * In each pair, the Show value is the plain text put in the box while it has focus and is
	 * updated with the user's edit on blur. The Hide value is what the box shows otherwise, and
	 * what the save paths compare against to tell an untouched field.
	 */
	private String phonenumShow = "";	//显示的电话号码的明文
	private String phonenumHide = "";	//显示的电话号码的暗文
	private String addressShow = ""; 	//显示的地址的明文
	private String addressHide = "";	//显示的地址的暗文
	private String emailShow = "";		//显示的邮箱的明文
	private String emailHide = "";	//显示的邮箱的暗文
	/**
	 * The start values are the plain values from the last query. They are used in place of an
	 * untouched, still masked field when validating and saving, and a blur that leaves the text
	 * equal to them puts the masked text back.
	 */
	private String startPhone = "";		//编辑页面后用于判断修改后的电话号码是否合法	
	private String startAddress = ""; //编辑页面后用于判断修改后的地址是否合法	
	private String startEmail = ""; //编辑页面后用于判断修改后的邮箱是否合法	
	
	private boolean isFirstIn = false;
	private boolean isChanged = false;	//数据是否发生改变
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mIdCardRelativeLayout = (RelativeLayout) findViewById(R.id.personal_information_relativelayout_idcard);
        mAddressRelativeLayout = (RelativeLayout) findViewById(R.id.personal_information_relativelayout_address);
        mEmailRelativeLayout = (RelativeLayout) findViewById(R.id.personal_information_relativelayout_email);
        mPhoneRelativeLayout = (RelativeLayout) findViewById(R.id.personal_information_relativelayout_phone);
        
        mIdCardLine = (View) findViewById(R.id.personal_information_linearlayout_idcard_line);
        mAddressLine = (View) findViewById(R.id.personal_information_linearlayout_address_line);
        mEmailLine = (View) findViewById(R.id.personal_information_linearlayout_email_line);
        mPhoneLine = (View) findViewById(R.id.personal_information_linearlayout_phone_line);
        
        mNameTextView = (TextView) findViewById(R.id.personal_information_linearlayout_name);
        mIdCardTextView = (TextView) findViewById(R.id.personal_information_linearlayout_idcard);
        mPhoneTextView = (EditText) findViewById(R.id.personal_information_linearlayout_phone);
        
        // On focus the plain number replaces the masked one so it can be edited. On blur the edit
        // is kept in phonenumShow; if it equals the loaded number the masked form is shown again,
        // otherwise the typed text stays. While startPhone is empty, as before the query has
        // answered, blur leaves the text as typed.
        mPhoneTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mPhoneTextView.clearComposingText();
					mPhoneTextView.setText(phonenumShow);
				}else{
					phonenumShow = mPhoneTextView.getText().toString();
					if(!TextUtils.isEmpty(startPhone)){
						if(!startPhone.equals(phonenumShow)){
							mPhoneTextView.setText(mPhoneTextView.getText().toString());
						}else{
							mPhoneTextView.setText(phonenumHide);
						}
					}
				}
			}
		});
        
        mUserAccountTextView = (TextView) findViewById(R.id.personal_information_linearlayout_username);
        mAddressTextView = (EditText) findViewById(R.id.personal_information_linearlayout_address);
        mEmailTextView = (EditText) findViewById(R.id.personal_information_linearlayout_email);
        
        // Same show-on-focus, mask-on-blur rule as the phone box, applied to the address.
        mAddressTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mAddressTextView.clearComposingText();
					mAddressTextView.setText(addressShow);
				}else{
					addressShow = mAddressTextView.getText().toString();
					if(!TextUtils.isEmpty(startAddress)){
						if(!startAddress.equals(addressShow)){
							mAddressTextView.setText(addressShow);
						}else{
							mAddressTextView.setText(addressHide);
						}
					}
				}
			}
		});
        
        // Same show-on-focus, mask-on-blur rule, applied to the email.
        mEmailTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mEmailTextView.clearComposingText();
					mEmailTextView.setText(emailShow);
				}else{
					emailShow = mEmailTextView.getText().toString();
					if(!TextUtils.isEmpty(startEmail)){
						if(!startEmail.equals(emailShow)){
							mEmailTextView.setText(emailShow);
						}else{
							mEmailTextView.setText(emailHide);
						}
					}
				}
			}
		});
        
        // Type 1 users get none of these rows or their divider lines; onResume applies the same
        // hiding again each time the activity comes back to the front.
        if(getApp().getUserType() == 1){
        	mIdCardRelativeLayout.setVisibility(View.GONE);
            mAddressRelativeLayout.setVisibility(View.GONE);
            mEmailRelativeLayout.setVisibility(View.GONE);
            mPhoneRelativeLayout.setVisibility(View.GONE);
            
            mIdCardLine.setVisibility(View.GONE);
            mAddressLine.setVisibility(View.GONE);
            mEmailLine.setVisibility(View.GONE);
            mPhoneLine.setVisibility(View.GONE);
        }
        
        // requestCount is still REQUEST_QUERY at this point, so this send loads the details.
        sendRequest();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if(getApp().getUserType() == 1){
    		mIdCardRelativeLayout.setVisibility(View.GONE);
            mAddressRelativeLayout.setVisibility(View.GONE);
            mEmailRelativeLayout.setVisibility(View.GONE);
            mPhoneRelativeLayout.setVisibility(View.GONE);
            
            mIdCardLine.setVisibility(View.GONE);
            mAddressLine.setVisibility(View.GONE);
            mEmailLine.setVisibility(View.GONE);
            mPhoneLine.setVisibility(View.GONE);
        }
    }

    
	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it to container, leaving that to the caller.
		View view = inflater.inflate(R.layout.personal_information_layout, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.personal_information_linearlayout_title_text);
		rightImageView.setBackgroundResource(R.drawable.save_information_top_button_press);
		// Validates the phone, then the email, before saving; the first failure shows its toast
		// and stops, so nothing is sent. The address is not checked. A box still showing its
		// masked text is validated through its loaded plain value, e.g. an untouched phone box
		// checks startPhone, not the masked string.
		rightImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String ckMobile;
				String ckEmail;
				DataVerification ckMobDV = new DataVerification();
				//手机号合法性的验证
				if(mPhoneTextView.getText().toString().equals(phonenumHide)){
					ckMobile = startPhone;
				}else{
					ckMobile = mPhoneTextView.getText().toString(); 
				}
				if(!ckMobDV.isMobileNO(ckMobile)){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_register_page_illegal_mobile), Toast.LENGTH_SHORT).show();
				}
				else{
					//邮箱合法性验证
					if(mEmailTextView.getText().toString().equals(emailHide)){
						ckEmail = startEmail;
					}else{
						ckEmail = mEmailTextView.getText().toString();
					}
					if(!ckMobDV.checkEmail(ckEmail)){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.useregister_email_toast), Toast.LENGTH_SHORT).show();
					}else{
						saveInformation();
					}
				}
				
			}
		});
		// The save button is hidden for type 1 users, matching the editable rows hidden in
		// onCreate.
		if(getApp().getUserType() == 1){
        	rightImageView.setVisibility(View.GONE);
        }
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void saveInformation(){
		// Sets requestCount to REQUEST_SAVE, so postRequest issues the save call.
		requestCount = REQUEST_SAVE;
		sendRequest();
	}
	@Override
	protected void postRequest() throws Throwable {
		// Dispatches on requestCount; any value other than the two modes sends nothing.
		if(requestCount == REQUEST_QUERY){
			queryuserinforequest();	        	
        }else if(requestCount == REQUEST_SAVE){
        	saveuserinforequest();
        }
	}
	private void saveuserinforequest(){
		// Builds the save request from the three editable boxes. Each box whose text still equals
		// its masked value sends the loaded plain value instead, so untouched fields are saved
		// unchanged rather than as the masked text.
		Processor proc = new Processor(getApp().getSSID());	        
        SavePersonalInformationRequest request = new SavePersonalInformationRequest();
        // The user type goes in as a string here, while the query request takes it unconverted.
        request.setUsertype(String.valueOf(getApp().getUserType()));
        request.setUserid(getApp().getUserId());
        if (mEmailTextView.getText().toString().equals(emailHide)) {
        	request.setEmail(startEmail);
		}else{
			request.setEmail(mEmailTextView.getText().toString());
		}
        
        if(mAddressTextView.getText().toString().equals(addressHide)){
        	request.setAddress(startAddress);
        }else{
        	request.setAddress(mAddressTextView.getText().toString());
        }
       
        if(mPhoneTextView.getText().toString().equals(phonenumHide)){
        	request.setPhonenumber(startPhone);
        }else{
        	request.setPhonenumber(mPhoneTextView.getText().toString());
        }
        
        BaseApplication.LOGI("NANTONGEHOME", "request : " + request);
        SavePersonalInformationResponse response = proc.modifyuserinfo(request);
        System.out.println(response);
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
        // The response code and message are wrapped in a Result and passed, together with the
        // whole response, to receiveResponse.
        receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
	}
	private void queryuserinforequest(){
		Processor proc = new Processor(getApp().getSSID()); // 业务端连接统一Token
        QueryPersonalInformationRequest request = new QueryPersonalInformationRequest();
        request.setUserid(getApp().getUserId()); // 用户ID
        request.setUsertype(getApp().getUserType()); // 用户类型
        // 调用查询个人信息接口
        QueryPersonalInformationResponse response = proc.queryuserinfo(request);
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
        receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
        
        // When the server answers with the session-expired code, the stored app data is cleared
        // and the login screen replaces this one.
        if(response.getRescode().equals(USER_ERROR_00100007)){
			Log.i("wp", "startActivity LoginActivity from PersonalFragment postRequest");
			getApp().cleanData();
			Intent intentLogin = new Intent(PersonalInformationActivity.this, LoginActivity.class);
			startActivity(intentLogin);
			finish();
		}
	}
	@Override
	protected void onReceiveResponse(Object content) {
		// Picks the handler by the same requestCount that chose the request, so the mode must not
		// change between sending and receiving.
		if(requestCount == REQUEST_QUERY){
			queryuserinforesponse(content);
        }else if(requestCount == REQUEST_SAVE){
        	saveuserinforesponse(content);
        }
	}
	private void saveuserinforesponse(Object content){
		// Resets the mode so that a later send queries again, then closes the screen; content is
		// not read here.
		requestCount = REQUEST_QUERY;
		finish();
	}
	private void queryuserinforesponse(Object content){
		// Casts content to the query response; a null content leaves the screen as it was.
		QueryPersonalInformationResponse queryinforesponse = (QueryPersonalInformationResponse) content;
		if(queryinforesponse != null){
			// Each plain value becomes both the Show copy and the start copy, so an unedited box
			// compares equal both on blur and on save.
			phonenumShow = queryinforesponse.getUserinfo().getPhonenumber();
			startPhone = phonenumShow;
			
			phonenumHide = queryinforesponse.getUserinfo().getPhonenumber2();
			addressHide = queryinforesponse.getUserinfo().getAddress2();
			addressShow = queryinforesponse.getUserinfo().getAddress();
			emailHide = queryinforesponse.getUserinfo().getEmail2();
			emailShow = queryinforesponse.getUserinfo().getEmail();
			startAddress = addressShow;
			startEmail = emailShow;
			Log.d("devlog","phonenumShow:"+phonenumShow+"===========phonenumHide:"+phonenumHide);
			// The boxes get the masked values; the name and account also use their second getters,
			// and the ID card text is passed through hideIDCardText.
			mNameTextView.setText(queryinforesponse.getUserinfo().getUsername2());
			mIdCardTextView.setText(hideIDCardText(queryinforesponse.getUserinfo().getIdcardnumber2()));
			mAddressTextView.setText(addressHide);
			mPhoneTextView.setText(phonenumHide);
			mEmailTextView.setText(emailHide);
			mUserAccountTextView.setText(queryinforesponse.getUserinfo().getUseraccount2());
		}
	}
	
	/**
	 * Keeps the first three and last four characters and puts eleven asterisks between them, e.g.
	 * ABCDEFGH becomes ABC***********EFGH. A null string, or one of seven characters or fewer, is
	 * returned unchanged.
	 */
	private String hideIDCardText(String text){
		String hideText = text;
		if(hideText !=null && hideText.length() > 7){
			String start = hideText.substring(0, 3);
			String end = hideText.substring(hideText.length() - 4);
			hideText =  start + "***********" + end;
		}
		return hideText;
	}
	
	/**
	 * Same rule as hideIDCardText but with four asterisks, e.g. ABCDEFGH becomes ABC****EFGH.
	 */
	private String hidePhoneNumText(String text){
		String hideText = text;
		if(hideText !=null && hideText.length() > 7){
			String start = hideText.substring(0, 3);
			String end = hideText.substring(hideText.length() - 4);
			hideText =  start + "****" + end;
		}
		return hideText;
	}
}
