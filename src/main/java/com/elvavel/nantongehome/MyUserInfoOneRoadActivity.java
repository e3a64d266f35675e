/*
 * Menu of the user's personal area whose rows open the suggestion list, a web form for editing
 * profile details, or the video page. The activity itself is the click listener for those rows,
 * and onClick picks the target from the clicked view's id. The push group is read once in onCreate
 * and placed, with the user id, into the profile form URL.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.UrlList;

public class MyUserInfoOneRoadActivity extends BaseNoBottomActivity {

	private RelativeLayout RelayoutApply ;
	private RelativeLayout RelayoutSuggestion;
	private RelativeLayout RelayoutGrzlxg;
	private RelativeLayout RelayoutVedio;
	private String group;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init, so it is set before any row can be clicked.
        group = getApp().getPushGroup();
        init();
    }  
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_oneroad_myuserinfo, container,
				false);
		return view;
	}
	
	private void init() {
		RelayoutSuggestion = (RelativeLayout) findViewById(R.id.my_suggestion_rel);
		RelayoutGrzlxg = (RelativeLayout) findViewById(R.id.grzlxg_btn);
		RelayoutVedio = (RelativeLayout) findViewById(R.id.my_vedio_btn);
		// Passing this relies on the base class accepting clicks through onClick, which this class
		// overrides below.
		RelayoutSuggestion.setOnClickListener(this);
		RelayoutGrzlxg.setOnClickListener(this);
		RelayoutVedio.setOnClickListener(this);
	}
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		middleTextView.setText(R.string.myuserinfo);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v){
		String userId = Integer.toString(getApp().getUserId());
		Intent intent = new Intent();
		
		switch (v.getId()) {	
		case R.id.my_suggestion_rel:
			intent.setClass(MyUserInfoOneRoadActivity.this, MySuggestionActivity.class);
			startActivity(intent);
			break;
		case R.id.grzlxg_btn:
			// The isgrzlxg flag and the url travel to WebPageActivity as extras; the URL carries
			// modifyUserinfo=1 plus the current user id and push group as query values.
			intent.putExtra("isgrzlxg", true);
			intent.putExtra("url",UrlList.getBaseURL()
					+ "/SplitPhone/yjzqRegister.html?modifyUserinfo=1" +"&userid="+userId+"&pushgroup="+group);
			intent.setClass(MyUserInfoOneRoadActivity.this, WebPageActivity.class);
			startActivityForResult(intent, 0);
			break;	
		case R.id.my_vedio_btn:
			startActivity(new Intent(this,MineVideoActivity.class));
			break;
		default:
			break;
	       }
    }
	
	
	/**
	 * Stores the outcome in the application object through setHasModifyInfo: true on success,
	 * false otherwise.
	 */
	public void setModifyUserinfo(boolean isModifySuccess){
		if (isModifySuccess){
			System.out.println("完善信息成功++++++++++");
			getApp().setHasModifyInfo(true);
		}else{
			getApp().setHasModifyInfo(false);
		}
	}
	
}
