/*
 * Collects a name, checks it locally, then asks the server for a count tied to that name. A submit
 * click runs checkName and calls sendRequest only on success. postRequest builds the query URL,
 * calls Processor.queryname, and passes the response with its code and message to receiveResponse.
 * onReceiveResponse writes the returned count into the count text and reveals the result area.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryNameRequest;
import com.elvavel.nantongehome.httputil.QueryNameResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
* 
* 信息查询姓名查询界面。
* 
*/
public class InformationQueryNameActivity extends BaseNoBottomActivity {

	private TextView mNameEditText;
	private TextView mCountTextView;
	private Button mSubmitBT;
	private LinearLayout mResultLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mNameEditText = (TextView) findViewById(R.id.infor_query_name_query_edit);
		mCountTextView = (TextView) findViewById(R.id.infor_query_name_result_count_text);
		mSubmitBT = (Button) findViewById(R.id.infor_query_name_submit_button);
		mResultLL = (LinearLayout) findViewById(R.id.infor_query_name_result_text_ll);
		
		mSubmitBT.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (checkName()) {
					sendRequest();
				}
			}
			
		});
	}
	
	
	/**
	 * Standalone entry point, separate from the activity lifecycle, that prints a sample name
	 * encoded twice with UTF-8, so each % from the first pass becomes %25.
	 */
	public static void main(String[] args) {
		try {
			String str = URLEncoder.encode(URLEncoder.encode("张三", "UTF-8"), "UTF-8");
			System.out.println(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void postRequest() throws Throwable {
        Processor proc = new Processor(getApp().getSSID());
        QueryNameRequest request = new QueryNameRequest();
        // The name is percent-encoded once as UTF-8 before being appended as the xm parameter; a
        // two-character Chinese name has three bytes per character, giving six %XX groups, 18
        // characters.
        String urlName = URLEncoder.encode(mNameEditText.getText().toString(), "UTF-8");
        String url = UrlList.getBaseURL() + "/peopleinfo/querycount?xm=" + urlName;
        QueryNameResponse response = proc.queryname(request, url);
        System.out.println(response);
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
        receiveResponse(new Result(response.getRescode(), response
                .getResmsg()), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// The cast assumes content is the QueryNameResponse that postRequest hands to
		// receiveResponse.
		QueryNameResponse response = (QueryNameResponse)content;
		int count = response.getCount();
		mCountTextView.setText(count + "");
		mResultLL.setVisibility(View.VISIBLE);
	}


	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(
				R.layout.information_query_name_layout, container, false);
		
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.information_query_linearlayout_name_query_text);
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
	}
	
	private boolean checkName() {
		boolean flag = false;
		
		String name = mNameEditText.getText().toString();
		// Accepts only two to four characters, each in the CJK Unified Ideographs range 4E00–9FA5
		// or the compatibility range F900–FA2D; letters, digits or spaces make the match fail.
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]{2,4}$");
		Matcher m = p.matcher(name);
		// A blank or whitespace-only name gets its own toast first; a non-blank name that fails
		// the pattern gets the format hint instead.
		if (mNameEditText != null && !name.trim().equals("")) {
			if (m.matches()){
				flag = true;
			} else {
				Toast.makeText(this, R.string.information_query_name_content_hint_text,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.information_query_name_query_button_check_name_toast,
					Toast.LENGTH_SHORT).show();
		}
		
		return flag;
	}

}
