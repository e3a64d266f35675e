/*
 * Implements a settings panel that slides in with two enter animations and is dismissed by a right
 * swipe, a tap that starts in the left half of the screen, or the back key. Each dismissal goes
 * through doFinishAnimation, which finishes the activity only when the panel's exit animation
 * ends. Row clicks either open another screen and finish this one, or open a clear-cache dialog
 * that reports how much was freed. postRequest asks the update service for the latest version of
 * this app, and onReceiveResponse passes the returned VersionInfo to UpdataVersion.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class SettingsActivity extends BaseNoBottomActivity implements View.OnTouchListener,View.OnClickListener{
		
	private static final String TAG = "PersonalActivity";
	/**
	 * Minimum rightward travel in pixels for a move to count as a closing swipe.
	 */
	private static final float SLIDE_DISTANCE = 150f;
	/**
	 * Maximum milliseconds from ACTION_DOWN to a MOVE sample for the swipe to count.
	 */
	private static final long SLIDE_TIME = 500;
	/**
	 * A swipe is rejected once vertical drift reaches this many pixels.
	 */
	private static final float SLIDE_Y_TOO_FAR = 400f;
	/**
	 * Travel beyond this many pixels on either axis means the gesture is no longer a tap.
	 */
	private static final int CLICK_TOO_FAR = 10;
	private LinearLayout mCenterLL;
	private LinearLayout mBackgroundLL;
	/**
	 * Held only between onResume and onPause; onPause clears it and onResume fetches the singleton
	 * again.
	 */
	private DownloadApp mDownload;
	private float mTouchStartX = 0f;
	private float mTouchStartY = 0f;
	private float mTouchEndX = 0f;
	private float mTouchEndY = 0f;
	private long mTouchStartTime = 0;
	private long mTouchEndTime = 0;
	/**
	 * Set by doFinishAnimation so the touch paths do not start the exit animation a second time
	 * while it is running.
	 */
	private boolean mIsDoFinish = false;
	/**
	 * Reset on each ACTION_DOWN and set by ACTION_MOVE, so ACTION_UP can tell a tap from a drag.
	 */
	private boolean mHasMoveTooFar = false;
	/**
	 * Screen width in pixels; ACTION_UP compares the touch start against half of it.
	 */
	private int mWindowWidth = 0; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_activity_layout_new);
		mBackgroundLL = (LinearLayout)findViewById(R.id.home_settings_background_ll);
	    mCenterLL = (LinearLayout)findViewById(R.id.home_settings_center_ll);
	    // Only the centre panel receives touches, so swipes and taps outside it do not reach
	    // onTouch.
	    mCenterLL.setOnTouchListener(this);
	    
	    //获取屏幕宽度
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    mWindowWidth = metric.widthPixels;
	    
	    BaseApplication.LOGI("marico", "mWindowWidth : "+mWindowWidth);

	    RelativeLayout myClearCacheRL = (RelativeLayout)findViewById(R.id.home_settings_center_clearcache_rl);
	    RelativeLayout myFeedBackRL = (RelativeLayout)findViewById(R.id.home_settings_center_feedback_rl);
	    RelativeLayout myVersionRL = (RelativeLayout)findViewById(R.id.home_settings_center_version_rl);
	    RelativeLayout myFeaturesRL = (RelativeLayout)findViewById(R.id.home_settings_center_features_rl);
	    findViewById(R.id.home_settings_center_features_rl2).setOnClickListener(this);

	    myClearCacheRL.setOnClickListener(this);
	    myFeedBackRL.setOnClickListener(this);
	    myVersionRL.setOnClickListener(this);
	    myFeaturesRL.setOnClickListener(this);
	    
	    // Runs every time the activity is created, so the panel and its background always animate
	    // in together.
	    doShowAnimation();
	    
	}
	
	@Override
		protected void onResume() {
		
		super.onResume();
		
		if(mDownload == null){
			mDownload = DownloadApp.getInstance();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mDownload != null){
			mDownload = null;
 		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish at once; it plays the exit animation, and the activity finishes
		// when that animation ends.
		doFinishAnimation();
	}


	/**
	 * Always returns true so the panel receives the whole gesture. For example, with a 1080-pixel
	 * screen, a touch that starts at x=300 and never moves more than 10 pixels closes the panel,
	 * because 300 < 540. A touch that starts at x=100 and reaches x=260 at 300 ms with 50 pixels
	 * of vertical drift also closes it: 160 > 150, 300 < 500 and 50 < 400.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				mHasMoveTooFar = false;
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
    			mTouchStartTime = event.getEventTime();
    			BaseApplication.LOGI("marico", "mTouchStartX : "+mTouchStartX);
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				break;
			}
			case MotionEvent.ACTION_UP:{
				BaseApplication.LOGI("marico", "mHasMoveTooFar : "+mHasMoveTooFar+"; mTouchStartX : "+mTouchStartX+"; mWindowWidth : "+mWindowWidth);
				// event.getX is relative to mCenterLL, and that value is compared with half the
				// full screen width.
				if(!mHasMoveTooFar && (mTouchStartX<mWindowWidth/2)){
					if(!mIsDoFinish){
						doFinishAnimation();
					}
				}
				break;
			}
			default:
				break;
			
		}
		
		// Every MOVE sample is compared with the DOWN point, so a fast right swipe can close the
		// panel before the finger lifts.
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			mTouchEndX = event.getX();
			mTouchEndY = event.getY();
			mTouchEndTime = event.getEventTime();
			BaseApplication.LOGI("yangxb", "mTouchEndX : "+mTouchEndX+" ; mTouchStartX : "+mTouchStartX+" ; mTouchEndX - mTouchStartX : "+(mTouchEndX - mTouchStartX));
			BaseApplication.LOGI("yangxb", "mTouchEndTime : "+mTouchEndTime+" ; mTouchStartTime : "+mTouchStartTime+" ; mTouchEndTime - mTouchStartTime : "+(mTouchEndTime - mTouchStartTime));
			if(mTouchEndX - mTouchStartX > SLIDE_DISTANCE
					&& (mTouchEndTime - mTouchStartTime < SLIDE_TIME)
					&& Math.abs(mTouchEndY - mTouchStartY) < SLIDE_Y_TOO_FAR){
				BaseApplication.LOGI("yangxb", "====================================================");
				BaseApplication.LOGI("yangxb", "====================================================");
				if(!mIsDoFinish){
					doFinishAnimation();
				}
			}
			// Once a move passes 10 pixels, the later ACTION_UP is not treated as a tap.
			if(Math.abs(mTouchEndX - mTouchStartX) > CLICK_TOO_FAR || Math.abs(mTouchEndY - mTouchStartY) > CLICK_TOO_FAR){
				mHasMoveTooFar = true;
			}
		}
		return true;
	}


	
	public void doShowAnimation(){
		//动画播放
		Animation personalCenterShowAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_center_show_animation);
		Animation personalBackgroundShowAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_background_show_animation);
		
		mCenterLL.startAnimation(personalCenterShowAnimation);
		mBackgroundLL.startAnimation(personalBackgroundShowAnimation);
	}
	
	public void doFinishAnimation(){
		//动画播放
		mIsDoFinish = true;
		Animation personalCenterOutAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_center_out_animation);
		Animation personalBackgroundOutAnimation = AnimationUtils.loadAnimation(this, R.anim.home_personal_background_out_animation);
		
		// The listener is attached only to the centre animation, so finish depends on that
		// animation ending and not on the background one.
		personalCenterOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SettingsActivity.this.finish();
			}
		});
		
		mCenterLL.startAnimation(personalCenterOutAnimation);
		mBackgroundLL.startAnimation(personalBackgroundOutAnimation);
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Login state is read before the switch and is used only by the feedback row.
		boolean hasLogin = ((BaseApplication)this.getApplication()).getLogin();
		switch(v.getId()){
			//清空缓存
			case R.id.home_settings_center_clearcache_rl:{
				showClearDailog();
				// Returns early so the activity stays open behind the dialog and is not finished
				// below.
				return;
			}
			
			//意见反馈
			case R.id.home_settings_center_feedback_rl:{
				// Users who are not logged in are sent to the login screen instead of feedback.
				if(hasLogin){
					intent = new Intent(this, UserFeedbackActivity.class); 
					startActivity(intent);
				}else{
					intent = new Intent(this, LoginActivity.class); 
					startActivity(intent);
				}
				break;
			}
			
			//版本检测
			case R.id.home_settings_center_version_rl:
			{
				intent = new Intent(this, CheckVersionActivity.class); 
				startActivity(intent);
				break;
			}
			
			//应用介绍
			case R.id.home_settings_center_features_rl:
				intent = new Intent(this, AppIntroductActivity.class); 
				startActivity(intent);
				break;
			case R.id.home_settings_center_features_rl2:
				startActivity(new Intent(this,SettingActivity.class));
				break;
				
			
			default:
				break;
		}
		// Every branch except clear cache closes this panel after launching the next screen, even
		// when the clicked id matches no case.
		this.finish();
	}
	
	private void showClearDailog(){
		final FableDialog clearDailog = new FableDialog(this,R.style.myDialogTheme);
		// The dialog cannot be dismissed by back or by an outside tap; only its two buttons close
		// it.
		clearDailog.setCancelable(false);
		clearDailog.setContentView(R.layout.twobutton_alertdailog_layout);
		
		TextView dailogTitle = (TextView)clearDailog.findViewById(R.id.title);
		dailogTitle.setText(this.getResources().getString(R.string.clear_cache_dailog_title));
		
		TextView dailogMessage = (TextView)clearDailog.findViewById(R.id.message);
		String message = this.getResources().getString(R.string.clear_cache_dailog_message);
		dailogMessage.setText(message);
		
		Button dailog_cancel = (Button)clearDailog.findViewById(R.id.dailog_cancel_button);
		dailog_cancel.setText(this.getResources().getString(R.string.clear_cache_dailog_cancel));
		dailog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDailog.dismiss();
			}
		});

		Button dailog_clear = (Button)clearDailog.findViewById(R.id.dailog_ok_button);
		dailog_clear.setText(this.getResources().getString(R.string.clear_cache_dailog_clear));
		dailog_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the cache is cleaned on the current thread
				// and the size is shown.
				clearDailog.dismiss();
				cleanApplicationData();
			}
		});
		
		clearDailog.show();
	}
	
	private void cleanApplicationData(){
		// The returned byte count is what the toast reports.
		long sizeNow = DataCleanManager.cleanApplicationData(this.getApp());
		showClearSize(sizeNow);
	}
	
	/**
	 * Picks units with integer division. 3,500,000 bytes is over 1,048,576, so it shows 3MB. 2,048
	 * shows 2KB. Exactly 1,024 is not over 1,024, so it shows 1024B.
	 */
	private void showClearSize(long sizeNow){
		if(sizeNow > 1024*1024){
			long sizeMb = sizeNow/1024/1024;
			Toast.makeText(this,this.getResources().getString(R.string.clear_cache_sucess_text_head)+sizeMb+"MB"+this.getResources().getString(R.string.clear_cache_sucess_text_tail), Toast.LENGTH_SHORT).show();
		}else if(sizeNow > 1024){
			long sizeKb  = sizeNow/1024;
			Toast.makeText(this,this.getResources().getString(R.string.clear_cache_sucess_text_head)+sizeKb+"KB"+this.getResources().getString(R.string.clear_cache_sucess_text_tail), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this,this.getResources().getString(R.string.clear_cache_sucess_text_head)+sizeNow+"B"+this.getResources().getString(R.string.clear_cache_sucess_text_tail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns null; the layout is set directly with setContentView in onCreate.
	 */
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		
	}

	/**
	 * Runs the update request through a Processor built from the app's session id, using this
	 * app's software name from resources. It passes the response code, message and phone version
	 * bean to receiveResponse.
	 */
	@Override
	protected void postRequest() throws Throwable {
		
		BaseApplication.LOGI(TAG, "postRequest");		
		Processor proc = new Processor(getApp().getSSID());

		UpdateRequest request = new UpdateRequest();
		request.setSoftwarename(this.getResources().getString(R.string.update_app));
		final UpdateResponse response = proc.updateVersion(request);

		BaseApplication.LOGI(TAG, "response = "+response);
		
		receiveResponse(new Result(response.getRescode(),response.getResmsg()), response.getPhoneversionbean());
	}

	@Override
	protected void onReceiveResponse(final Object content) {
		
		// The content is assumed to be the VersionInfo taken from the update response.
		final VersionInfo info = (VersionInfo)content;
	
		BaseApplication.LOGV(TAG, "info.getSoftwarename = "+info.getSoftwarename());
		BaseApplication.LOGV(TAG, "info.getVersionname = "+info.getVersionname());
		BaseApplication.LOGV(TAG, "info.getVersionnumber = "+info.getVersionnumber());
		BaseApplication.LOGV(TAG, "info.getVersionurl = "+info.getVersionurl());
		BaseApplication.LOGV(TAG, "info.getVersiondesc = "+info.getVersiondesc());
		
		updateVersion(info);
	}

	
	
	private void updateVersion(VersionInfo info){
		UpdataVersion uv = new UpdataVersion(this);
		// The second argument is false for this call site.
		uv.updateVersion(info, false);
		
	}

	
	
}
