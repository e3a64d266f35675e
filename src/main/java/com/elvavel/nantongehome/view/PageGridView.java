/*
 * A scroll view holding a vertical layout with a multi-column grid and an optional load-more
 * footer. Most grid settings pass straight through to the inner grid. A load starts in one of
 * three ways: tapping the footer, lifting the finger while at the bottom, or an overscroll that
 * reaches the footer after the finger has lifted. mPullLoading keeps a started load from firing
 * again until stopLoadMore. setPullLoadEnable(true) must be called before any load can start,
 * because it creates the footer views that startLoadMore and onOverScrolled use.
 */
package com.elvavel.nantongehome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvavel.nantongehome.R;

@SuppressLint("NewApi")
public class PageGridView extends ScrollView {
	private LinearLayout ll;
	
    private MyGridView gridview;	//它的宽高会充满
		
	
	/**
	 * True from startLoadMore until stopLoadMore or re-enabling; while set, no new load starts.
	 */
	private boolean mPullLoading;
	/**  加载更多 底部的view */
	private View mFooterView;
	/**
	 * Cleared on ACTION_DOWN and set on ACTION_UP, so a bottom overscroll during a drag does not
	 * load, but one after the finger lifts (a fling) does.
	 */
	private boolean hasActionUp;
	
	
	private boolean mEnablePullLoad;
	private View footerProgressbar;
	private TextView footerHintText;
	private View footerLoadingView;
	private Animation loadAnimation;
	
	/**
	 * Recomputed on each overscroll once the footer exists, and read on ACTION_UP.
	 */
	private boolean isBottom;
	
	public PageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageGridView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// 10 dp in pixels for the grid's left, top and right margins, for example 20 px at density
		// 2.
		int dp10=Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics()));
		
		//使用linearLayout 添加用来显示多列的gridview，和 自定加载更多view。
		ll=new LinearLayout(getContext());
		ViewGroup.LayoutParams mLayoutParams=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(mLayoutParams);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		//创建一个用来显示多列的gridview
		gridview=new MyGridView(getContext());
		LinearLayout.LayoutParams mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLinearLayoutParams.setMargins(dp10, dp10, dp10, 0);
		gridview.setLayoutParams(mLinearLayoutParams);
		// A transparent selector hides the grid's press highlight.
		gridview.setSelector(new ColorDrawable(0x00000000));
		gridview.setFocusable(false);//不能获取焦点
		ll.addView(gridview);
		
		//添加到滚动布局
		addView(ll);
	}
	
	public boolean isMeasure(){
		return gridview.isMeasure();
	}

	private void startLoadMore() {
		// Needs loading enabled, which also guarantees the footer views used below exist.
		if (!mPullLoading && mEnablePullLoad) {
			mPullLoading = true;
			// Loaded once on the first load and reused afterwards.
			if(loadAnimation==null){
				loadAnimation= AnimationUtils.loadAnimation(getContext(), R.anim.loading);
			}
			footerLoadingView.setVisibility(View.VISIBLE);
			footerHintText.setVisibility(View.GONE);
			footerProgressbar.startAnimation(loadAnimation);
			
			// Without a listener the footer keeps showing the loading state until stopLoadMore is
			// called.
			if (null != mOnLoadListener) {
				mOnLoadListener.onLoadMore();
			}
		}
	}
	
	public void stopLoadMore() {
		// Does nothing when no load is running, so extra calls are harmless.
		if (mPullLoading == true) {
			mPullLoading = false;
			footerProgressbar.clearAnimation();
			footerLoadingView.setVisibility(View.INVISIBLE);
			footerHintText.setVisibility(View.VISIBLE);
			footerHintText.setText(R.string.listview_footer_hint_normal);
		}
	}
	/**
	 * 设置 是否启动加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			ll.removeView(mFooterView);
		} else {
			// Re-enabling clears the loading flag, so an unfinished earlier load no longer blocks
			// new ones.
			mPullLoading = false;
			if (mFooterView == null) {
				mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.listview_load_footer, null);
				footerProgressbar=mFooterView.findViewById(R.id.listview_footer_progressbar);
				footerHintText=(TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
				footerLoadingView=mFooterView.findViewById(R.id.listview_footer_loading_content);
				mFooterView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startLoadMore();
					}
				});
			}
			// Removing before adding keeps one footer, always placed after the grid.
			ll.removeView(mFooterView);
			ll.addView(mFooterView);
		}
	}
	
	//设置内部gridview 自带方法的方式。
	
	public void setNumColumns(int numColumns) {
		gridview.setNumColumns(numColumns);
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		gridview.setVerticalSpacing(verticalSpacing);
	}
	
	public void setHorizontalSpacing(int horizontalSpacing) {
		gridview.setHorizontalSpacing(horizontalSpacing);
	}
	
	public void setColumnWidth(int columnWidth) {
		gridview.setColumnWidth(columnWidth);
	}
	
	public void setStretchMode(int stretchMode) {
		gridview.setStretchMode(stretchMode);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		gridview.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridview.setOnItemClickListener(listener);
	}
	
	
	public interface OnLoadListener {
		/**
		 * 用戶已到达 底部，开始加载数据，通知到 ui数据加载
		 */
		public void onLoadMore();
	}

	private OnLoadListener mOnLoadListener;

	public void setOnLoadListener(OnLoadListener mOnLoadListener) {
		this.mOnLoadListener = mOnLoadListener;
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Intercept sees ACTION_DOWN even when a child handles the gesture, so the flag is reset
		// for every new touch.
		case MotionEvent.ACTION_DOWN:
            Log.i("lzx", "ACTION_DOWN");
			hasActionUp=false;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
            Log.i("lzx", "ACTION_UP");
			hasActionUp=true;
			// canScrollVertically(this, -1) is true when the view can still scroll up, that is
			// when it is not at the top. The case falls into default, which only breaks.
			if(isBottom&&!mPullLoading && mEnablePullLoad && ViewCompat.canScrollVertically(this, -1)){
				startLoadMore();
			}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        Log.i("lzx", "scrollY:"+scrollY);
		View contentView = this.getChildAt(0);
		// Before loading has been enabled there is no footer and no bottom detection.
		if (mFooterView != null ) {
            Log.i("lzx", "getHeight():"+(getHeight()+scrollY));
            Log.i("lzx", "contentView.getMeasuredHeight():"+(contentView.getMeasuredHeight() - mFooterView.getMeasuredHeight()));
			// The bottom counts as reached once the viewport's lower edge passes the footer's top.
			// For example, with content 2000, footer 100 and view height 800, this holds when
			// scrollY is at least 1100.
			if (contentView.getMeasuredHeight() - mFooterView.getMeasuredHeight() <= getHeight()+ scrollY) {
				isBottom=true;
				if(hasActionUp)
				startLoadMore();
			}else{
				isBottom=false;
			}
		}
	}
	
}
