/*
 * Result screen for a licence query. It shows the licence number passed from
 * CarLicenseInfoActivity, and fixed placeholder text in every other field. onCreate must run init
 * before setData, because setData writes into the views init finds. The page button starts a fresh
 * input screen and closes this one, so the two screens swap places instead of stacking.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CarLicenseInfoResultActivity extends BaseNoBottomActivity
		implements View.OnClickListener {
	private static final String TAG = "CarILicenseInfoResultActivity";
	private Button mButton;
	private TextView mLicenseNumTV, mNameTV, mLicenseTimeTV, mLicenseLifeTV,
			mArchivesTV, mCarTypeTV, mDepartmentTV, mStatusTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setData writes into views that init has just looked up.
		init();
		setData();
	}

	private void init() {

		mButton = (Button) findViewById(R.id.car_license_info_search_result_page_button);
		mLicenseNumTV = (TextView) findViewById(R.id.car_license_info_search_result_page_license_number_textview);
		mNameTV = (TextView) findViewById(R.id.car_license_info_search_result_page_name_textview);
		mLicenseTimeTV = (TextView) findViewById(R.id.car_license_info_search_result_page_license_time_textview);
		mLicenseLifeTV = (TextView) findViewById(R.id.car_license_info_search_result_page_license_life_textview);
		mArchivesTV = (TextView) findViewById(R.id.car_license_info_search_result_page_dangan_textview);
		mCarTypeTV = (TextView) findViewById(R.id.car_license_info_search_result_page_car_type_textview);
		mDepartmentTV = (TextView) findViewById(R.id.car_license_info_search_result_page_jiguan_textview);
		mStatusTV = (TextView) findViewById(R.id.car_license_info_search_result_page_status_textview);
		// The activity is its own click listener; onClick tells sources apart by view id.
		mButton.setOnClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.car_license_info_search_result_layout, container,
				false);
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

	// 设置结果数据
	private void setData() {
		// Expects the extras to be present with the "licenseNum" key that CarLicenseInfoActivity
		// sets. Without extras, getExtras returns null and this line throws.
		String licenseNum = getIntent().getExtras().getString("licenseNum");

		mLicenseNumTV.setText(licenseNum);

		// 其余结果暂用占位文本
		mNameTV.setText("xxx");
		mLicenseTimeTV.setText("xxxx");
		mLicenseLifeTV.setText("xxxx");
		mArchivesTV.setText("xxxx");
		mCarTypeTV.setText("xxxx");
		mDepartmentTV.setText("xxxx");
		mStatusTV.setText("xxxx");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_license_info_search_result_page_button:

			// Opens a new input screen and finishes this one, since the input screen closed itself
			// when it launched this result.
			Intent intent = new Intent(CarLicenseInfoResultActivity.this,
					CarLicenseInfoActivity.class);
			startActivity(intent);
			finish();

			break;

		default:
			break;
		}

	}
}
