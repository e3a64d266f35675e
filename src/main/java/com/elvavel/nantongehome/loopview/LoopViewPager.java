package com.elvavel.nantongehome.loopview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.OneRoadPicBean;

import java.util.List;

/**
 * A ViewPager that advances one page every interval ms. It adds a dot indicator and a title strip
 * to its parent, so the adapter must be a LoopViewPageAdapter and the pager must already sit in a
 * ViewGroup.
 */
public class LoopViewPager extends ViewPager {
	private Context mContext;
	private LoopViewPageAdapter mAdapter;
	ViewPager.OnPageChangeListener mOuterPageChangeListener;
	private int realSize;
	private IndicatorView indicator;
	private TextView textView;
	private RelativeLayout indicatorContainer;
	private int interval = 3000;
	private int selectPosition = 0;

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageSelected(position);
			}
			if (indicator != null) {
				// This maps the virtual position onto a dot, e.g. position 10 with 4 ads selects
				// dot 2. realSize is at least 1.
				selectPosition = position % realSize;
				System.out.println(position + "！！！！！！！！");
				System.out.println(realSize);
				System.out.println(selectPosition);
				((RadioButton) indicator.getChildAt(selectPosition))
						.setChecked(true);
				LoopViewPageAdapter mAdapter = (LoopViewPageAdapter) getAdapter();
				List<OneRoadPicBean> data = mAdapter.getData();
				if (data != null && data.size() > 0) {
					textView.setText(data.get(selectPosition).getBt());
				}

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (mOuterPageChangeListener != null) {
				// The outer listener always receives an offset of 0.0 and 0 pixels.
				mOuterPageChangeListener.onPageScrolled(position,
						0.0F, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public LoopViewPager(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 设置轮播自定义适配器
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (LoopViewPageAdapter) adapter;
		realSize = mAdapter.getRealCount();
		// This uses getParent(), so setAdapter must be called after the pager is attached to its
		// parent.
		initIndicator();
	}

	/**
	 * 初始化指示器
	 */
	public void initIndicator() {
		final int mIndicatorPadding = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics()));
		final int mIndicatorPadding2 = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics()));

		RelativeLayout.LayoutParams lp_indicator = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicator = new IndicatorView(mContext);
		indicator.initIndicator(realSize);
		lp_indicator.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_indicator.addRule(RelativeLayout.CENTER_VERTICAL);
		indicator.setLayoutParams(lp_indicator);

		// textview
		textView = new TextView(mContext);
		RelativeLayout.LayoutParams lp_textView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_textView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_textView.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_textView.leftMargin = 20;
		textView.setLayoutParams(lp_textView);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		textView.setMaxEms(14);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		indicatorContainer = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_indicatorContainer = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_indicatorContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorContainer.setLayoutParams(lp_indicatorContainer);
		indicatorContainer.addView(indicator);
		indicatorContainer.addView(textView);
		indicatorContainer.setBackgroundColor(0x33000000);
		indicatorContainer.setPadding(mIndicatorPadding2, mIndicatorPadding2,
				mIndicatorPadding, mIndicatorPadding2);
		setCurrentItem(0);
		((RadioButton) indicator.getChildAt(0)).setChecked(true);
		((ViewGroup) getParent()).addView(indicatorContainer);// 给父容器中的RelativeLayout添加子View
		// The strip is hidden when there are no ads and only the placeholder shows.
		List<OneRoadPicBean> data = mAdapter.getData();
		if (data != null && data.size() == 0) {
			indicatorContainer.setVisibility(View.GONE);
		}

		startImageTimerTask();// 开始进行轮播
	}

	/**
	 * 更新指示器
	 */
	public void updateIndicator() {
		// Call this after setData. It rebuilds the dots for the new size, restarts auto-play and
		// returns to page 0.
		if (mAdapter != null) {
			Log.i("lzx", "updateIndicator");
			realSize = mAdapter.getRealCount();
			// The adapter is told of the new count before anything can lay the pager out. Its
			// getItemPosition returns POSITION_NONE, so every page is rebuilt.
			mAdapter.notifyDataSetChanged();
			indicator.initIndicator(realSize);
			startImageTimerTask();// 开始进行轮播
			setCurrentItem(0);
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
			LoopViewPageAdapter mAdapter = (LoopViewPageAdapter) getAdapter();
			List<OneRoadPicBean> data = mAdapter.getData();
			if (data != null && data.size() > 0) {
				indicatorContainer.setVisibility(View.VISIBLE);
				textView.setText(data.get(selectPosition).getBt());
			}
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// This replaces rather than adds. The internal listener stays registered with super and
		// forwards to this one.
		mOuterPageChangeListener = listener;
	}

	public void init() {
		super.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * 按下时暂停轮播，抬起或取消时恢复轮播
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A press stops auto-play and release or cancel restarts it, so a drag never competes with
		// the timer.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopImageTimerTask();
			break;
		case MotionEvent.ACTION_UP:
			startImageTimerTask();
			break;
		case MotionEvent.ACTION_CANCEL:
			startImageTimerTask();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True means no advance message is pending. Starting only posts while this is true, so at most
	 * one message 0 is ever queued.
	 */
	private boolean isStop = true;

	/**
	 * Each message advances one page and reschedules itself while auto-play is running.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAdapter != null) {
				// 切换到下一页
				setCurrentItem(getCurrentItem() + 1);
				if (!isStop) {
					mHandler.sendEmptyMessageDelayed(0, interval);
				}
			}
		}
	};

	/**
	 * 启动图片轮播定时器
	 */
	public void startImageTimerTask() {
		if (isStop) {
			// With one page or fewer, no timer is started.
			if (realSize > 1) {
				mHandler.sendEmptyMessageDelayed(0, interval);
				isStop = false; // 通过这里，来保证当前只有一个有消息（也就是一个轮播）在运行着
			}

		}
	}

	/**
	 * 停止图片轮播定时器
	 */
	public void stopImageTimerTask() {
		isStop = true;
		mHandler.removeMessages(0);
	}
}
