/*
 * Shows a paged list of news items for one of four categories chosen by the "type" intent extra,
 * which also picks the title text, the fallback thumbnail and the type sent to the server.
 * requestMessage records whether the pending request is for the first page or a further page:
 * onCreate and onLoadMore set it before sendRequest, and postRequest, onReceiveResponse and
 * onPostRequestError all branch on it. A first-page response replaces newsList and a load-more
 * response appends to it, while the adapter renders newsList and caches each row's fid in its
 * ViewHolder so a tap can open that item's detail page in WebPageActivity. Load-more is switched
 * on only when a page comes back with exactly pageCount rows.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.OneRoadNewsListBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryOneRoadListRequest;
import com.elvavel.nantongehome.httputil.QueryOneRoadListResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.view.MyRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class OneRoadListActivity extends BaseNoBottomActivity implements MyRefreshListView.RefreshListViewListener{
	
	private MyRefreshListView OneRoadListView;
	private View errorNetwork;
	
	private View noDataLayout;
	
	/**
	 * Category 1 to 4 from the "type" extra, defaulting to 1. Any other value leaves resid at 0
	 * and means setType is never called on the list request.
	 */
	private int Type;
	
	private List<OneRoadNewsListBean> newsList = new ArrayList<OneRoadNewsListBean>();

	private static final int REQUEST_LIST_CODE = 0;
	
	private static final int REQUEST_LIST_MORE_CODE = 1;

	
	/**
	 * Holds REQUEST_LIST_CODE or REQUEST_LIST_MORE_CODE for the request in flight. It is -1 before
	 * the first request and after a failed first-page load, and with -1 postRequest does nothing.
	 */
	private int requestMessage = -1;
	
	/**
	 * One-based page number sent to the server. querymoredatarequest raises it before sending and
	 * onPostRequestError lowers it on failure, so a failed page is asked for again. Example: page
	 * 1 is shown, load-more sends 2, it fails, pageNum returns to 1, and the next load-more sends
	 * 2 again.
	 */
	private int pageNum = 1;
	/**
	 * Rows asked for per page, and the size a page must reach for load-more to stay enabled.
	 */
	private int pageCount = 10;
	
	/**
	 * Drawable shown when a thumbnail URI is empty or fails to load; it depends on Type.
	 */
	private int resid;
	
	
	private DisplayImageOptions mOptions;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type must be known here, before mOptions is built, because the fallback drawable depends
		// on it.
		Type = getIntent().getIntExtra("type", 1);
		if(Type==1){
			resid = R.drawable.jypx;
		}else if(Type==2){
			resid = R.drawable.yjzn_default;
		}else if(Type==3){
			resid = R.drawable.xcgg;
		}else if(Type==4){
			resid = R.drawable.fwzn_default;
		}
	
	    // Thumbnails use the category drawable for an empty URI or a failed load and default_image
	    // while loading. RGB_565 stores two bytes per pixel, half of ARGB_8888.
	    mOptions = new DisplayImageOptions.Builder()
	   			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	   			.showImageForEmptyUri(resid)	// 设置图片Uri为空或是错误的时候显示的图片
	   			.showImageOnFail(resid)			// 设置图片加载或解码过程中发生错误显示的图片	
	   			.showImageOnLoading(R.drawable.default_image)	//设置图片在下载期间显示的图片
	   			.cacheInMemory(true)			// 设置下载的图片是否缓存在内存中
	   			.resetViewBeforeLoading(true)   // 加载之前先清空imageview
	   			.cacheOnDisc(true)				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
			    .considerExifParams(true)
	   			.build();
	
		
		// requestMessage has to be set before sendRequest, because postRequest and both response
		// handlers decide what to do from it.
		requestMessage = REQUEST_LIST_CODE;
		sendRequest();
		
		init();
		
	}
	
	private void init(){
		OneRoadListView = (MyRefreshListView) findViewById(R.id.service_list);
		
		noDataLayout = findViewById(R.id.no_data_layout);
		
		
		errorNetwork = findViewById(R.id.error_tip_image);
		
		OneRoadListView.setRefreshListViewListener(this);
		OneRoadListView.setAdapter(mAdapter);
		// Both pull gestures start off. Only a response carrying a full page of pageCount rows
		// turns load-more on.
		OneRoadListView.setPullRefreshEnable(false);
		OneRoadListView.setPullLoadEnable(false);
		
		OneRoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(OneRoadListActivity.this,WebPageActivity.class);
				// The tag is the ViewHolder set in getView, and its fid is the id of the item that
				// row was last bound to.
				ViewHolder viewHolder =(ViewHolder) view.getTag();
				String mUrl = UrlList.getBaseURL()+"/SplitPhone/typeList_xq.html"+"?fid="+viewHolder.fid+"&type="+Type;
				intent.putExtra("url", mUrl);
				System.out.println("itemId==="+ viewHolder.fid);
				System.out.println(mUrl);
				startActivityForResult(intent, 0);
				
			}
		});
		
		
	}
	
	
	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list_one_road, container, false);
		return view;
	}

	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		
		// Type is read from the intent again here, so the title matches the category whatever
		// order the base class calls this and onCreate in.
		Type = getIntent().getIntExtra("type", 1);
		
		System.out.println("Type============="+Type);
		
		if(Type==1){
			middleTextView.setText(R.string.edu_education);
		}else if(Type==2){
			middleTextView.setText(R.string.yujinfangfan);
		}else if(Type==3){
			middleTextView.setText(R.string.edu_notice);
		}else if(Type==4){
			middleTextView.setText(R.string.fuwaizhinan);
		}

		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		//无下拉刷新
		
	}

	@Override
	public void onLoadMore() {
		// Marks the request as a further page, so postRequest calls querymoredatarequest and its
		// result is appended, not replacing the list.
		requestMessage = REQUEST_LIST_MORE_CODE;
		sendRequest();
		
	}
	
	@Override
	protected void onPostRequestError(Throwable throwable) {
		// A failed first page hides the list, shows the network-error image and resets
		// requestMessage. A failed further page undoes the pageNum increment and closes the
		// load-more footer.
		if(requestMessage == REQUEST_LIST_CODE){
			requestMessage = -1;
			errorNetwork.setVisibility(View.VISIBLE);
			OneRoadListView.setVisibility(View.GONE);
			Toast.makeText(this,R.string.toast_network_response_error , Toast.LENGTH_SHORT).show();
		}else if(requestMessage == REQUEST_LIST_MORE_CODE){
			pageNum--;
			OneRoadListView.stopLoadMore();
		}
	}
	
	
	
	@Override
	protected void postRequest() throws Throwable {
		switch(requestMessage){
		case REQUEST_LIST_CODE:
			querydatarequest();
			break;
		case REQUEST_LIST_MORE_CODE:
			querymoredatarequest();
			break;
		}
	}
	
	/**
	 * Raises pageNum before building the request, so it asks for the page after the last one
	 * loaded. The response is handed on with the fixed code "00000000" and the server message,
	 * whatever the response contains.
	 */
	private void querymoredatarequest(){
		pageNum++;
		Processor proc = new Processor(getApp().getSSID());
		QueryOneRoadListRequest request = new QueryOneRoadListRequest();
		// Maps Type 1 to 4 onto the same digit as a string. The first-page request uses the same
		// mapping.
		if(Type==1){
		request.setType("1");
		}else if(Type==2){
			request.setType("2");
		}else if(Type==3){
			request.setType("3");
		}else if(Type==4){
			request.setType("4");
		}
		request.setPage(pageNum);
		request.setRows(pageCount);
		QueryOneRoadListResponse response = proc.queryoneRoad(request);
		receiveResponse(
				new Result("00000000",
						response.getMsg()), response);
	}
	
	
	/**
	 * Asks for the current pageNum, which is 1 on the first load, and logs the row count and each
	 * row before passing the response on.
	 */
	private void querydatarequest(){
		Processor proc = new Processor(getApp().getSSID());
		
		QueryOneRoadListRequest request = new QueryOneRoadListRequest();
		if(Type==1){
			request.setType("1");
			}else if(Type==2){
				request.setType("2");
			}else if(Type==3){
				request.setType("3");
			}else if(Type==4){
				request.setType("4");
			}
		request.setPage(pageNum);
		request.setRows(pageCount);
		QueryOneRoadListResponse response = proc.queryoneRoad(request);
		if(response.getData()!=null){
			for(int i=0;i<response.getData().size();i++){
				BaseApplication.LOGV("Gao", "列表条数======="+response.getData().size());
				BaseApplication.LOGV("Gao", "一带一路列表======="+String.valueOf(response.getData().get(i)));
			}
		}
		receiveResponse(
				new Result("00000000",
						response.getMsg()), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// A null content is ignored. Otherwise requestMessage decides whether the rows replace the
		// list or are appended to it.
		if(content != null){
			if(requestMessage==REQUEST_LIST_CODE){
				querydataresponse(content);
			}else if(requestMessage==REQUEST_LIST_MORE_CODE){
				querymoredataresponse(content);
			}
		}
	}

	/**
	 * With pageCount 10, a page of 10 rows is appended and keeps load-more on. A page of 7 rows is
	 * appended and switches it off. An empty or null page only shows a toast and switches it off.
	 * The footer is closed in every case.
	 */
	private void querymoredataresponse(Object content){
		QueryOneRoadListResponse result = (QueryOneRoadListResponse) content;
		if(result==null){
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}else if(result.getData()!=null){
			if(result.getData().size()==0){
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				OneRoadListView.setPullLoadEnable(false);
			}else{
				// Only a page of exactly pageCount rows keeps load-more on. A shorter page turns
				// it off.
				if(result.getData().size()==pageCount){
				OneRoadListView.setPullLoadEnable(true);
				}else{
					OneRoadListView.setPullLoadEnable(false);
				}
				newsList.addAll(result.getData());
				mAdapter.notifyDataSetChanged();
				noDataLayout.setVisibility(View.GONE);
				OneRoadListView.setVisibility(View.VISIBLE);
			}
		}else{
			Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
			OneRoadListView.setPullLoadEnable(false);
		}
		OneRoadListView.stopLoadMore();
	}
	
	
	private void querydataresponse(Object content){
		QueryOneRoadListResponse result = (QueryOneRoadListResponse) content;
		// The list is cleared first, so a reload never duplicates rows, even when the response is
		// null or empty.
		newsList.clear();
		if(result==null){
			noDataLayout.setVisibility(View.VISIBLE);
			OneRoadListView.setVisibility(View.GONE);
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}else if(result.getData()!=null){
			if(result.getData().size()== 0){
				noDataLayout.setVisibility(View.VISIBLE);
				OneRoadListView.setVisibility(View.GONE);
				OneRoadListView.setPullLoadEnable(false);
			}else{
				// A first page shorter than pageCount leaves load-more in whatever state it
				// already had, which init set to off.
				if(result.getData().size()==pageCount){
				OneRoadListView.setPullLoadEnable(true);
				}
				newsList.addAll(result.getData());
				noDataLayout.setVisibility(View.GONE);
				OneRoadListView.setVisibility(View.VISIBLE);
			}
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
			OneRoadListView.setVisibility(View.GONE);
			OneRoadListView.setPullLoadEnable(false);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls back to the top after the list has been replaced.
		OneRoadListView.setSelection(0);
	}
	
	
	
	
	
	
	
	/**
	 * Per-row view cache stored as the row's tag. fid records which item the row currently shows.
	 */
	class ViewHolder{
		ImageView titleImage;
		TextView name;
		TextView time;
		String fid;
	}
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public int getCount() {
			return newsList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(OneRoadListActivity.this)
						.inflate(R.layout.one_road_list_item, null);
				viewHolder.titleImage = (ImageView)convertView.findViewById(R.id.title_icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A recycled row that already shows the same fid is returned as it is, so its image is
			// not reloaded and its text is not reset.
			if(!newsList.get(position).getFid().equals(viewHolder.fid)){
				// Thumbnail URL is the file-server base followed by the item's file path.
				String uri= UrlList.getFileServerURL() + newsList.get(position).getFilepath();
	   			ImageLoader.getInstance().displayImage(uri, viewHolder.titleImage, mOptions);
	   			viewHolder.name.setText(newsList.get(position).getBt());
	   			
	   			if(newsList.get(position).getFbrqmc() !=null){
	   			   // Keeps at most the first 10 characters. A shorter value is shown whole.
	   			   String data = newsList.get(position).getFbrqmc().substring(0, Math.min(10, newsList.get(position).getFbrqmc().length()));
	   			   System.out.println(data+"######");
	   			   viewHolder.time.setText(data);
	   			}else{
	   				viewHolder.time.setText(newsList.get(position).getFbrqmc());
	   			}
				
				// fid is stored only after the row has been filled, so it always names the item
				// now on screen.
				viewHolder.fid= newsList.get(position).getFid();
			}
			return convertView;
		}
	};

}
