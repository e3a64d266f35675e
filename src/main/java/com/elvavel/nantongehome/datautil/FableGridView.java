package com.elvavel.nantongehome.datautil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

/*
 * customize gridview,make sure display all images
 */
public class FableGridView extends GridView {
	private int heightSize = 0;//gridview's height
	
	public FableGridView(Context context) {
		super(context);
	}
	
	public FableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getGridViewHeight(){
		heightSize = getHeight();
		return heightSize;
	}
	
	public void setGridViewChildHeight(){
		//set an averaged value of gridview,ps:the attribute of android:numColumns at xml can't be set to auto
		//to make sure all the images displayed.So here,we set it to 3 at xml and calculate the average value here.  
		heightSize = getHeight();
		for(int i=0;i<getChildCount();i++){
			AbsListView.LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			lp.height = heightSize/3;
		}
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
	}

}
