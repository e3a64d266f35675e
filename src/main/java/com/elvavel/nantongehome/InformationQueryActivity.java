/*
 * Menu screen with two tappable rows: one opens InformationQueryNameActivity and the other opens
 * CarIllegalQueryH5Activity. The activity itself is the click listener for both rows, and onClick
 * picks the target by view id. The back image in the title bar finishes the screen.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InformationQueryActivity extends BaseNoBottomActivity implements View.OnClickListener{

	private LinearLayout mNameQueryLL;
	private LinearLayout mCarinfringeQueryLL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNameQueryLL = (LinearLayout)findViewById(R.id.information_query_name_ll);
		mCarinfringeQueryLL = (LinearLayout)findViewById(R.id.information_query_carinfringe_ll);
		// Both rows share this activity as their listener, so onClick has to tell them apart by
		// id.
		mNameQueryLL.setOnClickListener(this);
		mCarinfringeQueryLL.setOnClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.information_query_layout, container, false);
		return contentView;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.information_query_linearlayout_title_text);
		leftImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InformationQueryActivity.this.finish();
			}});
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new activity without extras and leaves this screen on the back stack;
		// a view with any other id does nothing.
		switch(v.getId()){
		case R.id.information_query_name_ll:
			Intent intentQueryName = new Intent(this, InformationQueryNameActivity.class);
			startActivity(intentQueryName);
			break;
		case R.id.information_query_carinfringe_ll:
			Intent intentQueryCarinfringe = new Intent(this, CarIllegalQueryH5Activity.class);
			startActivity(intentQueryCarinfringe);
			break;
		}
		
	}

}
