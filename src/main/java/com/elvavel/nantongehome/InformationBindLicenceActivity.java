/*
 * Screen for binding a driving licence. It checks a licence number and a twelve-digit record
 * number typed into two fields, and the submit button calls sendRequest only when both pass.
 * postRequest, which overrides the base class hook, reads the same fields again and encrypts both
 * values with the app's secret key. It then sends them with the user id through Processor and
 * passes the server's code and message to receiveResponse. onReceiveResponse closes the screen.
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
import com.elvavel.nantongehome.datautil.IDCard;
import com.elvavel.nantongehome.httputil.BindLicenceRequest;
import com.elvavel.nantongehome.httputil.BindLicenceResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;

import java.text.ParseException;

/**
 * 驾驶证信息 - 添加驾驶证
 */
public class InformationBindLicenceActivity extends BaseNoBottomActivity {
	
	private EditText mLicenceEdit;
	private EditText mRecordEdit;
	private Button mSubmitBT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLicenceEdit = (EditText)findViewById(R.id.infor_bind_licence_licence_edit);
		mRecordEdit = (EditText)findViewById(R.id.infor_bind_licence_record_edit);
		mSubmitBT = (Button)findViewById(R.id.infor_bind_licence_submit_button);
		mSubmitBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && short-circuits, so the record is checked only after the licence passes,
				// and the user sees at most one toast per tap.
				if(checkLicence() && checkRecord()){
					sendRequest();
				}
			}

		});
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_bind_licence_layout, container, false);
		return view;
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		// The left image of the title bar works as a back button that finishes this activity; the
		// right image is left as it is.
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.information_bind_licence_title_text);
		leftImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InformationBindLicenceActivity.this.finish();
			}});
	}
	
	private boolean checkLicence(){
		boolean result = false;
		// The blank test uses the trimmed text, but the validator gets the untrimmed text. A null
		// from IDCard.IDCardValidate, or a ParseException that leaves licence null, shows the
		// illegal-licence toast; only a non-null result makes this return true.
		if(mLicenceEdit != null && !mLicenceEdit.getText().toString().trim().equals("")){
			String licence=null;
			try {
				licence = IDCard.IDCardValidate(mLicenceEdit.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (licence == null) {
				Toast.makeText(this, R.string.information_bind_licence_toast_licence_illegal_text, Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}else{
			Toast.makeText(this, R.string.information_bind_licence_toast_licence_null_text, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	private boolean checkRecord(){
		boolean result = false;
		// Blank input shows the empty-record toast. Otherwise the raw text must pass
		// isTwelveNumber: "123456789012" passes, while "12345678901" (eleven digits) or "
		// 123456789012" (thirteen characters, because the space is not trimmed) shows the
		// illegal-record toast.
		if(mRecordEdit != null && !mRecordEdit.getText().toString().trim().equals("")){
			if(!isTwelveNumber(mRecordEdit.getText().toString())){
				Toast.makeText(this, R.string.information_bind_licence_toast_record_illegal_text, Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}else{
			Toast.makeText(this, R.string.information_bind_licence_toast_record_null_text, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 检测字符是否是数字或字母
	 * @param str
	 * @return 如果是数字或字母，返回true，否则返回false
	 */
	private boolean isNumericOrLetter(String str) {
		// Scans from the last character back and fails on the first one outside 48-57 ('0'-'9'),
		// 97-122 ('a'-'z') and 65-90 ('A'-'Z'). So "ab3" gives true and "ab-3" gives false; an
		// empty string never enters the loop and gives true.
		int i = str.length();
		while (--i >= 0) {
			int chr = str.charAt(i);
			if ((chr < 48 || chr > 57) && (chr < 97 || chr > 122) && (chr < 65 || chr > 90)) {
				BaseApplication.LOGI("NANTONGEHOME", "isNumericOrLetter chr : " + chr);
				return false;
			}
		}
		return true;
	}
	
	// 必须是12位数字
	private boolean isTwelveNumber(String str){
		boolean result = false;
		// Length is checked first, so any string that is not exactly twelve chars fails without a
		// scan. After that each char must lie in 48-57, the ASCII digits, so a full-width digit
		// such as '１' is rejected.
		if(str.length() == 12){
			int i = str.length();
			while(--i >= 0){
				int chr = str.charAt(i);
				if(chr < 48 || chr > 57){
					BaseApplication.LOGI("NANTONGEHOME", "isTwelveNumber chr : " + chr);
					return result;
				}
			}
			return true;
		}
		BaseApplication.LOGI("NANTONGEHOME", "isTwelveNumber str length : " + str.length());
		return result;
	}
	 
	@Override
	protected void postRequest() throws Throwable {
		// Read again here without trimming, so the values sent are exactly the ones the checks
		// accepted.
		String licence = mLicenceEdit.getText().toString();
		String record = mRecordEdit.getText().toString();
		String key = getApp().getSecretKey();
		// Both numbers are encrypted with the same app key before they go into the request;
		// BindLicenceRequest only ever gets the encrypted strings.
		String licenceEnCode = Base64Coder.encryptThreeDESECB(licence, key);
		String recordEnCode = Base64Coder.encryptThreeDESECB(record, key);
		Processor proc = new Processor(getApp().getSSID());
		BindLicenceRequest value = new BindLicenceRequest();
		
		BaseApplication.LOGI("marico", "licenceEnCode : " + licenceEnCode + "; recordEnCode : " + recordEnCode);
		
		value.setUserid(getApp().getUserId());
		value.setLicensenumber(licenceEnCode);
		value.setRecordernumber(recordEnCode);

		BindLicenceResponse response = proc.bindLicenceNumber(value);

		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		
		// The response's code and message are wrapped in a Result for the base class, with an
		// empty string as the second argument.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), "");
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// The content is ignored, and receiving a response simply closes this screen.
		finish();
	}
}
