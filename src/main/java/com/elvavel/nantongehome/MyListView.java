package com.elvavel.nantongehome;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvavel.nantongehome.view.MyRefreshHeader;

/**
 * ListView with pull-to-refresh and a "加载更多" footer. Pulling the first row down past the
 * header's ready height and letting go calls OnRefreshListener.onRefresh; the header then shows
 * "refreshing" until onRefreshComplete. A click on the footer calls OnMoreClickListener.onMoreClick
 * unless a load is running (setFrashFooterFlag(true)); modifyFooterUI switches the footer between
 * its loading and normal looks.
 */
public class MyListView extends ListView {

	/** The header grows by the finger distance divided by this, so pulling feels heavy. */
	private static final float OFFSET_RADIO = 1.8f;

	private MyRefreshHeader mHeaderView;
	private int mHeaderHeight;
	private int mHeaderReadyHeight;
	private boolean mRefreshing = false;
	private float mLastY = -1;
	private OnRefreshListener mOnRefreshListener;

	private LinearLayout mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mFootTextView;
	private boolean mFooterLoading = false;
	private OnMoreClickListener mOnMoreClickListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderReadyHeight = dp(60);
		mHeaderView = new MyRefreshHeader(context);
		// Header and footer are not selectable, so taps on them never reach the item listener.
		addHeaderView(mHeaderView, null, false);

		mFootView = new LinearLayout(context);
		mFootView.setOrientation(LinearLayout.HORIZONTAL);
		mFootView.setGravity(Gravity.CENTER);
		int padding = dp(12);
		mFootView.setPadding(padding, padding, padding, padding);
		mFootProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootView.addView(mFootProgressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFootTextView = new TextView(context);
		mFootTextView.setPadding(dp(8), 0, 0, 0);
		mFootView.addView(mFootTextView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mFooterLoading && mOnMoreClickListener != null) {
					mOnMoreClickListener.onMoreClick();
				}
			}
		});
		modifyFooterUI(false);
		addFooterView(mFootView, null, false);
	}

	public View getFootView() {
		return mFootView;
	}

	/**
	 * true: progress and "正在加载..."; false: "加载更多".
	 */
	public void modifyFooterUI(boolean loading) {
		mFootProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFootTextView.setText(loading ? "正在加载..." : "加载更多");
	}

	/**
	 * Marks a load as running (true) or finished (false); footer clicks are ignored while it runs.
	 */
	public void setFrashFooterFlag(boolean loading) {
		mFooterLoading = loading;
	}

	public void setOnMoreClickListener(OnMoreClickListener listener) {
		mOnMoreClickListener = listener;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Closes the header after a refresh.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderView.setState(MyRefreshHeader.STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only the top of the list can be pulled down, and only while pulling down or while
			// the header is already showing.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				mHeaderView.setState(mHeaderHeight > mHeaderReadyHeight
						? MyRefreshHeader.STATE_READY : MyRefreshHeader.STATE_NORMAL);
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight > mHeaderReadyHeight && mOnRefreshListener != null) {
					mRefreshing = true;
					setHeaderHeight(mHeaderReadyHeight);
					mHeaderView.setState(MyRefreshHeader.STATE_REFRESHING);
					mOnRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
					mHeaderView.setState(MyRefreshHeader.STATE_NORMAL);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderHeight);
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	public interface OnMoreClickListener {
		void onMoreClick();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
