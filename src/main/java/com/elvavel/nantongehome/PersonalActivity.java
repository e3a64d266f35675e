/*
 * Full-screen personal-center panel that slides in on creation and offers entries for profile,
 * business, information binding, feedback, version check, feature introduction and cache clearing.
 * Entries tied to an account open LoginActivity instead when BaseApplication reports no login, and
 * every entry except cache clearing finishes this screen right after starting its target. A quick
 * rightward swipe on the center panel, or the back key, plays the exit animations and finishes
 * once the center animation ends. postRequest asks the server for version information and
 * onReceiveResponse passes the resulting VersionInfo to UpdataVersion. The cache-clear path shows
 * a confirmation dialog, then a toast with the freed size scaled to B, KB or MB.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableDialog;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UpdateRequest;
import com.elvavel.nantongehome.httputil.UpdateResponse;
import com.elvavel.nantongehome.httputil.VersionInfo;
import com.elvavel.nantongehome.update.DownloadApp;
import com.elvavel.nantongehome.update.UpdataVersion;

public class PersonalActivity extends BaseNoBottomActivity implements View.OnTouchListener, View.OnClickListener {

	private static final String TAG = "PersonalActivity";

	private LinearLayout mBackgroundLL;

	/**
	 * A swipe must move more than 300 view pixels to the right in under 500 ms of event time.
	 * Example: down at x=100, t=0 and a move at x=450, t=300 gives 350 > 300 and 300 < 500, so the
	 * exit starts.
	 */
	private static final float SLIDE_DISTANCE = 300;

	private static final long SLIDE_TIME = 500;

	private float mTouchStartX = 0;

	private float mTouchEndX = 0;

	private long mTouchStartTime = 0;

	private long mTouchEndTime = 0;

	private LinearLayout mCenterLL;

	/**
	 * Obtained in onResume and cleared in onPause, so it is non-null only while this screen is in
	 * the foreground.
	 */
	private DownloadApp mDownload;

	/**
	 * Set when the exit animation starts, so later move events of the same swipe do not start it
	 * again.
	 */
	private boolean mIsDoFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set here directly, and inflateContentView returns null.
		setContentView(R.layout.home_personal_layout);

		mBackgroundLL = (LinearLayout) findViewById(R.id.home_personal_background_ll);
		mCenterLL = (LinearLayout) findViewById(R.id.home_personal_center_ll);
		// Only the center panel listens for the swipe. Touches elsewhere are not tracked.
		mCenterLL.setOnTouchListener(this);

		ImageView mMyCenterIcon = (ImageView) findViewById(R.id.home_personal_center_icon);
		RelativeLayout mMyBusinessRL = (RelativeLayout) findViewById(R.id.home_personal_center_mybusiness_rl);
		RelativeLayout mMyInforBindRL = (RelativeLayout) findViewById(R.id.home_personal_center_inforbind_rl);
		RelativeLayout mMyClearCacheRL = (RelativeLayout) findViewById(R.id.home_personal_center_clearcache_rl);

		RelativeLayout mMyFeedBackRL = (RelativeLayout) findViewById(R.id.home_personal_center_feedback_rl);
		RelativeLayout mMyVersionRL = (RelativeLayout) findViewById(R.id.home_personal_center_version_rl);
		RelativeLayout mMyFeaturesRL = (RelativeLayout) findViewById(R.id.home_personal_center_features_rl);
		
		mMyCenterIcon.setOnClickListener(this);
		mMyBusinessRL.setOnClickListener(this);
		mMyInforBindRL.setOnClickListener(this);
		mMyClearCacheRL.setOnClickListener(this);
		mMyFeedBackRL.setOnClickListener(this);
		mMyVersionRL.setOnClickListener(this);
		mMyFeaturesRL.setOnClickListener(this);

		doShowAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDownload == null) {
			mDownload = DownloadApp.getInstance();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDownload != null) {
			mDownload = null;
		}
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the screen closes only when the exit animation ends. Unlike the
		// swipe, this path does not check mIsDoFinish.
		doFinishAnimation();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_DOWN records the start point. Each ACTION_MOVE compares against it, so the exit
		// can fire partway through a gesture, without waiting for the finger to lift.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = event.getX();
				mTouchStartTime = event.getEventTime();
				break;
			case MotionEvent.ACTION_MOVE:
				mTouchEndX = event.getX();
				mTouchEndTime = event.getEventTime();
				BaseApplication.LOGI("yangxb", "mTouchEndX : " + mTouchEndX + " ; mTouchStartX : " + mTouchStartX + " ; mTouchEndX - mTouchStartX : " + (mTouchEndX - mTouchStartX));
				BaseApplication.LOGI("yangxb", "mTouchEndTime : " + mTouchEndTime + " ; mTouchStartTime : " + mTouchStartTime + " ; mTouchEndTime - mTouchStartTime : " + (mTouchEndTime - mTouchStartTime));
				// Only movement to the right counts, because a leftward swipe gives a negative
				// difference.
				if ((mTouchEndX - mTouchStartX) > SLIDE_DISTANCE && (mTouchEndTime - mTouchStartTime) < SLIDE_TIME) {
					BaseApplication.LOGI("yangxb", "====================================================");
					BaseApplication.LOGI("yangxb", "====================================================");
					if (!mIsDoFinish) {
						doFinishAnimation();
					}
				}
				break;
			default:
				break;
		}

		// Returning true takes every event, so this view keeps receiving the MOVE events of the
		// gesture.
		return true;
	}

	public void doShowAnimation() {

		Animation mPersonalCenterShowAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_center_show_animation);
		Animation mPersonalBackgroundShowAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_background_show_animation);

		mCenterLL.startAnimation(mPersonalCenterShowAnimation);
		mBackgroundLL.startAnimation(mPersonalBackgroundShowAnimation);

	}

	public void doFinishAnimation() {

		mIsDoFinish = true;
		Animation mPersonalCenterOutAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_center_out_animation);
		Animation mPersonalBackgroundOutAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_background_out_animation);

		// Only the center animation has a listener, and its end is what finishes the activity.
		mPersonalCenterOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PersonalActivity.this.finish();
			}
		});

		mCenterLL.startAnimation(mPersonalCenterOutAnimation);
		mBackgroundLL.startAnimation(mPersonalBackgroundOutAnimation);
	}

	@Override
	public void onClick(View v) {

		// Login state is read once per click and decides between each target screen and
		// LoginActivity.
		boolean hasLogin = ((BaseApplication) getApplication()).getLogin();

		switch (v.getId()) {
			// 头像
			case R.id.home_personal_center_icon:
				if (hasLogin) {
					Intent intentInformation = new Intent(PersonalActivity.this, PersonalInformationActivity.class);
					startActivity(intentInformation);
				} else {
					Intent intentLogin = new Intent(PersonalActivity.this, LoginActivity.class);
					startActivity(intentLogin);
				}
				break;
			// 我的业务
			case R.id.home_personal_center_mybusiness_rl:
				if (hasLogin) {
					Intent intentMyBusiness = new Intent(PersonalActivity.this, MyBusinessActivity.class);
					startActivity(intentMyBusiness);
				} else {
					Intent intentLogin = new Intent(PersonalActivity.this, LoginActivity.class);
					startActivity(intentLogin);
				}
				break;
			// 信息绑定
			case R.id.home_personal_center_inforbind_rl:
				if (hasLogin) {
					Intent intentBind = new Intent(PersonalActivity.this, InformationBindActivity.class);
					startActivity(intentBind);
				} else {
					Intent intentLogin = new Intent(PersonalActivity.this, LoginActivity.class);
					startActivity(intentLogin);
				}
				break;
			// 清除缓存
			case R.id.home_personal_center_clearcache_rl:
				showClearDailog();
				// return skips the finish below, so this screen stays open behind the dialog.
				return;
			// 意见反馈
			case R.id.home_personal_center_feedback_rl:
				if (hasLogin) {
					Intent intentFeedback = new Intent(PersonalActivity.this, UserFeedbackActivity.class);
					startActivity(intentFeedback);
				} else {
					Intent intentLogin = new Intent(PersonalActivity.this, LoginActivity.class);
					startActivity(intentLogin);
				}
				break;
			// 检查新版本
			case R.id.home_personal_center_version_rl:
				Intent intentCheckVersion = new Intent(PersonalActivity.this, CheckVersionActivity.class);
				startActivity(intentCheckVersion);
				break;
			// 功能介绍
			case R.id.home_personal_center_features_rl:
				Intent appintroductLogin = new Intent(PersonalActivity.this, AppIntroductActivity.class);
				startActivity(appintroductLogin);
				break;

		}

		// Reached by every other id, including ids no case matches, so this screen closes after
		// starting its target.
		finish();
	}

	private void showClearDailog() {

		final FableDialog clearDailog = new FableDialog(this, R.style.myDialogTheme);
		// Not cancelable, so only the two buttons dismiss the dialog.
		clearDailog.setCancelable(false);
		clearDailog.setContentView(R.layout.twobutton_alertdailog_layout);
		TextView dailogTitle = (TextView) clearDailog.findViewById(R.id.title);
		dailogTitle.setText(getResources().getString(R.string.clear_cache_dailog_title));
		TextView dailogMessage = (TextView) clearDailog.findViewById(R.id.message);
		String message = getResources().getString(R.string.clear_cache_dailog_message);
		dailogMessage.setText(message);

		Button dailog_cancel = (Button) clearDailog.findViewById(R.id.dailog_cancel_button);
		dailog_cancel.setText(getResources().getString(R.string.clear_cache_dailog_cancel));
		dailog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDailog.dismiss();
			}
		});

		Button dailog_clear = (Button) clearDailog.findViewById(R.id.dailog_ok_button);
		dailog_clear.setText(getResources().getString(R.string.clear_cache_dailog_clear));
		dailog_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDailog.dismiss();
				// The dialog is dismissed before clearing, and the freed size is then shown as a
				// toast.
				cleanApplicationData();

			}

		});

		clearDailog.show();
	}

	@Override
	protected void postRequest() throws Throwable {

		BaseApplication.LOGI(TAG, "postRequest");

		// Requests version information for the app name in R.string.update_app and passes the
		// server's result code and message with the version bean.
		Processor proc = new Processor(getApp().getSSID());
		UpdateRequest request = new UpdateRequest();
		request.setSoftwarename(getResources().getString(R.string.update_app));
		UpdateResponse response = proc.updateVersion(request);
		BaseApplication.LOGI(TAG, "response = " + response);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), response.getPhoneversionbean());
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// Assumes the content delivered is the VersionInfo that postRequest passed along.
		VersionInfo info = (VersionInfo) content;
		BaseApplication.LOGV(TAG, "info.getSoftwarename = " + info.getSoftwarename());
		BaseApplication.LOGV(TAG, "info.getVersionname = " + info.getVersionname());
		BaseApplication.LOGV(TAG, "info.getVersionnumber = " + info.getVersionnumber());
		BaseApplication.LOGV(TAG, "info.getVersionurl = " + info.getVersionurl());
		BaseApplication.LOGV(TAG, "info.getVersiondesc = " + info.getVersiondesc());

		updateVersion(info);
	}

	private void updateVersion(VersionInfo info) {
		
		new UpdataVersion(PersonalActivity.this).updateVersion(info, false);
	}

	/**
	 * 清除App缓存
	 */
	private void cleanApplicationData() {

		// Clears the app's cached data and gets back the freed size, which showClearSize treats as
		// bytes.
		long sizeNow = DataCleanManager.cleanApplicationData(getApp());
		showClearSize(sizeNow);
		
	}
	
	private void showClearSize(long sizeNow) {
		
		
		// Both limits are strict and the division truncates. Examples: 1,572,864 bytes shows as
		// 1MB, 5,000 bytes as 4KB, and exactly 1,024 bytes as 1024B.
		if (sizeNow > (1024 * 1024)) {
			long sizeMB = sizeNow/1024/1024;
			Toast.makeText(this,
					getResources().getString(R.string.clear_cache_sucess_text_head) + sizeMB + "MB"
							+ getResources().getString(R.string.clear_cache_sucess_text_tail),
					Toast.LENGTH_SHORT).show();
		} else if (sizeNow > 1024) {
			long sizeKB = sizeNow/1024;
			Toast.makeText(this,
					getResources().getString(R.string.clear_cache_sucess_text_head) + sizeKB + "KB"
							+ getResources().getString(R.string.clear_cache_sucess_text_tail),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					this,
					getResources().getString(R.string.clear_cache_sucess_text_head) + sizeNow + "B"
							+ getResources().getString(R.string.clear_cache_sucess_text_tail), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
