/*
 * Runs the home screen: a notice line that fades in, scrolls sideways when it is wider than its
 * frame, fades out and repeats; two panels, work and query, that a daemon Timer swaps every five
 * seconds through a main-thread Handler; and a grid of app entries rebuilt on each resume.
 * Pressing a panel tab stops the timer and shows that panel. Releasing it restarts the timer and
 * opens the matching screen, and a cancelled touch only restarts the timer. onCreate starts an
 * update check, and onDestroy cancels it, stops the timer and stops the service. Back must be
 * pressed twice within two seconds to reach the base handler.
 */
package com.elvavel.nantongehome;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableGridView;
import com.elvavel.nantongehome.update.CheckUpdateAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 * 
 */
public class HomePageActivity extends BaseNoBottomActivity implements View.OnTouchListener {

	/**
	 * Replaced by initList on every resume; the adapter built in onResume holds whichever list
	 * object was current at that time.
	 */
	private List<AddApp> mList = new ArrayList<AddApp>();

	// 底下的gridview
	private FableGridView mFableGridView;
	private HomePageAppGridAdapter mGridAdapter;

	// 公告父布局
	private ImageView mNoticeButton;
	private HorizontalScrollView mNoticeScrollView;
	private TextView mNoticeText;
	private ObjectAnimator animator;
	/**
	 * These widths and the scroll time are recomputed at the start of every fade-in, so a changed
	 * notice text is measured again on the next cycle.
	 */
	private int mNoticeTextWidth = 0;
	private int mHScrollWidth = 0;
	private int mOffTextWidth = 0;
	/**
	 * Scroll time in ms, scaled so the text moves one frame width per mTextAnimationDuration; e.g.
	 * duration 4000, frame 200 px, overflow 300 px gives 4000*300/200 = 6000 ms.
	 */
	private long mScrollDuration = 0;
	private int mTextAnimationDuration = 0;
	
	//自动更新
	private CheckUpdateAsyncTask mUpdateAsyncTask;

	// 工作模块和查询模块
	private RelativeLayout mHomeWorkLayout;
	private RelativeLayout mHomeQueryLayout;

	private final int HOME_WORK_MESSAGE = 0;// 工作界面的what
	private final int HOME_QUERY_MESSAGE = 1;// 查询界面的what
	/**
	 * Holds the what of the panel now shown. Touches set it on the UI thread, and the timer thread
	 * flips it on each tick.
	 */
	private int currentMessage = 0;// 记录当前的请求的what
	/**
	 * Used both as the first delay and as the period of the rotation timer.
	 */
	private final int CHANGE_TIME = 5000;// 间隔时间
	/**
	 * Window for the second back press, checked in isFastClick.
	 */
	private final int BACKKEYTIME = 2000;// 按返回键的时长

	private Timer mTimer;
	private HomeTimerTask mTimerTask;

