/*
 * Lets the user enter a licence number and a record number, and switches between an input panel
 * and a result panel so that one shows at a time. Submitting checks both fields, fills the result
 * panel with the entered licence and a fixed count of 10, then clears the inputs; the continue
 * button returns to the input panel. When started with any intent extras, the screen opens
 * straight on the result panel and takes the licence from STARTEXTRA_LICENCE.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** 
* 
* 信息查询积分查询界面。
* 
*/
public class InformationQueryScoreActivity extends BaseNoBottomActivity {

	/**
	 * Extra keys a caller can put on the starting intent; only the licence key is read here.
	 */
	public static final String STARTEXTRA_LICENCE = "licenseNum";
	public static final String STARTEXTRA_RECORD = "recordNum";
	
	private EditText mLicenceEditText;
	private EditText mRecordEditText;
	
	private Button mQueryScorceBT;
	private Button mContinueQueryBT;
	
	private TextView mLicenceNumTextView;
	private TextView mResultCountTextView;

	private LinearLayout mQueryLL;
	private LinearLayout mResultLL;
	
	/**
	 * Bundle.getString with a default value needs API level 12, and this annotation turns off
	 * lint's NewApi check for that call.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mQueryScorceBT = (Button) findViewById(R.id.infor_query_score_submit_button);
		mLicenceEditText = (EditText) findViewById(R.id.infor_query_score_licence_edit);
		mRecordEditText = (EditText) findViewById(R.id.infor_query_score_record_edit);
		
		mContinueQueryBT = (Button) findViewById(R.id.infor_query_score_continue_query_button);
		
		mLicenceNumTextView = (TextView) findViewById(R.id.infor_query_score_result_licence_number_text);
		mResultCountTextView = (TextView) findViewById(R.id.infor_query_score_result_count_text);
		
		mQueryLL = (LinearLayout) findViewById(R.id.infor_query_score_query_ll);
		mResultLL = (LinearLayout) findViewById(R.id.infor_query_score_result_ll);
		
		mQueryScorceBT.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// && short-circuits, so an empty licence shows only the licence toast, and the
				// record field is checked only after the licence passes.
				if (checkLicenceText() && checkRecordText()) {
					showResultView();
					// The licence is copied into the result before cleanInputText empties the
					// fields; in the reverse order the result would show an empty licence.
					mLicenceNumTextView.setText(mLicenceEditText.getText().toString());
					mResultCountTextView.setText("10");
					cleanInputText();
				}
			}
			
		});
		
		mContinueQueryBT.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showQueryView();
			}
			
		});
		
		Intent intent = getIntent();
		if (intent != null){
			Bundle b = intent.getExtras();
			// Any non-null extras bundle switches to the result view, even without the licence
			// key, in which case the licence text is empty.
			if (b != null) {
				showResultView();
				mLicenceNumTextView.setText(b.getString(STARTEXTRA_LICENCE, ""));
				mResultCountTextView.setText("10");
			}
		}
		
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(
				R.layout.information_query_score_layout, container, false);
		
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.information_query_linearlayout_score_query_text);
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
	}
	
	private boolean checkLicenceText() {
		boolean flag = false;
		// Whitespace-only input counts as empty, so "  " fails and shows the licence toast.
		if (mLicenceEditText != null && !mLicenceEditText.getText().toString().trim().equals("")) {
			flag = true;
		} else {
			Toast.makeText(this, R.string.information_query_score_query_button_check_licence_toast,
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private boolean checkRecordText() {
		boolean flag = false;
		if (mRecordEditText != null && !mRecordEditText.getText().toString().trim().equals("")) {
			flag = true;
		} else {
			Toast.makeText(this, R.string.information_query_score_query_button_check_record_toast,
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private void cleanInputText() {
		if (mLicenceEditText != null) {
			mLicenceEditText.setText("");
		}
		if (mRecordEditText != null) {
			mRecordEditText.setText("");
		}
	}
	
	/**
	 * The two panels are always toggled together, keeping exactly one of them visible.
	 */
	private void showResultView() {
		mResultLL.setVisibility(View.VISIBLE);
		mQueryLL.setVisibility(View.GONE);
	}
	
	private void showQueryView() {
		mQueryLL.setVisibility(View.VISIBLE);
		mResultLL.setVisibility(View.GONE);
	}

}
