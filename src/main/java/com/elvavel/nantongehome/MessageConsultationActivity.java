/*
 * Screen for submitting a text consultation. onCreate wires the submit button, and onClick shows a
 * toast instead of sending when the text is blank. The inherited sendRequest is then called.
 * postRequest builds a request from the user id and the typed text, submits it through a Processor
 * and hands the result code and message to receiveResponse. onReceiveResponse closes the screen.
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

import com.elvavel.nantongehome.httputil.MessageConsultationRequest;
import com.elvavel.nantongehome.httputil.MessageConsultationResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;

public class MessageConsultationActivity extends BaseNoBottomActivity implements View.OnClickListener{

	private EditText mContent;
	private Button mSubmitbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate so the base activity's setup comes first; if the views
		// were not attached yet, findViewById would return null and setOnClickListener would
		// throw.
		init();
	}
	
	private void init(){
		mContent = (EditText) findViewById(R.id.message_consultation_edit);
		mSubmitbtn = (Button)findViewById(R.id.message_consultation_submit_button);
		mSubmitbtn.setOnClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the inflated layout itself is returned and not added to
		// container.
		View view = inflater.inflate(R.layout.message_consultation_layout,container, false);
		return view;
	}
	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		// The back arrow only closes the screen; nothing typed is sent or kept.
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.message_consultation_title);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.message_consultation_submit_button:
			String content = mContent.getText().toString();
			 // Trimming makes input such as "   " count as empty, so only text with a non-space
			 // character reaches sendRequest.
			 if(content.trim().equals("")){
				 Toast.makeText(this, getResources().getString(R.string.message_consultation_toast),Toast.LENGTH_SHORT).show();
				 return;
			 }
			 sendRequest();
			break;
		default:
			break;
		}	
	}
	@Override
	protected void postRequest() throws Throwable {
		// The text is read again at request time instead of reusing the value checked in onClick.
		String content = mContent.getText().toString();
		// A new Processor is built for each request from the application's current session id.
		Processor proc = new Processor(getApp().getSSID());
		MessageConsultationRequest request = new MessageConsultationRequest();
		BaseApplication.LOGI("devtag", "content : " + content);
		request.setConsultationuserid(getApp().getUserId());
		request.setConsultationcontext(content);
		BaseApplication.LOGI("NANTONGEHOME", "postRequest : proc.messageconsultation");
		MessageConsultationResponse response = proc.messagesubmit(request);
		System.out.println(response);
		BaseApplication.LOGI("NANTONGEHOME","response : " + response);
		// Only rescode and resmsg are passed on, wrapped in a Result, with an empty string as the
		// second argument.
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),"");
	}
	
	@Override
	protected void onReceiveResponse(Object content) {
		// Any response closes the screen.
		finish();
	}

}
