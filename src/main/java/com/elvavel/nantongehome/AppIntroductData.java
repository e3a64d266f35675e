package com.elvavel.nantongehome;

import android.view.View;

/**
 * One page of the app introduction: its view and the picture it shows.
 */
public class AppIntroductData {

	private View mView;
	private int mImageResId;

	public AppIntroductData(View view, int imageResId) {
		mView = view;
		mImageResId = imageResId;
	}

	public View getView() {
		return mView;
	}

	public int getImageResId() {
		return mImageResId;
	}
}
