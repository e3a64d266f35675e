/*
 * Sizes each child of a LinearLayout to a fixed pixel share of the layout's measured size. The
 * shares come from colon-separated integer ratios, read from XML or passed to setWeight, or are
 * equal shares when no usable ratios exist. Each onMeasure stores the incoming spec sizes in
 * widthMin and heightMin, then picks the horizontal or vertical path from the orientation. That
 * path replaces every child's layout params with exact sizes and margins before LinearLayout
 * measures them. A gap of widgetSpace pixels separates children as two rounded-up halves, and the
 * two flags decide whether gaps also run along the outer edges.
 */
package com.elvavel.RatioLinearLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.elvavel.nantongehome.R;

public class RatioLinearLayout extends LinearLayout{

	private static final String TAG = "marico";
	/**
	 * Per-child ratio, indexed like the children; null means no ratios, which sends onMeasure down
	 * the equal-share path.
	 */
	private int[] weight;
	/**
	 * Divisor for each child's ratio share; it must stay equal to the sum of weight, as the
	 * constructor and setWeight keep it.
	 */
	private int weightsum = 0;
	/**
	 * Gap in pixels between neighbouring children, and on edges where the flags add one; 0 when
	 * the attribute is absent.
	 */
	private int widgetSpace = 0;
	/**
	 * When true the main-axis outer edges get no margin, so n children share n-1 gaps and the size
	 * formulas add widgetSpace to the base instead of subtracting it.
	 */
	private boolean onlyInsideSpace = false;
	/**
	 * On the cross axis, true shrinks each child by twice the gap and puts one full gap on both
	 * sides.
	 */
	private boolean allOreintSpace = false; //上下左右都加入padding
	/**
	 * Latest measure-spec sizes; the MAX_VALUE starting values are overwritten in onMeasure before
	 * any params builder reads them.
	 */
	private int widthMin = Integer.MAX_VALUE;
	private int heightMin = Integer.MAX_VALUE;

	/**
	 * Reads no attributes, so weight stays null and the gap is 0: children get equal shares until
	 * setWeight is called.
	 */
	public RatioLinearLayout(Context context) {
		super(context);
	}
	
