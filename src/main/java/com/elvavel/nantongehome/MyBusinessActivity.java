/*
 * Builds a two-entry business menu and shows it in a list that does not scroll. The labels, icons
 * and target screens depend on the user type. onCreate reads a string array, pairs each entry with
 * an icon and an action id, and stores the results as ItemData records. init hands those records
 * to the inner adapter. The adapter inflates one fixed-height row per record and attaches a click
 * listener chosen by the record's action id, which starts the matching activity.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MyBusinessActivity extends BaseNoBottomActivity {

    private static final String TAG = "MyBusinessActivity";
    /**
     * These four ids are action codes, not list positions. They are stored in ItemData.itemId and
     * switched on in setOnClick, so the display order of rows can change without changing what
     * each row opens.
     */
    private static final int MYDO = 0;
    private static final int MYCONSLUT = 1;
    private static final int POLICYDO = 2;
    private static final int POLICYDONE = 3;
	private ItemData mList[];
	private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager wm  =this.getWindowManager();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight= wm.getDefaultDisplay().getHeight();
        
        String[] tmp;		
        Integer[] imageTmp;
        Integer[] itemIdTmp;
        
        // User type 1 gets the policy labels with the consult icon first; any other value gets the
        // ordinary labels. Both resource arrays are expected to hold exactly two strings. With
        // fewer, the writes to index 1 throw. With more, the unfilled Integer slots stay null and
        // fail when unboxed in the loop below.
        if(getApp().getUserType() == 1){
        	tmp = getResources().getStringArray(R.array.mybusiness_policy_array);
        	imageTmp = new Integer[tmp.length];
        	imageTmp[0] = R.drawable.list_icon_myconsult;
        	imageTmp[1] = R.drawable.list_icon_myoffice;
        	
        	itemIdTmp   = new Integer[tmp.length];
        	// For user type 1, row 0 opens PolicyDoneActivity and row 1 opens PolicyDoActivity.
        	itemIdTmp[0] = POLICYDONE;
        	itemIdTmp[1] = POLICYDO;
        }else{
        	tmp = getResources().getStringArray(R.array.mybusiness_array);
        	imageTmp = new Integer[tmp.length];
        	imageTmp[0] = R.drawable.list_icon_myoffice;
        	imageTmp[1] = R.drawable.list_icon_myconsult;
        	
        	itemIdTmp   = new Integer[tmp.length];
        	itemIdTmp[0] = MYDO;
        	itemIdTmp[1] = MYCONSLUT;
        }
        
		// Entry i of the text, icon and action-id arrays becomes one row, so the three arrays must
		// line up index by index.
		mList = new ItemData[tmp.length];
		for (int i = 0; i < mList.length; i++) {
			mList[i] = new ItemData();
			mList[i].text = tmp[i];
			mList[i].imageID = imageTmp[i];
			mList[i].itemId = itemIdTmp[i];
		}
		init();
	}

    private void init() {
		ListView listView = (ListView) findViewById(R.id.my_business_page_listview);
		ListAdapter adapter = new ListAdapter(this);
		// getDimension returns pixels as a float, and the cast truncates it, so 88.6 becomes 88.
		int h = (int) (getResources().getDimension(R.dimen.mybusiness_page_listview_item_height));
		adapter.setListItemHeight(h);
		adapter.setList(mList);
		listView.setAdapter(adapter);
		// 消费移动事件，列表不随手指滚动
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				   case MotionEvent.ACTION_MOVE:
				   {
					   return true;
				   }
				}
                // Returning false for every action other than a move leaves down and up events to
                // the ListView, so taps still reach the row click listeners set in setOnClick.
                return false;
			}
		});
	}

    @Override
    protected View inflateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Passing false means the view is returned without being added to container.
        View view = inflater.inflate(R.layout.my_business_page_layout, container, false);
        return view;
    }
    
    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
            ImageView rightImageView) {
        // The left title icon acts as a back button that simply finishes this screen.
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        middleTextView.setText(R.string.mybusiness_page_tilte_text);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBusinessActivity.this.finish();
            }
        });
    }
    
    /**
     * One menu row: its icon drawable id, its label, and the action code that decides which screen
     * a tap opens.
     */
    private class ItemData
    {
    	public int imageID; //图片的id
    	public String text; //文本信息
    	public int itemId; //部件的id
    }
    
    /**
     * Adapter over a fixed ItemData array. It is given the array and a row height, and it builds a
     * fresh row view on every getView call.
     */
    private class ListAdapter extends BaseAdapter {

		private ItemData[] mList;
		private Context mContext;
		private int mListItemHeight = 0;
		
		public ListAdapter(Context context)
		{
			mContext = context;
		}
		
		public void setList(ItemData[] list)
		{
			mList = list;
		}
		
		// 设置每个item的高
		public void setListItemHeight(int listItemHeight)
		{
			this.mListItemHeight = listItemHeight;
		}
		
		@Override
		public int getCount() {
			// Before setList is called, the adapter reports zero rows, so getView is never reached
			// with a null array.
			return mList != null ? mList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList[position] : 0;
		}

		@Override
		public long getItemId(int position) {
			// A row's position doubles as its id, since the rows never change.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView is ignored and a new row is inflated each time. Inflating
			// with a null parent drops the layout's own root size, so the row height has to be
			// applied just below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_business_listview_item_layout, null);
			// If setListItemHeight was never called, mListItemHeight is 0 and each row would get
			// zero height.
			AbsListView.LayoutParams lp = new  AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.mListItemHeight);
			convertView.setLayoutParams(lp);
			TextView tv = (TextView) convertView.findViewById(R.id.my_business_page_listview_textview);
			tv.setText(this.mList[position].text);
			
			ImageView iamgeview = (ImageView) convertView.findViewById(R.id.my_business_page_listview_imageview);
			iamgeview.setImageDrawable(mContext.getResources().getDrawable(mList[position].imageID));
			
			// The action code is passed rather than the position, so the two rows in the policy
			// layout map to POLICYDONE and POLICYDO.
			setOnClick(this.mList[position].itemId, convertView);
			
			return convertView;
		}
		
		/**
		 * Despite its name, the parameter holds an action code, not a list position. An unknown
		 * code leaves the row with no click listener. Each listener starts its activity through
		 * mContext, which is this activity.
		 */
		private void setOnClick(int position, View view){
		    
		    switch(position){
                case MYDO:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            BaseApplication.LOGV(TAG, "position" + MYDO);
                            Intent intent = new Intent(MyBusinessActivity.this, MyDoActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    return;
                case MYCONSLUT:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            BaseApplication.LOGV(TAG, "position" + MYCONSLUT);

                            Intent intent = new Intent(MyBusinessActivity.this, MyConsultationActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    return;
                case POLICYDO:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            BaseApplication.LOGV(TAG, "position" + POLICYDO);

                            Intent intent = new Intent(MyBusinessActivity.this, PolicyDoActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    return;
                case POLICYDONE:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            BaseApplication.LOGV(TAG, "position" + POLICYDONE);

                            Intent intent = new Intent(MyBusinessActivity.this, PolicyDoneActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    return;
                default:
                    return;
		    }
		}
	}
}
