package com.elvavel.nantongehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.nantongehome.R;

/**
 * ListView with a pull-down header and a load-more footer. The footer (listview_load_footer, the
 * same one PageGridView uses) is shown only while loading is enabled; a click on it, or stopping
 * a scroll with the last row in view, calls onLoadMore once until stopLoadMore. Pulling the first
 * row down past the header's ready height and letting go calls onRefresh.
 */
public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** The header grows by the finger distance divided by this, so pulling feels heavy. */
	private static final float OFFSET_RADIO = 1.8f;

	private RefreshListViewListener mListViewListener;
	private OnScrollListener mOuterScrollListener;

	private MyRefreshHeader mHeaderView;
	private int mHeaderHeight;
	private int mHeaderReadyHeight;
	private boolean mEnablePullRefresh = true;
	private float mLastY = -1;

	private View mFooterView;
	private View footerProgressbar;
	private TextView footerHintText;
	private View footerLoadingView;
	private Animation loadAnimation;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public MyRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderReadyHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60, getResources().getDisplayMetrics()));
		mHeaderView = new MyRefreshHeader(context);
		// Not selectable, so a tap on the header never reaches the caller's item click listener.
		addHeaderView(mHeaderView, null, false);
		super.setOnScrollListener(this);
	}

	/**
	 * 设置是否启用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			resetHeader();
		}
	}

	/**
	 * 设置是否启用加载更多，启用时底部显示"加载更多"
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			if (mFooterView != null) {
				removeFooterView(mFooterView);
			}
			return;
		}
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.listview_load_footer, null);
			footerProgressbar = mFooterView.findViewById(R.id.listview_footer_progressbar);
			footerHintText = (TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
			footerLoadingView = mFooterView.findViewById(R.id.listview_footer_loading_content);
			mFooterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
		// Removing first keeps a single footer, last in the list, even when enabled twice.
		removeFooterView(mFooterView);
		// Not selectable: only the footer's own click listener reacts to it.
		addFooterView(mFooterView, null, false);
		if (!mPullLoading) {
			showFooterNormal();
		}
	}

	public void setRefreshListViewListener(RefreshListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 结束加载更多，底部恢复为"加载更多"
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		showFooterNormal();
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		if (loadAnimation == null) {
			loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		}
		footerLoadingView.setVisibility(View.VISIBLE);
		footerHintText.setVisibility(View.GONE);
		footerProgressbar.setVisibility(View.VISIBLE);
		footerProgressbar.startAnimation(loadAnimation);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void showFooterNormal() {
		if (mFooterView == null) {
			return;
		}
		footerProgressbar.clearAnimation();
		footerLoadingView.setVisibility(View.INVISIBLE);
		footerHintText.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.listview_footer_hint_normal);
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
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && mHeaderHeight > 0) {
				boolean ready = mHeaderHeight > mHeaderReadyHeight;
				resetHeader();
				// The caller shows its own progress while it reloads, so the header closes at
				// once.
				if (ready && mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderHeight);
		mHeaderView.setState(mHeaderHeight > mHeaderReadyHeight
				? MyRefreshHeader.STATE_READY : MyRefreshHeader.STATE_NORMAL);
		mHeaderView.onPullImpl(mHeaderHeight / (float) mHeaderReadyHeight);
	}

	private void resetHeader() {
		mHeaderHeight = 0;
		mHeaderView.setVisiableHeight(0);
		mHeaderView.setState(MyRefreshHeader.STATE_NORMAL);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps itself as the scroll listener and passes every call on.
		mOuterScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll by the user that stops with the last row (the footer) in view loads more.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnablePullLoad
				&& getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface RefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
