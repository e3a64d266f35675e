package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Upgrade of the net certificate to the colour level: explains what is needed and leads to
 * TakePhotoActivity, which takes the two ID card photos and asks the server for the upgrade.
 * When that succeeds this screen finishes with RESULT_OK (NetCertificateActivity then closes too).
 * Opened after a passed face scan ("extra_saomiao_success"), it then shows the certificate again,
 * as the scan-success button does.
 */
public class LvUpCardActivity extends BaseNoBottomActivity {

	private static final int REQUEST_TAKE_PHOTO = 1;

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dp(20);
		root.setPadding(padding, padding, padding, padding);

		TextView explainView = new TextView(this);
		explainView.setText("升级为彩色网证需要拍摄身份证的正面（头像面）和反面（国徽面）照片，"
				+ "提交审核通过后即可使用彩色网证。");
		explainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		explainView.setLineSpacing(dp(4), 1f);
		root.addView(explainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button takePhotoButton = new Button(this);
		takePhotoButton.setText("去拍照");
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LvUpCardActivity.this, TakePhotoActivity.class);
				if (getIntent().getExtras() != null) {
					intent.putExtras(getIntent().getExtras());
				}
				startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = padding;
		root.addView(takePhotoButton, buttonParams);
		return root;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			if (getIntent().getBooleanExtra(BottomButtonFragment.EXTRA_SAOMIAO_SUCCESS, false)) {
				Intent intent = new Intent(this, NetCertificateActivity.class);
				intent.putExtra(BottomButtonFragment.EXTRA_SAOMIAO_SUCCESS, true);
				startActivity(intent);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void initTitleBar(ImageView left, TextView center, ImageView right) {
		center.setText("升级彩色网证");
		left.setBackgroundResource(R.drawable.title_back_press);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
