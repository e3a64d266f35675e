/*
 * Feeds a list of CarInformation rows and picks one of three layouts per item: unbound, bound car,
 * or "add new". Tapping an unbound or add-new row opens InformationBindCarActivity. A bound row
 * shows its licence number and has a touch listener: a left swipe slides the row to reveal a
 * delete area, a right swipe closes it, and a short tap opens CarIllegalQueryH5Activity. The touch
 * listeners of every row share one set of gesture fields, and movePosition records which rows are
 * open. Deletion is passed to the host activity, which must be an InformationBindActivity.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InformationBindCarAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<CarInformation> mList;
	/**
	 * Positions of rows whose delete area is currently revealed. Because they are list indices,
	 * setList clears them when the data is replaced.
	 */
	private ArrayList<Integer> movePosition;
	/**
	 * Width of the delete area. It is reset from layout params in each bound row's getView and
	 * serves as the full swipe distance; a fifth of it is the snap threshold.
	 */
	private float mMoveWidth = 0;
	private float mStartMove = 0;
	private float mEndMove = 0;
	private float mLastMove = 0;
	private int MOVE_NOMOVE = 0;
	private int MOVE_LEFT = 1;
	private int MOVE_RIGHT = 2;
	/**
	 * Gesture state for the current touch. It is set to MOVE_NOMOVE on each ACTION_DOWN and again
	 * after UP, CANCEL or OUTSIDE.
	 */
	private int MOVE_STATE = MOVE_NOMOVE;
	private float mStartX = 0;
	private float mStartY = 0;
	private float mEndX = 0;
	private float mEndY = 0;
	private static final String TAG = "InformationBindLicenceAdapter";
	/**
	 * Tap tolerance in pixels on each axis. A touch that moves 5 or more on either axis is not
	 * treated as a tap.
	 */
	private static final int MAX_START_ACTIVITY_DISTANCE = 5;
	
	/**
	 * Copies the given items into a new ArrayList, so later changes to the caller's list do not
	 * show here. With a null list, mList stays null.
	 */
	public InformationBindCarAdapter(Activity activity, List<CarInformation> list) {
		this.mActivity = activity;
		movePosition = new ArrayList<Integer>();
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		if(list != null){
			mList = new ArrayList<CarInformation>();
			mList.addAll(list);
			BaseApplication.LOGV(TAG, "InformationBindLicenceAdapter");
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every branch inflates a new view and never reuses convertView, so each row always gets
		// the layout that matches its item.
		final CarInformation data = mList.get(position);
		final int itemPosition = position;
		if(!data.getHasBind()){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.information_bind_list_nobind_item, parent, false);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, InformationBindCarActivity.class);
					mActivity.startActivity(intent);
				}
			});
		}else{
			//判断是不是要添加
			if(!data.getAddNew()){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.information_bind_car_list_item, parent, false);
				final RelativeLayout inforBindCarRL = (RelativeLayout) convertView.findViewById(R.id.infor_bind_car_list_item_rl);
				final RelativeLayout inforBindCarDeleteRL = (RelativeLayout) convertView.findViewById(R.id.infor_bind_car_list_delete_item_rl);
				TextView licenceNumber = (TextView) convertView.findViewById(R.id.infor_bind_car_list_item_text);
				licenceNumber.setText(data.getCarLicenceNumber());
				inforBindCarDeleteRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeBindItem(itemPosition);
						BaseApplication.LOGI("swipedebug", "==============remove item==============");
					}
				});
				mMoveWidth = inforBindCarDeleteRL.getLayoutParams().width;
				// Swiping left reveals the delete area; a short tap opens the illegal query page.
				inforBindCarRL.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
							// If another row is open, the down event closes all open rows by
							// clearing movePosition and refreshing the list. It then returns
							// false, so this tap is not consumed here.
							case MotionEvent.ACTION_DOWN:
								mStartMove = event.getX();
								mLastMove = mStartMove;
								mEndMove = mStartMove;
								mStartX = mStartMove;
								mStartY = event.getY();
								mEndX = 0;
								mEndY = 0;
								MOVE_STATE = MOVE_NOMOVE;
								if(!movePosition.isEmpty() && !movePosition.contains(itemPosition)){
									movePosition.clear();
									notifyDataSetChanged();
									return false;
								}
								BaseApplication.LOGI("swipedebug", "mMoveWidth : " + mMoveWidth);
								BaseApplication.LOGI("swipedebug", "movePosition.contains(itemPosition) : " + movePosition.contains(itemPosition));
								break;
							case MotionEvent.ACTION_MOVE:
								mEndMove = event.getX();
								// A left drag moves only a closed row. The row follows the finger
								// while the drag is shorter than mMoveWidth and the finger keeps
								// moving left. For example, start 300, now 260, width 120 gives a
								// translation of -40.
								if(mStartMove > mEndMove && !movePosition.contains(itemPosition)){
									MOVE_STATE = MOVE_LEFT;
									BaseApplication.LOGI("swipedebug", " mStartMove - mEndMove : " + (int)(mStartMove - mEndMove) + "; mMoveWidth : " + mMoveWidth);
									BaseApplication.LOGI("swipedebug", "movePosition.contains(itemPosition) : " + movePosition.contains(itemPosition));
									BaseApplication.LOGI("swipedebug", "mLastMove : " + mLastMove + "; mEndMove : " + mEndMove);
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth && mLastMove > mEndMove){
										BaseApplication.LOGI("swipedebug", "=============move left============");
										v.setTranslationX(mEndMove - mStartMove);
									}
								}else if(mStartMove < mEndMove && movePosition.contains(itemPosition)){
									BaseApplication.LOGI("swipedebug", " mStartMove - mEndMove : " + (int)(mStartMove - mEndMove) + "; mMoveWidth : " + mMoveWidth);
									BaseApplication.LOGI("swipedebug", "movePosition.contains(itemPosition) : " + movePosition.contains(itemPosition));
									BaseApplication.LOGI("swipedebug", "mLastMove : " + mLastMove + "; mEndMove : " + mEndMove);
									MOVE_STATE = MOVE_RIGHT;
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth && mLastMove < mEndMove){
										BaseApplication.LOGI("swipedebug", "=============move right============");
										v.setTranslationX(-mMoveWidth+(mEndMove - mStartMove));
									}
								}
								mLastMove = mEndMove;
								break;
							case MotionEvent.ACTION_UP:
								mEndX = event.getX();
								mEndY = event.getY();
								BaseApplication.LOGI("devtrace", "=============Math.abs(mStartX - mEndX) : " + Math.abs(mStartX - mEndX) + "; Math.abs(mStartY - mEndY) : " + Math.abs(mStartY - mEndY));
								// On release the row snaps by the last MOVE position, not the up
								// position. With width 120, a left drag of 20 (under 24) springs
								// back to 0, while 30 locks the row open at -120 and records its
								// position. Right drags on open rows mirror this.
								if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(0);
									}else{
										BaseApplication.LOGI("swipedebug", "movePosition.add(itemPosition)==============");
										v.setTranslationX(-mMoveWidth);
										movePosition.add(itemPosition);
									}
								}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(-mMoveWidth);
									}else{
										v.setTranslationX(0);
										BaseApplication.LOGI("swipedebug", "movePosition.remove(itemPosition)==================");
										// Removes by value: indexOf gives the entry's index,
										// because remove(int) would otherwise treat itemPosition
										// as an index.
										movePosition.remove(movePosition.indexOf(itemPosition));
									}
								}else if(Math.abs(mStartX - mEndX) < MAX_START_ACTIVITY_DISTANCE && Math.abs(mStartY - mEndY) < MAX_START_ACTIVITY_DISTANCE){
									Intent intent = new Intent(mActivity, CarIllegalQueryH5Activity.class);
									mActivity.startActivity(intent);
								}
								MOVE_STATE = MOVE_NOMOVE;
								break;
							// A cancel snaps the row like a release but never starts the query
							// page.
							case MotionEvent.ACTION_CANCEL:
								if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(0);
									}else{
										BaseApplication.LOGI("swipedebug", "movePosition.add(itemPosition)==============");
										v.setTranslationX(-mMoveWidth);
										movePosition.add(itemPosition);
									}
								}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(-mMoveWidth);
									}else{
										v.setTranslationX(0);
										BaseApplication.LOGI("swipedebug", "movePosition.remove(itemPosition)==================");
										movePosition.remove(movePosition.indexOf(itemPosition));
									}
								}
								MOVE_STATE = MOVE_NOMOVE;
								break;
							case MotionEvent.ACTION_OUTSIDE:
								if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(0);
									}else{
										BaseApplication.LOGI("swipedebug", "movePosition.add(itemPosition)==============");
										v.setTranslationX(-mMoveWidth);
										movePosition.add(itemPosition);
									}
								}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
									if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5){
										v.setTranslationX(-mMoveWidth);
									}else{
										v.setTranslationX(0);
										BaseApplication.LOGI("swipedebug", "movePosition.remove(itemPosition)==================");
										movePosition.remove(movePosition.indexOf(itemPosition));
									}
								}
								MOVE_STATE = MOVE_NOMOVE;
								break;
						}
						// Each event that reaches this point is consumed, so the row keeps getting
						// the rest of the gesture.
						return true;
					}
				});
			}else{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.information_bind_car_list_item_add_new, parent, false);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, InformationBindCarActivity.class);
						mActivity.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * The host is cast to InformationBindActivity, which does the removal; mList itself is not
	 * changed here.
	 */
	private void removeBindItem(int position) {
		CarInformation carInfo = mList.get(position);
		((InformationBindActivity)mActivity).removeCarInfo(carInfo);
	}
	
	/**
	 * Replaces the items and forgets all open-row positions, but does not call
	 * notifyDataSetChanged itself.
	 */
	public void setList(List<CarInformation> list){
		mList.clear();
		movePosition.clear();
		for(CarInformation info : list){
			mList.add(info);
		}
	}
}
