package com.elvavel.nantongehome.loopview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The dot row of LoopViewPager: one RadioButton per page. It is a RadioGroup (a horizontal
 * LinearLayout), so checking the dot of the current page, as LoopViewPager does through
 * getChildAt, unchecks the previous one. The dots only show the page; taps do not change them.
 */
public class IndicatorView extends RadioGroup {

	private int mDotSize;
	private int mDotMargin;

	public IndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mDotSize = dp(8);
		mDotMargin = dp(4);
	}

	/**
	 * Rebuilds the row with count dots, none checked.
	 */
	public void initIndicator(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton dot = new RadioButton(getContext());
			dot.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			dot.setBackgroundDrawable(createDotDrawable());
			dot.setClickable(false);
			dot.setFocusable(false);
			LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
			lp.leftMargin = mDotMargin;
			lp.rightMargin = mDotMargin;
			addView(dot, lp);
		}
	}

	private StateListDrawable createDotDrawable() {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, createDot(Color.WHITE));
		drawable.addState(new int[] {}, createDot(0x80FFFFFF));
		return drawable;
	}

	private GradientDrawable createDot(int color) {
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		dot.setSize(mDotSize, mDotSize);
		return dot;
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
