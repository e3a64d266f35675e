/*
 * Settings screen for message subscriptions, with state kept in a private SharedPreferences file.
 * onCreate restores two checkboxes from stored booleans. Tapping their rows flips them, while the
 * notice-announcement row only shows a toast. Both the title-bar back arrow and the system back
 * key write the current checkbox states back with commit before the screen closes, so either exit
 * path saves.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MessageSubscriptionActivity extends BaseNoBottomActivity implements View.OnClickListener{

	private RelativeLayout mNoticeAnnouncementRL;  //通知公告
	private RelativeLayout mPoliceTipsRL; //警方提示
	private RelativeLayout mSecurityBroadcastRL;//治安播报

	private CheckBox mPoliceTipsCB;
	private CheckBox mSecurityBroadcastCB;
	
	/**
	 * Copies of the checkbox states; the checkboxes themselves are what gets saved.
	 */
	protected boolean mPoliceTipsCBState;
	protected boolean mSecurityBroadcastCBState;
	
	/**
	 * Assigned in onCreate, before any click or exit handler can use it.
	 */
	private SharedPreferences sp;//定义存储偏好设置对象
	
	/**
	 * The file name and keys are what stored values are found by; changing them makes earlier
	 * choices read as the default false.
	 */
	public static final String  PREFERENCE_FILE_MES_SUB = "messagesubscriptionfile";
	public static final String  PREFERENCE_KEY_POLICETIPS_CB_STATE = "policestipscb";
	public static final String  PREFERENCE_KEY_SECRITYBC_CB_STATE = "secritybccb";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(PREFERENCE_FILE_MES_SUB, Context.MODE_PRIVATE);//获取偏好设置对象
		
		mNoticeAnnouncementRL = (RelativeLayout)findViewById(R.id.mes_notice_announcement_ll);
		mNoticeAnnouncementRL.setOnClickListener(this);
		
		mPoliceTipsRL =(RelativeLayout)findViewById(R.id.mes_police_tips_ll);
		mPoliceTipsRL.setOnClickListener(this);
		
		mSecurityBroadcastRL = (RelativeLayout)findViewById(R.id.mes_security_broadcast_ll);
		mSecurityBroadcastRL.setOnClickListener(this);
		
		mPoliceTipsCB = (CheckBox)findViewById(R.id.police_tips_checkbox);
		// A missing key (for example on first launch) reads as false. Only true is applied, so a
		// false value leaves the box as the layout sets it.
		boolean policestipscb = sp.getBoolean(PREFERENCE_KEY_POLICETIPS_CB_STATE, false);
		if(policestipscb){
			mPoliceTipsCBState = true;
			mPoliceTipsCB.setChecked(mPoliceTipsCBState);
		}
		
		mSecurityBroadcastCB = (CheckBox)findViewById(R.id.security_broadcast_checkbox);
		boolean secritybccb = sp.getBoolean(PREFERENCE_KEY_SECRITYBC_CB_STATE, false);
		if(secritybccb){
			mSecurityBroadcastCBState = true;
			mSecurityBroadcastCB.setChecked(mSecurityBroadcastCBState);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mes_notice_announcement_ll:
			// The notice-announcement subscription cannot be switched off; its row only explains
			// that with a toast.
			Toast.makeText(this, getResources().getString(R.string.notice_announcement_change_toast), Toast.LENGTH_SHORT).show();
			break;
		case R.id.mes_police_tips_ll:
			// Tapping anywhere on the row inverts the box: checked becomes false, unchecked
			// becomes true.
			mPoliceTipsCBState =  mPoliceTipsCB.isChecked() ? false:true;
			mPoliceTipsCB.setChecked(mPoliceTipsCBState);
			break;
		case R.id.mes_security_broadcast_ll:
			mSecurityBroadcastCBState = mSecurityBroadcastCB.isChecked() ? false:true;
			mSecurityBroadcastCB.setChecked(mSecurityBroadcastCBState);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_subscription_layout,container, false);
		return view;
	}
	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.my_message_subscription);

		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// States are read from the checkboxes, not the fields, so the saved value matches
				// what is on screen however the box was changed.
				mPoliceTipsCBState =  mPoliceTipsCB.isChecked();
				mSecurityBroadcastCBState = mSecurityBroadcastCB.isChecked();
				Editor editor = sp.edit();
				editor.putBoolean(PREFERENCE_KEY_POLICETIPS_CB_STATE, mPoliceTipsCBState);
				editor.putBoolean(PREFERENCE_KEY_SECRITYBC_CB_STATE, mSecurityBroadcastCBState);
				// 提交app偏好设置的改变
				editor.commit();
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Saving happens before super.onBackPressed, which closes the activity; commit writes
		// synchronously, so the next visit reads the new values.
		mPoliceTipsCBState =  mPoliceTipsCB.isChecked();
		mSecurityBroadcastCBState = mSecurityBroadcastCB.isChecked();
		Editor editor = sp.edit();
		editor.putBoolean(PREFERENCE_KEY_POLICETIPS_CB_STATE, mPoliceTipsCBState);
		editor.putBoolean(PREFERENCE_KEY_SECRITYBC_CB_STATE, mSecurityBroadcastCBState);
		editor.commit();
		super.onBackPressed();
	}
}
