/*
 * Shows a two-choice prompt and reports the choice to its caller through the activity result.
 * Accept returns RESULT_OK, while the cancel text and the back icon in the title bar both return
 * RESULT_CANCELED, and each choice closes the screen. A caller that started it with
 * startActivityForResult tells the choices apart by the result code.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ApplyCardRemindActivity extends BaseNoBottomActivity {
	
	private TextView tvAccept;
	private TextView tvCancel;

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_layout_applay_card_remid, container, false);
		tvAccept = (TextView) view.findViewById(R.id.tv_accept);
		// The cancel control is the tv_yet_accept view in the layout.
		tvCancel = (TextView) view.findViewById(R.id.tv_yet_accept);
		tvAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				setResult(RESULT_OK);
				finish();
			}
			
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		middleTextView.setText(R.string.net_card_jieshao);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Leaving by the back icon counts as declining, the same as the cancel text.
				setResult(RESULT_CANCELED);
				finish();
			}
		
		});
	}
}
