/*
 * Screen where the user writes feedback and sends it to the server. Tapping submit with blank text
 * shows a toast; otherwise the inherited sendRequest is called. postRequest sends the text with
 * the user id and passes the server's code and message to receiveResponse, and onReceiveResponse
 * closes the screen.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UserFeedbackRequest;
import com.elvavel.nantongehome.httputil.UserFeedbackResponse;

public class UserFeedbackActivity extends BaseNoBottomActivity implements OnClickListener {

	private EditText mContent;
	private Button mSubmitbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		mContent = (EditText)findViewById(R.id.user_feedback_detail_edit);
		mSubmitbtn = (Button)findViewById(R.id.user_feedback_detail_submit_button);
		mSubmitbtn.setOnClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_feedback_layout, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.title_activity_user_feedback);
		
		leftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.user_feedback_detail_submit_button) {
			String content = mContent.getText().toString();
			// Whitespace-only text counts as blank: "   " shows the toast and nothing is sent.
			if (content.trim().equals("")) {
				Toast.makeText(UserFeedbackActivity.this,
						getResources().getString(R.string.user_feedback_toast),
						Toast.LENGTH_SHORT).show();
				return;
			}
			sendRequest();
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		// The text is read again here and sent untrimmed, so leading and trailing spaces reach the
		// server.
		String content = mContent.getText().toString();
		Processor proc = new Processor(getApp().getSSID());
		UserFeedbackRequest request = new UserFeedbackRequest();
		BaseApplication.LOGI("tester", "content : "+content);
		request.setUserid(getApp().getUserId());
		request.setContent(content);
		
		BaseApplication.LOGI("NANTONGEHOME", "postRequest : proc.feedback");
		UserFeedbackResponse response = proc.feedbacksubmit(request);
		System.out.println(response);
		BaseApplication.LOGI("NANTONGEHOME", "response : "+response);
		// A null response throws here when its code is read, and the exception leaves postRequest,
		// which declares Throwable.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), "");
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// The content argument is ignored and the screen always finishes, without checking the
		// result code.
		finish();
	}

}
