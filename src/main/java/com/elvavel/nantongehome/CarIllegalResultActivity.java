/*
 * Lists violation records for one licence plate, whose text becomes the title. The ten rows shown
 * at start come from built-in sample data, not a server. Tapping "more" runs an AsyncTask that
 * builds ten more records, waits two seconds, then appends them and updates the total. The footer
 * is removed once the total reaches 30. Pull-to-refresh waits one second, then replaces every row
 * with ten different sample records. Both tasks change the list and the mTotol counter that the
 * summary line shows.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//	违法查询结果页面
public class CarIllegalResultActivity extends BaseNoBottomActivity{
	private String mTitle;
	private static final String TAG="CarIllegalResultActivity";
	private MyListView mListView;
	private ListAdapter mAdapter;
	private TextView mColorTV,mValidTimeTV,mTotolMoneyTV,mTotolPointTV,mTotelTV;
	/**
	 * Number of records loaded so far: 10 after init, 20 and then 30 after two "more" loads, and
	 * back to 10 after a refresh.
	 */
	private int mTotol=0;
	private ProgressBar progressBar;
	private TextView mFootViewTV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The starting intent must carry extras with a "license" string. It is read before
		// super.onCreate so mTitle is already set when initTitleBar uses it.
		mTitle=getIntent().getExtras().getString("license");
		super.onCreate(savedInstanceState);
		init();
		
	}

	private void init() {
		mListView=(MyListView) findViewById(R.id.car_illegal_query_result_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAdapter=new ListAdapter(this);
		// The adapter keeps this list object itself. The refresh callback clears and refills the
		// same list, which is why notifyDataSetChanged alone shows the new rows.
		List<CarIllegalInfo> list=new ArrayList<CarIllegalInfo>();
		for(int i=0;i<10;i++){
			list.add(adddata());
			mTotol++;
		}
		mAdapter.setList(list);
		// Looks up the summary views, including mTotelTV, which both async callbacks write to
		// later.
		setInfo();
		mListView.setAdapter(mAdapter);
		//加载更多
		mListView.setOnMoreClickListener(new MyListView.OnMoreClickListener() {
			
			@Override
			public void onMoreClick() {
				
				new AsyncTask<Void, Void, List<CarIllegalInfo>>(){

					@Override
					protected List<CarIllegalInfo> doInBackground(Void... params) {
						List<CarIllegalInfo> list=null;
						try {       
							list=new ArrayList<CarIllegalInfo>();
							for(int i=0;i<10;i++){
								list.add(adddata());
								// The count rises while the batch is built, so the total shown in
								// onPostExecute already includes these ten records.
								mTotol++;
							}
							// Two-second delay before the batch is returned; if the wait is
							// interrupted, the records already built are still returned.
							Thread.sleep(2000);
						} catch (InterruptedException  e) {
							e.printStackTrace();
						}
						return list;
					}
					
					@Override
					protected void onPreExecute() {
						// The footer switches to its loading state before the background work
						// starts, and onPostExecute switches it back.
						mListView.setFrashFooterFlag(true);
						mListView.modifyFooterUI(true);
					}

					@Override
					protected void onPostExecute(List<CarIllegalInfo> result) {
						mAdapter.addItemList(result);
						mTotelTV.setText(String.valueOf(mTotol));
						// Example: 10 at start, 20 after the first load, 30 after the second. At
						// 30 the footer is removed, so no further "more" taps are possible.
						if(mTotol>=30){
							mListView.removeFooterView(mListView.getFootView());
						}
						mListView.modifyFooterUI(false);
						mListView.setFrashFooterFlag(false);
					}
					}.execute(null,null,null);	
			}
		});
		//刷新
		 mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

				
				
				@Override
				public void onRefresh() {
					
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
						


						@Override
						protected void onPostExecute(Void result) {
							// The refresh replaces everything: the list is cleared, the counter is
							// reset to 0, and both are then rebuilt to ten rows.
							list.clear();
							mTotol=0;
							for(int i=0;i<10;i++){
								list.add(adddata1());
								mTotol++;
							}
							mAdapter.notifyDataSetChanged();
							// Ends the list's refreshing state only after the new rows are in
							// place.
							mListView.onRefreshComplete();
							mTotelTV.setText(String.valueOf(mTotol));
						}

					}.execute(null, null, null);

				}
			});
	}
	
	private void setInfo(){
		mColorTV=(TextView) findViewById(R.id.car_illegal_queru_result_car_info_color_textview);
		mValidTimeTV=(TextView) findViewById(R.id.car_illegal_queru_result_car_info_validtime_textview);
		mTotolMoneyTV=(TextView) findViewById(R.id.car_illegal_queru_result_car_info_totol_money_textview);
		mTotolPointTV=(TextView) findViewById(R.id.car_illegal_queru_result_car_info_totol_point_textview);
		mTotelTV=(TextView) findViewById(R.id.car_illegal_queru_result_car_info_totol_textview);
		mColorTV.setText(getResources().getString(R.string.car_illegal_query_result_page_car_color_title_test));
		mValidTimeTV.setText(getResources().getString(R.string.car_illegal_query_result_page_car_validtime_title_test));
		mTotolMoneyTV.setText(getResources().getString(R.string.car_illegal_query_result_page_car_money_title_test));
		mTotolPointTV.setText(getResources().getString(R.string.car_illegal_query_result_page_car_point_title_test));
		mTotelTV.setText(String.valueOf(mTotol));
		
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.car_illegal_query_result_layout, container, false);
		
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(mTitle);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImageView.setBackgroundResource(R.drawable.car_illegal_query_result_title_right_button_press);
	}
	
	/**
	 * Makes one sample record with fixed time, place, description, 3 points and 200 in money; used
	 * for the first rows and for "more" batches.
	 */
	private CarIllegalInfo adddata(){
		CarIllegalInfo  carinfo=new CarIllegalInfo();
		carinfo.setTime("2012-06-06   12:04:00");
		carinfo.setPlace("xxxxxxx");
		carinfo.setThings("xxxxxxxxxx");
		carinfo.setPoint("3");
		carinfo.setMoney("200");
		return carinfo;
	}
	
	/**
	 * A second sample record with different fixed values, so rows added by a refresh can be told
	 * apart from the first ones.
	 */
	private CarIllegalInfo adddata1(){
		CarIllegalInfo  carinfo=new CarIllegalInfo();
		carinfo.setTime("1111-06-06   12:04:00");
		carinfo.setPlace("1111");
		carinfo.setThings("1111");
		carinfo.setPoint("111");
		carinfo.setMoney("1111");
		return carinfo;
	}
	
	private int MSG_LOAD=0;
	private int MSG_LOAD_FINISHED=1;
	
	/**
	 * Caches the five row text views on each row view, so a reused row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder{
		public TextView timeTextView,placeTextView,thingsTextView,pointTextView,moneyTextView; 
	}
	
	/**
	 * Adapter over a list handed in through setList; getCount treats a missing list as zero rows.
	 */
	private class ListAdapter extends BaseAdapter{
		private List<CarIllegalInfo> mList;
		private Context mContext;
		
		public  void setList(List<CarIllegalInfo> list){
			mList=list;
		}
		public void addItemList(List<CarIllegalInfo>item){
			// A null batch is ignored, with no change to the list and no redraw.
			if(item!=null){
				for(int i=0;i<item.size();i++){
					mList.add(item.get(i));
				}
				notifyDataSetChanged();
			}
			return ;
		}
		
		public ListAdapter(Context context){
			mContext=context;
		}
		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList!=null?mList.get(position):0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=LayoutInflater.from(mContext);
			ViewHolder holder;
			// A new row is inflated and its holder stored as the tag only when there is no view to
			// reuse. A reused row gets its holder back from the tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.car_illegal_query_result_listview_item_layout,null);
				holder=new ViewHolder();
				holder.timeTextView=(TextView) convertView.findViewById(R.id.car_illegal_query_result_listview_item_time_textview);
				holder.placeTextView=(TextView) convertView.findViewById(R.id.car_illegal_query_result_listview_item_place_textview);
				holder.thingsTextView=(TextView) convertView.findViewById(R.id.car_illegal_query_result_listview_item_things_textview);
				holder.pointTextView=(TextView) convertView.findViewById(R.id.car_illegal_query_result_listview_item_point_textview);
				holder.moneyTextView=(TextView) convertView.findViewById(R.id.car_illegal_query_result_listview_item_money_textview);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.timeTextView.setText(mList.get(position).getTime());
			holder.placeTextView.setText(mList.get(position).getPlace());
			holder.thingsTextView.setText(mList.get(position).getThings());
			holder.pointTextView.setText(mList.get(position).getPoint());
			holder.moneyTextView.setText(mList.get(position).getMoney());

			return convertView;
		}
		
	}
	
	

	
}
