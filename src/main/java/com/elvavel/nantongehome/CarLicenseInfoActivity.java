/*
 * Input screen for a licence query. A tap on submit checks that the licence field is not empty. If
 * so, it starts CarLicenseInfoResultActivity with the typed text under the STARTEXTRA key and
 * closes itself. If the field is empty, it shows a short toast and stays open.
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

/**
 * 证照信息查询输入界面
 * */
public class CarLicenseInfoActivity extends BaseNoBottomActivity {
	private Button mSubmitBT;
	private TextView mLicenseTV;
	private EditText mLicenseET;
	private static final String TAG = "CarILicenseInfoActivity";
	/**
	 * Extra key for the typed licence number; CarLicenseInfoResultActivity reads the same literal
	 * "licenseNum".
	 */
	public static final String STARTEXTRA = "licenseNum";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLicenseTV = (TextView) findViewById(R.id.car_license_info_page_textview);
		mLicenseET = (EditText) findViewById(R.id.car_license_info_page_edittext);
		mSubmitBT = (Button) findViewById(R.id.car_illegal_query_submit_button);
		mSubmitBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (hasData()) {
					Intent intent = new Intent(CarLicenseInfoActivity.this,
							CarLicenseInfoResultActivity.class);
					intent.putExtra(STARTEXTRA, mLicenseET.getText()
							.toString());
					CarLicenseInfoActivity.this.startActivity(intent);
					// Closing this screen means back from the result page does not return to it;
					// the result page reopens it through its own button instead.
					CarLicenseInfoActivity.this.finish();
				} else {
					Toast.makeText(
							CarLicenseInfoActivity.this.getApplicationContext(),
							CarLicenseInfoActivity.this.getResources()
									.getString(
											R.string.car_license_info_page_license_is_null),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_license_info_layout, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.car_license_info_page_title);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private boolean hasData() {
		// Only a completely empty field is rejected, so input of just spaces passes and is sent as
		// typed.
		if (mLicenseET.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}
}
