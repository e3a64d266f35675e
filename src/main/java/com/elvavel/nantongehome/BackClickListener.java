/*
 * Click listener for a title bar's back button that finishes the Activity it was built with.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏返回按钮：点击后关闭所在的 Activity。
 */
public class BackClickListener implements OnClickListener {

	private Activity mActivity;

	public BackClickListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
