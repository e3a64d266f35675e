/*
 * Shows the fixed agreement layout under a title bar whose back button closes the screen.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AgreementActivity extends BaseNoBottomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agreement_layout, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		middleTextView.setText(R.string.agreement_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		// The back button only finishes this activity and returns to the screen below it in the
		// task.
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreementActivity.this.finish();
			} });
	}

	
}
