package com.elvavel.nantongehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that lays out all its rows at full height, so it can sit inside a ScrollView
 * (PageGridView). isMeasure() is true between a measure pass and the next layout pass: adapters
 * use it to skip loading images for the throw-away views a measure pass asks for.
 */
public class MyGridView extends GridView {

	private boolean mIsMeasure = false;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isMeasure() {
		return mIsMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mIsMeasure = true;
		// AT_MOST with the largest size a spec can hold makes the grid as tall as all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mIsMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
