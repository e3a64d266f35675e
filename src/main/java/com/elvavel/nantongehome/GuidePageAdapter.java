package com.elvavel.nantongehome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the app introduction: each page is the view of one AppIntroductData showing its
 * picture (as the image of an ImageView page, otherwise as the page background).
 */
public class GuidePageAdapter extends PagerAdapter {

	private ArrayList<AppIntroductData> mPages;

	public GuidePageAdapter(ArrayList<AppIntroductData> pages, Context context) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AppIntroductData data = mPages.get(position);
		View view = data.getView();
		if (view instanceof ImageView) {
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) view).setImageResource(data.getImageResId());
		} else {
			view.setBackgroundResource(data.getImageResId());
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