	public RatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by position 0 to 3 of R.styleable.RatioLinearLayout: the ratio string,
		// the gap, then the two flags.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
		String weights = typedArray.getString(0);
		widgetSpace = typedArray.getInteger(1, 0);
		onlyInsideSpace = typedArray.getBoolean(2, false);
		allOreintSpace = typedArray.getBoolean(3, false);
		if(weights == null){
			try {
				// Thrown and caught at once, so only a stack trace is printed; construction goes
				// on with weight null, giving equal shares.
				throw new Exception("weights == null, need define attrs weightScale if use CustomLinearLayout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Only an empty string or one single space counts as missing; any other text goes on
			// to be split and parsed.
			if(weights.equals("") || weights.equals(" ")){
				try {
					throw new Exception("weights has no number, need define attrs weightScale if use CustomLinearLayout");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// For example "1:2:1" gives [1, 2, 1] and weightsum 4; a piece that is not an
				// integer makes Integer.valueOf throw NumberFormatException, which no handler here
				// catches.
				String[] weightString = weights.split(":");
				Log.i(TAG, "weights : " + weights);
				Log.i(TAG, "widgetSpace : " + widgetSpace);
				int length = weightString.length;
				int[] weightTemp = new int[length];
				for(int i = 0 ; i < length ; i++){
					weightTemp[i] = Integer.valueOf(weightString[i]);
					weightsum += weightTemp[i];
				}
				// weight is assigned only after every piece parses, while weightsum grows inside
				// the loop.
				weight = weightTemp;
			}
		}
	}
	/**
	 * Like the one-argument constructor it reads no styled attributes, even when attrs are given.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Placement is left to LinearLayout, which applies the margins set during onMeasure.
		super.onLayout(changed, l, t, r, b);
		Log.i(TAG, "onLayout : t : " + t + "; b : " + b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log.i(TAG, "height : " + sizeHeight + "; heightMin : " + heightMin);

		// After these two checks both fields equal the spec sizes; the comparison only skips
		// assigning the same value.
		if(sizeWidth != widthMin )
			widthMin = sizeWidth;
		if(sizeHeight != heightMin )
			heightMin = sizeHeight;
		
		// Params are replaced before super.onMeasure so LinearLayout measures the children with
		// the sizes just computed; reversing the order would measure with the previous pass's
		// params.
		if(getOrientation() == LinearLayout.HORIZONTAL){
			Log.i(TAG, "Horizontal");
				setChildLayoutHorizontal();
		}else{
			Log.i(TAG, "Vertical");
			setChildLayoutVertical();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Uses the ratio builder only when weight is set and has exactly one entry per child;
	 * otherwise, e.g. weights 1:2 with three children, every child gets an equal share.
	 */
	private void setChildLayoutHorizontal(){
		int childCount = getChildCount();
		Log.i(TAG, "child count : " + childCount);
		if(weight == null){
			for(int i = 0 ; i < childCount ; i++){
				getChildAt(i).setLayoutParams(setHorizontalWrongLp(childCount, i));
			}
		}else{
			if(weight.length != childCount){
				try {
					// Caught at once: the trace is printed and the equal-share builder handles
					// every child instead.
					throw new Exception("weights count is not correct, it must equals child view counts");
				} catch (Exception e) {
					e.printStackTrace();
					for(int i = 0 ; i < childCount ; i++){
						getChildAt(i).setLayoutParams(setHorizontalWrongLp(childCount, i));
					}
				}
			}else{
				for(int i = 0 ; i < childCount ; i++){
					getChildAt(i).setLayoutParams(setHorizontalRightLp(childCount, i));
				}
			}
		}
	}
	/**
	 * Vertical counterpart of setChildLayoutHorizontal, with the same rules for choosing ratios or
	 * equal shares.
	 */
	private void setChildLayoutVertical(){
		int childCount = getChildCount();
		Log.i(TAG, "child count : " + childCount);
		if(weight == null){
			for(int i = 0 ; i < childCount ; i++){
				getChildAt(i).setLayoutParams(setVerticalWrongLp(childCount, i));
			}
		}else{
			if(weight.length != childCount){
				try {
					throw new Exception("weights count is not correct, it must equals child view counts");
				} catch (Exception e) {
					e.printStackTrace();
					for(int i = 0 ; i < childCount ; i++){
						getChildAt(i).setLayoutParams(setVerticalWrongLp(childCount, i));
					}
				}
			}else{
				for(int i = 0 ; i < childCount ; i++){
					getChildAt(i).setLayoutParams(setVerticalRightLp(childCount, i));
				}
			}
		}
	}
	
	/**
	 * Width is (int)(weight[i] * (W ± s) / weightsum + 0.999) - s, which rounds up unless the
	 * fraction is below 0.001. With outer gaps the base is W - s: W=310, s=10, weights 1:2 give 90
	 * and 190, and 10+90+5+5+190+10 = 310. With onlyInsideSpace the base is W + s: W=290 gives the
	 * same 90 and 190, and 90+5+5+190 = 290.
	 */
	private LayoutParams setHorizontalRightLp(int childCount, int i){
		LayoutParams    lp;
		// With a single child, index 0 is also the last index, but this branch is tested first, so
		// that child gets first-child margins.
		if(i == 0){  //第一个child需要靠左
			if(onlyInsideSpace){
				if(allOreintSpace){
					// Height loses 2s for the top and bottom gaps; the inline right margin
					// computes the same value as spacediv2().
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(0, widgetSpace, (int) ((double)widgetSpace / 2 + 0.999), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(0, 0, spacediv2(), 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(widgetSpace, widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(widgetSpace, 0, spacediv2(), 0);
				}
			}
		}else if(i == childCount - 1){  //最后一个child需要靠右
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, 0, widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, 0, 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, widgetSpace, widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, widgetSpace, 0);
				}
			}
		}else{
			// Middle children take half a gap on each side, so two neighbours together make one
			// full gap when s is even.
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin + widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, spacediv2(), 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(weight[i] * (widthMin - widgetSpace)) / weightsum + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, spacediv2(), 0);
				}
			}
		}
		return lp;
	}
	
	/**
	 * Equal shares: width is (int)((W ± s) / childCount + 0.999) - s. For W=310, s=10 and three
	 * children with outer gaps, 300/3 gives 90 each, and the margins 10, 5+5, 5+5, 10 bring the
	 * total back to 310. It is only reached from loops over children, so childCount is at least 1.
	 */
	private LayoutParams setHorizontalWrongLp(int childCount, int i){
		LayoutParams    lp;
		if(i == 0){  //第一个child需要靠左
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(0, widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(0, 0, spacediv2(), 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(widgetSpace, widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(widgetSpace, 0, spacediv2(), 0);
				}
			}
		}else if(i == childCount - 1){  //最后一个child需要靠右
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, 0, widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, 0, 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, widgetSpace, widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, widgetSpace, 0);
				}
			}
		}else{
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin + widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, spacediv2(), 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin - widgetSpace * 2);
					lp.setMargins(spacediv2(), widgetSpace, spacediv2(), widgetSpace);
				}else{
					lp = new LayoutParams((int) ((double)(widthMin - widgetSpace) / childCount + 0.999) - widgetSpace , heightMin);
					lp.setMargins(spacediv2(), 0, spacediv2(), 0);
				}
			}
		}
		return lp;
	}
	
	/**
	 * Same ratio formula as the horizontal builder, applied to height; width is W, or W - 2s with
	 * a full gap left and right when allOreintSpace. For H=190, s=10, weights 1:1 with outer gaps:
	 * 180/2 gives 80 each, and 10+80+5+5+80+10 = 190.
	 */
	private LayoutParams setVerticalRightLp(int childCount, int i){
		LayoutParams    lp;
		Log.i(TAG, "weight[i] : " + weight[i] + "; heightMin : " + heightMin + "; widgetSpace : " + widgetSpace + "; weightsum : " + weightsum);
		if(i == 0){  //第一个Child需要靠上
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, 0, widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, 0, 0, spacediv2());
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, widgetSpace, widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, widgetSpace, 0, spacediv2());
				}
			}
		}else if(i == childCount - 1){  //最后一个child需要靠下
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, 0);
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, widgetSpace);
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, widgetSpace);
				}
			}
		}else{
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin + widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, spacediv2());
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(weight[i] * (heightMin - widgetSpace)) / weightsum + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, spacediv2());
				}
			}
		}
		return lp;
	}
	
	/**
	 * Equal-share height: for H=290, s=10, three children and onlyInsideSpace, 300/3 gives 90
	 * each, and 90+5+5+90+5+5+90 = 290.
	 */
	private LayoutParams setVerticalWrongLp(int childCount, int i){
		LayoutParams    lp;
		if(i == 0){  //第一个Child需要靠上
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, 0, widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, 0, 0, spacediv2());
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, widgetSpace, widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, widgetSpace, 0, spacediv2());
				}
			}
		}else if(i == childCount - 1){  //最后一个child需要靠下
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, 0);
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, 0);
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, widgetSpace);
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, widgetSpace);
				}
			}
		}else{
			if(onlyInsideSpace){
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin + widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, spacediv2());
				}
			}else{
				if(allOreintSpace){
					lp = new LayoutParams(widthMin - widgetSpace * 2 , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(widgetSpace, spacediv2(), widgetSpace, spacediv2());
				}else{
					lp = new LayoutParams(widthMin , (int) ((double)(heightMin - widgetSpace) / childCount + 0.999) - widgetSpace);
					lp.setMargins(0, spacediv2(), 0, spacediv2());
				}
			}
		}
		
		return lp;
	}
	
	/**
	 * Half the gap, rounded up: s=10 gives 5, s=5 gives 3 (2.5 + 0.999 = 3.499), so an odd gap
	 * ends up one pixel wider between children.
	 */
	private int spacediv2(){
		return (int) ((double)widgetSpace / 2 + 0.999);
	}
	
	/**
	 * The array is stored as given and weightsum is summed again from it. Its length must equal
	 * the child count at the next measure, or the equal-share fallback is used.
	 */
	public void setWeight(int[] weight) {
		this.weight = weight;
		weightsum = 0;
		// The null check in the condition lets null clear the ratios with weightsum 0, which sends
		// onMeasure to the equal-share path.
		for(int i = 0 ; weight != null && i < weight.length ; i++){
			weightsum += weight[i];
		}
		// invalidate() requests a redraw; the child sizes themselves are rebuilt only inside
		// onMeasure.
		invalidate();
	}
	
}
