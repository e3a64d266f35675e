/*
 * ListView that can be declared in XML layouts through its two-argument constructor; it sets
 * over-scroll to never, so the list shows no bounce at its ends.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InformationBindListView extends ListView{
	private static final int DEFAULT_DISTANCE = 10;
	private float mStartX;
	private float mStartY;

	public InformationBindListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//禁用ListView弹跳效果
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
