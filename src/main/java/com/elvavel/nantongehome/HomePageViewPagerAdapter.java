/*
 * Pager adapter over a fixed list of views. Each page is the view itself: it is added to the pager
 * when shown and removed when destroyed. A null list gives no pages.
 */
package com.elvavel.nantongehome;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the home carousel: the given views, one per page, in order.
 */
public class HomePageViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public HomePageViewPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the view itself as the page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent here, since addView throws for a view that is already
		// attached.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
