/*
 * Adapter for licence rows. An unbound entry opens InformationBindLicenceActivity when tapped. A
 * bound entry shows its number with the middle masked, and a left swipe reveals a delete area that
 * passes the entry to InformationBindActivity.removeLicenceInfo. One set of touch fields is shared
 * by all rows, and movePosition records which row is slid open. Touching another row while one is
 * open first closes every row by clearing movePosition and redrawing the list. setList swaps in
 * new data and forgets open rows.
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

public class InformationBindLicenceAdapter extends BaseAdapter {
	private static final String TAG = "InformationBindLicenceAdapter";
	private Activity mActivity;
	/**
	 * Adapter's own copy of the entries. The constructor creates it only when data is not null,
	 * and setList refills it in place.
	 */
	private ArrayList<LicenceInformation> mList;
	/**
	 * Width of the delete area, read from its layout params in getView. It caps how far a row
	 * slides and sets the snap threshold on release.
	 */
	private float mMoveWidth = 0;
	/**
	 * Positions of rows that are slid open. The touch rules let a row open only when no other row
	 * is open, so it holds at most one position.
	 */
	private ArrayList<Integer> movePosition;
	/**
	 * X of the finger at ACTION_DOWN. mEndMove is the latest X, and mLastMove is the X of the
	 * previous move event, used to slide only while the finger keeps going the same way.
	 */
	private float mStartMove = 0f;
	private float mEndMove = 0f;
	private float mLastMove = 0f;
	private int MOVE_NOMOVE = 0;//no move
	private int MOVE_LEFT = 1;//move left
	private int MOVE_RIGHT = 2;//move right
	/**
	 * Direction of the current drag. It is set on ACTION_MOVE and reset to MOVE_NOMOVE on down,
	 * up, cancel and outside, so only a drag in the direction allowed for the row's state is
	 * snapped.
	 */
	private int MOVE_STATE = MOVE_NOMOVE;
	
	private float mStartX = 0f;
	private float mStartY = 0f;
	private float mEndX = 0f;
	private float mEndY = 0f;
	private static final int MAX_START_ACTIVITY_DISTANCE = 5; 

	public InformationBindLicenceAdapter(Activity activity, List<LicenceInformation> data){
		mActivity = activity;
		movePosition = new ArrayList<Integer>();
    	WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		// The entries are copied into a new list, so later changes to data show only after
		// setList.
		if(data != null){
			mList = new ArrayList<LicenceInformation>();
			mList.addAll(data);
			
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
		// The position doubles as the id, so an id can point at a different entry after setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LicenceInformation data = mList.get(position);
		// A new row is inflated on every call and convertView is never reused. Each redraw, such
		// as the one after notifyDataSetChanged, therefore gives rows that start at translation
		// zero.
		View view = null;
		// Captured by the listeners below; it is the position the row had when it was built.
		final int itemPosition = position;
		if(!data.getHasBind()){
			view = LayoutInflater.from(mActivity).inflate(R.layout.information_bind_list_nobind_item, parent, false);
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, InformationBindLicenceActivity.class);
					mActivity.startActivity(intent);
				}});
		}else{
			view = LayoutInflater.from(mActivity).inflate(R.layout.information_bind_licence_list_item, parent, false);
			RelativeLayout inforBindLicenceRL = (RelativeLayout)view.findViewById(R.id.infor_bind_licence_list_item_rl);
			RelativeLayout inforBindLicenceDeleteRL = (RelativeLayout)view.findViewById(R.id.infor_bind_licence_list_delete_item_rl);
			TextView licenceNumber = (TextView)view.findViewById(R.id.infor_bind_licence_list_item_text);
			licenceNumber.setText(hideMiddleText(data.getLicenceNumber()));
			inforBindLicenceDeleteRL.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeBindItem(itemPosition);
				}
			});
			// The width declared for the delete area in its layout params, e.g. 200 px. Every
			// bound row writes to this one shared field.
			mMoveWidth = inforBindLicenceDeleteRL.getLayoutParams().width;
			// 左滑显示删除按钮，右滑收回
			inforBindLicenceRL.setOnTouchListener(new View.OnTouchListener(){
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				    switch(event.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            	mStartMove = event.getX();
		            	mLastMove = mStartMove;
		            	mEndMove = mStartMove;
		            	mStartX = mStartMove;
		            	mStartY = event.getY();
		            	mEndX = 0;
		            	mEndY = 0;
		            	MOVE_STATE = MOVE_NOMOVE;
		            	// 其他条目已展开时，先收回
		            	if(!movePosition.isEmpty() && !movePosition.contains(itemPosition)){
		            		movePosition.clear();
		            		notifyDataSetChanged();
		            		return false;
		            	}
		            	BaseApplication.LOGI("yangxb", "mMoveWidth : " + mMoveWidth);
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	mEndMove = event.getX();
		            	// A leftward drag counts only on a closed row. The row follows the finger
		            	// while the drag is shorter than mMoveWidth and the finger moved further
		            	// left since the last event. For example, width 200, start 300 and current
		            	// 220 give translation -80.
		            	if(mStartMove > mEndMove && !movePosition.contains(itemPosition)){
		            		MOVE_STATE = MOVE_LEFT;
		            		BaseApplication.LOGI("yangxb", " mStartMove - mEndMove : " + (int)(mStartMove-mEndMove) + "; mMoveWidth : " + mMoveWidth);
		            		BaseApplication.LOGI("yangxb", "movePosition.contains(itemPosition) : " + movePosition.contains(itemPosition));
		            		BaseApplication.LOGI("yangxb", "mLastMove : " + mLastMove + "; mEndMove : " + mEndMove);
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth && mLastMove > mEndMove){
		            			BaseApplication.LOGI("yangxb", "=============move left============");
		            			v.setTranslationX(mEndMove - mStartMove);
		    				}
		            	}else if(mStartMove < mEndMove && movePosition.contains(itemPosition)){
		            		BaseApplication.LOGI("yangxb", " mStartMove - mEndMove : " + (int)(mStartMove-mEndMove) + "; mMoveWidth : " + mMoveWidth);
		            		BaseApplication.LOGI("yangxb", "movePosition.contains(itemPosition) : " + movePosition.contains(itemPosition));
		            		BaseApplication.LOGI("yangxb", "mLastMove : " + mLastMove + "; mEndMove : " + mEndMove);
		            		MOVE_STATE = MOVE_RIGHT;
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth && mLastMove < mEndMove){
		            			BaseApplication.LOGI("yangxb", "=============move right============");
		            			v.setTranslationX(-mMoveWidth + mEndMove - mStartMove);
		            		}
		            	}
		            	// Remembered so the next move can tell whether the finger is still heading
		            	// the same way. A move back does not slide the row, but it still updates
		            	// the end point.
		            	mLastMove = mEndMove;
		                break;
		            case MotionEvent.ACTION_UP:
		            	mEndX = event.getX();
		            	mEndY = event.getY();
		            	// On release the row snaps: a drag shorter than a fifth of the delete
		            	// width reverts, and a longer one completes. With width 200 the threshold
		            	// is 40, so a 30 px left drag returns to 0, and a 50 px drag opens the row
		            	// at -200 and records its position.
		            	if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(0f);
		    				}else{
		    					BaseApplication.LOGI("yangxb", "movePosition.add(itemPosition)==============");
		    					v.setTranslationX(-mMoveWidth);
		    					movePosition.add(itemPosition);
		    				}
		            	}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(-mMoveWidth);
		    				}else{
		    					v.setTranslationX(0f);
		    					BaseApplication.LOGI("yangxb", "movePosition.remove(itemPosition)==================");
		    					// indexOf turns the stored position into a list index so that
		    					// remove(int) drops that entry; passing itemPosition directly
		    					// would be taken as an index.
		    					movePosition.remove(movePosition.indexOf(itemPosition));
		    				}
		            	}else if(Math.abs(mStartX - mEndX) < MAX_START_ACTIVITY_DISTANCE && Math.abs(mStartY - mEndY) < MAX_START_ACTIVITY_DISTANCE){
		            	}
		            	MOVE_STATE = MOVE_NOMOVE;
						break;
		            case MotionEvent.ACTION_CANCEL:
		            	// Cancel repeats the release logic, so a gesture taken over by a parent,
		            	// such as the list scrolling, still leaves the row fully open or fully
		            	// closed.
		            	if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(0f);
		    				}else{
		    					BaseApplication.LOGI("yangxb", "movePosition.add(itemPosition)==============");
		    					v.setTranslationX(-mMoveWidth);
		    					movePosition.add(itemPosition);
		    				}
		            	}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(-mMoveWidth);
		    				}else{
		    					v.setTranslationX(0f);
		    					BaseApplication.LOGI("yangxb", "movePosition.remove(itemPosition)==================");
		    					movePosition.remove(movePosition.indexOf(itemPosition));
		    				}
		            	}
		            	MOVE_STATE = MOVE_NOMOVE;
						break;
		            case MotionEvent.ACTION_OUTSIDE:
		            	// Same snapping as on release, for an outside event.
		            	if(MOVE_STATE == MOVE_LEFT && !movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(0f);
		    				}else{
		    					BaseApplication.LOGI("yangxb", "movePosition.add(itemPosition)==============");
		    					v.setTranslationX(-mMoveWidth);
		    					movePosition.add(itemPosition);
		    				}
		            	}else if(MOVE_STATE == MOVE_RIGHT && movePosition.contains(itemPosition)){
		            		if(Math.abs(mStartMove - mEndMove) < mMoveWidth/5f){
		    					v.setTranslationX(-mMoveWidth);
		    				}else{
		    					v.setTranslationX(0f);
		    					BaseApplication.LOGI("yangxb", "movePosition.remove(itemPosition)==================");
		    					movePosition.remove(movePosition.indexOf(itemPosition));
		    				}
		            	}
		            	MOVE_STATE = MOVE_NOMOVE;
		                break;
		            }
		            // Returning true keeps the later events of the gesture coming to this
		            // listener.
		            return true;
				}
				
			});
		}
		return view;
	}
	
	private void removeBindItem(int position){
		// The host activity must be an InformationBindActivity, or the cast fails. The entry is
		// passed to its removeLicenceInfo, and the adapter's own list is not changed here.
		LicenceInformation li = mList.get(position);
		((InformationBindActivity)mActivity).removeLicenceInfo(li);
	}
	
	public void setList(List<LicenceInformation> data){
		// Open positions are dropped because they refer to the old data. No notifyDataSetChanged
		// happens here, so the caller has to refresh the list for the new entries to show.
		movePosition.clear();
		mList.clear();
		for(LicenceInformation li : data){
			mList.add(li);
		}
	}
	
	// 隐藏号码中间部分
	private String hideMiddleText(String text){
		String hideText = text;
		// Text longer than 11 chars keeps its first 5 and last 6 chars around six asterisks, e.g.
		// the 18-char "ABCDEFGHIJKLMNOPQR" becomes "ABCDE******MNOPQR"; text of 11 chars or fewer
		// is returned unchanged.
		if(hideText.length() > 11){
			String start = hideText.substring(0, 5);
			String end = hideText.substring(hideText.length() - 6);
			hideText = start + "******" + end;
		}
		return hideText;
	}
}