	private RelativeLayout homeWorkWorkRL, homeWorkQueryRL, homeQueryQueryRL, homeQueryWorkRL;
	private int backKeyPressedTime = 0;

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page_layout, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.home_page_title_text);
		rightImageView.setBackgroundResource(R.drawable.title_menu_press);
		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到个人设置页面
				Intent intent = new Intent(HomePageActivity.this, PersonalActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHomeWorkLayout = (RelativeLayout) findViewById(R.id.home_page_work_layout);
		mHomeQueryLayout = (RelativeLayout) findViewById(R.id.home_page_query_layout);
		mNoticeText = (TextView) findViewById(R.id.home_page_notice_text);
		mNoticeButton = (ImageView) findViewById(R.id.home_page_notice_button);
		mNoticeScrollView = (HorizontalScrollView) findViewById(R.id.home_page_notice_scroll);

		mFableGridView = (FableGridView) findViewById(R.id.home_page_app_grid);

		homeWorkWorkRL = (RelativeLayout) findViewById(R.id.home_page_work_work_rl);
		homeWorkQueryRL = (RelativeLayout) findViewById(R.id.home_page_work_query_rl);
		homeQueryQueryRL = (RelativeLayout) findViewById(R.id.home_page_query_query_rl);
		homeQueryWorkRL = (RelativeLayout) findViewById(R.id.home_page_query_work_rl);

		homeWorkWorkRL.setOnTouchListener(this);
		homeQueryQueryRL.setOnTouchListener(this);
		homeWorkQueryRL.setOnTouchListener(this);
		homeQueryWorkRL.setOnTouchListener(this);

		// Time the scroll takes to move the text by one frame width; used in the scaling at
		// onAnimationStart.
		mTextAnimationDuration = getResources().getInteger(R.integer.home_page_notice_animation_duration);

		// Swallowing every touch keeps the user from scrolling the notice. Its scroll position
		// changes only through the animator and scrollTo.
		mNoticeScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 禁止滚屏
				return true;
			}
		});

		// The notice loop starts only when the layout has the notice text view.
		if (null != mNoticeText) {
			startTextAnimate();
		}
		if (null != mNoticeButton) {
			mNoticeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到通知公告页面
					Intent intent = new Intent(HomePageActivity.this, NoticeActivity.class);
					startActivity(intent);
				}
			});
		}
		
		// Rotation starts at once; the first panel swap comes after CHANGE_TIME.
		this.startTimerTask();
		
		// 检查更新
		mUpdateAsyncTask = new CheckUpdateAsyncTask(HomePageActivity.this, getApp().getSSID());
		mUpdateAsyncTask.execute(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initList();
		// A new adapter over the freshly loaded list, so that selections changed on other screens
		// show after returning.
		mGridAdapter = new HomePageAppGridAdapter(this, mList);
		mFableGridView.setAdapter(mGridAdapter);

	}

	@SuppressLint("NewApi")
	private void startTextAnimate() {
		// The two animations refer to each other through their listeners and form an endless loop:
		// fade in, optional scroll, fade out, fade in again.
		final Animation mTextIn = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.home_page_text_in_animation);
		final Animation mTextOut = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.home_page_text_out_animation);
		// 动画监听器
		mTextIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 获取内容与外边框宽的差值
				mNoticeTextWidth = mNoticeText.getMeasuredWidth();
				mHScrollWidth = mNoticeScrollView.getWidth();
				mOffTextWidth = mNoticeTextWidth - mHScrollWidth;
				mScrollDuration = mTextAnimationDuration * mOffTextWidth / mHScrollWidth;
				// The animator is built only when the text overflows. A text that fits leaves
				// animator null, and onAnimationEnd then skips straight to the fade-out.
				if (mOffTextWidth > 0) {
					// Scrolls to the overflow width so the end of the text meets the right edge;
					// e.g. text 500 px in a 200 px frame scrolls to 300.
					animator = ObjectAnimator.ofInt(mNoticeScrollView, "scrollX", new int[] { mOffTextWidth });
					animator.setDuration(mScrollDuration);
					animator.setInterpolator(new LinearInterpolator());
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// 滚动完毕后让内容淡出
							mNoticeText.startAnimation(mTextOut);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 淡入完毕之后，开始滚动
				if (null != animator) {// 横向滚动
					// With a single target value the animator starts from the current scrollX, so
					// the view is reset to the left edge first.
					mNoticeScrollView.scrollTo(0, 0);
					animator.start();
				} else {// 无需滚动，仅让内容淡出
					mNoticeText.startAnimation(mTextOut);
				}
			}
		});
		// 内容淡出监听器
		mTextOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 淡出之后，重置滚动条
				if (null != animator) {
					// Resets the scroll so the next fade-in shows the start of the text.
					mNoticeScrollView.scrollTo(0, 0);
				}
				// 开始淡入
				mNoticeText.startAnimation(mTextIn);
			}
		});
		// Starts the first cycle; the listeners keep it going after that.
		mNoticeText.startAnimation(mTextIn);
	}

	/**
	 * Loads the selection through AddAppListUtil with argument 0, then points mList at the util's
	 * own list. The clear empties the previous list object, which the previous adapter still
	 * holds.
	 */
	private void initList() {
		AddAppListUtil addAppListUtil = new AddAppListUtil(HomePageActivity.this);
		addAppListUtil.initSelectAPPList(0);
		mList.clear();
		mList = addAppListUtil.getSelectAppList();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.home_page_work_work_rl:
		case R.id.home_page_query_work_rl:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mHomeWorkLayout.setVisibility(View.VISIBLE);
				mHomeQueryLayout.setVisibility(View.GONE);
				// The highlight is set on homeWorkWorkRL for both work tabs; the query case does
				// the same with homeQueryQueryRL.
				homeWorkWorkRL.setPressed(true);
				// Stopping the timer here means the release or cancel branch starts a fresh full
				// CHANGE_TIME cycle. The recorded currentMessage makes the next tick flip away
				// from the panel just shown.
				cancelTimerTask();
				currentMessage = HOME_WORK_MESSAGE;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				homeWorkWorkRL.setPressed(false);
				this.startTimerTask();
				Intent intent = new Intent(HomePageActivity.this, ThingsCenterActivity.class);
				startActivity(intent);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				homeWorkWorkRL.setPressed(false);
				this.startTimerTask();
			}
			break;
		case R.id.home_page_work_query_rl:
		case R.id.home_page_query_query_rl:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mHomeQueryLayout.setVisibility(View.VISIBLE);
				mHomeWorkLayout.setVisibility(View.GONE);
				homeQueryQueryRL.setPressed(true);
				cancelTimerTask();

				currentMessage = HOME_QUERY_MESSAGE;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				homeQueryQueryRL.setPressed(false);
				this.startTimerTask();
				// 跳转到信息查询页面
				Intent intent = new Intent(HomePageActivity.this, InformationQueryActivity.class);
				startActivity(intent);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				homeQueryQueryRL.setPressed(false);
				this.startTimerTask();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/*
	 * 定时器，当屏幕停留5秒后切换页面
	 */
	class HomeTimerTask extends TimerTask {
		public void run() {
			Message message = new Message();
			if (currentMessage == HOME_WORK_MESSAGE) {
				currentMessage = HOME_QUERY_MESSAGE;
			} else {
				currentMessage = HOME_WORK_MESSAGE;
			}
			message.what = currentMessage;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created during field setup on the main thread, so handleMessage runs where the views may be
	 * changed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOME_WORK_MESSAGE:// 更新首页
				mHomeWorkLayout.setVisibility(View.VISIBLE);
				mHomeQueryLayout.setVisibility(View.GONE);
				break;
			case HOME_QUERY_MESSAGE:// 更新信息查询界面
				mHomeQueryLayout.setVisibility(View.VISIBLE);
				mHomeWorkLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 取消定时任务
	 */
	private void cancelTimerTask() {
		// Both fields are nulled, so a repeated call does nothing more.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/*
	 * 开启一个定时器
	 */
	private void startTimerTask() {
		// The daemon flag keeps this Timer's thread from holding the process alive. Each call
		// creates a new Timer and thread.
		mTimer = new Timer(true);
		mTimerTask = new HomeTimerTask();
		mTimer.schedule(mTimerTask, CHANGE_TIME, CHANGE_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update task is created in onCreate, so it is non-null here.
		if(!mUpdateAsyncTask.isCancelled()){
			mUpdateAsyncTask.cancel(true);
		}
		cancelTimerTask();
		
		// 释放所有资源
		getApp().cleanData();
		//关闭服务
		stopService(new Intent(HomePageActivity.this,UpdateHomeItemService.class));
	}

	/**
	 * Static, so it is shared by all instances and outlives this activity.
	 */
	private static long mLastClickTime;

	/**
	 * Returns true when the last recorded press was less than BACKKEYTIME ago, and otherwise
	 * records this press. E.g. a press at 10000 ms is recorded; a press at 11500 gives 1500 and
	 * returns true; a press at 12500 gives 2500, is recorded, and returns false. A true result
	 * does not update the time.
	 */
	private boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timed = time - mLastClickTime;
		if (0 < timed && timed < BACKKEYTIME) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The first back press only shows a toast and returns false without calling the base
		// class. A second press within the window is handed to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFastClick()) {
				flag = super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(HomePageActivity.this, this.getResources().getString(R.string.homepage_app_back_text), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
