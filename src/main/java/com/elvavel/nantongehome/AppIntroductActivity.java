/*
 * Shows a swipeable introduction, one pager page per drawable in src, under a titled bar with a
 * back button that finishes the screen. onCreate inflates a page view for each image and pairs the
 * two in an AppIntroductData. It then gives the whole list to a GuidePageAdapter on the pager from
 * the content layout.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * APP介绍
 *
 */
public class AppIntroductActivity extends BaseNoBottomActivity {

	private ViewPager viewPager;
    private ArrayList<AppIntroductData> mAppIntroductData;
	/**
	 * Each entry becomes one page, and the array order is the swipe order.
	 */
	private int[] src = {
            R.drawable.img_introduction1,
            R.drawable.img_introduction2,
            R.drawable.img_introduction3,
            R.drawable.img_introduction4};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mViewPagerlater= getLayoutInflater();
		mAppIntroductData = new ArrayList<AppIntroductData>();
		for(int i = 0;i<src.length;i++)
		{
			// Each page is inflated with no parent, so it is not attached to any view here; the
			// adapter receives it along with its image.
			View  pageViews = mViewPagerlater.inflate(R.layout.app_introduct_item, null);
			AppIntroductData viewpagerdata = new AppIntroductData(pageViews,src[i]);
			mAppIntroductData.add(viewpagerdata);
		}	
		viewPager = (ViewPager)findViewById(R.id.activity_app_introduct_viewpage);
		// The adapter gets the complete page list in one step, so all pages must be built before
		// this line.
		viewPager.setAdapter(new GuidePageAdapter(mAppIntroductData,this));
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_app_introduct, container, false); 
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		middleTextView.setText(R.string.app_introduce_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AppIntroductActivity.this.finish(); 				
			}});
		
	}

	
}
