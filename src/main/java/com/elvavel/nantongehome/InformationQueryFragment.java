/*
 * Shows the information query menu and opens a screen for each entry: the name row starts
 * InformationQueryNameActivity and the car infringement row starts CarIllegalQueryH5Activity. The
 * fragment itself is the click listener for both rows, and onClick tells them apart by view id.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** 
* 
* 信息查询界面。
* 
*/
public class InformationQueryFragment extends Fragment implements
		OnClickListener {

	private LinearLayout mNameQueryLL;
	private LinearLayout mCarinfringeQueryLL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout root's own layout parameters are not applied
		// here.
		View contentView = inflater.inflate(
				R.layout.information_query_layout, null);
		mNameQueryLL = (LinearLayout) contentView
				.findViewById(R.id.information_query_name_ll);
		mCarinfringeQueryLL = (LinearLayout) contentView
				.findViewById(R.id.information_query_carinfringe_ll);
		
		mNameQueryLL.setOnClickListener(this);
		mCarinfringeQueryLL.setOnClickListener(this);
		
		return contentView;
	}

	@Override
	public void onClick(View v) {
		
		// Ids other than the two rows fall through and do nothing.
		switch (v.getId()) {
		case R.id.information_query_name_ll:
			Intent intentQueryName = new Intent(getActivity(), InformationQueryNameActivity.class);
			startActivity(intentQueryName);
			break;
		case R.id.information_query_carinfringe_ll:
			Intent intentQueryCarinfringe = new Intent(getActivity(), CarIllegalQueryH5Activity.class);
			startActivity(intentQueryCarinfringe);
			break;
		}
		
	}
}
