/*
 * Shows the signed-in user's submitted suggestions as a paged list and opens a tapped one as a web
 * page. requestMessage records which request is in flight. postRequest reads it to pick the
 * first-page or next-page query, and onReceiveResponse and onPostRequestError read it to route the
 * outcome. A first-page result replaces suggestionsList and a next-page result is appended to it.
 * The anonymous adapter renders that list, so each change is followed by notifyDataSetChanged.
 * pageNum and pageCount are shared by both queries, and load-more is switched on only after a full
 * page arrives.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryMySuggestionRequest;
import com.elvavel.nantongehome.httputil.QueryMySuggestionResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.SuggestionListBean;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MySuggestionActivity
 * @Description: 我的意见页面
 */
public class MySuggestionActivity extends BaseNoBottomActivity
		implements MyRefreshListView.RefreshListViewListener {

	private MyRefreshListView MySuggestionListView;
	private List<SuggestionListBean> suggestionsList;
	/**
	 * Values of requestMessage; at -1 neither onReceiveResponse nor onPostRequestError acts and
	 * postRequest sends nothing.
	 */
	private static final int REQUEST_LIST_CODE = 0;
	private static final int REQUEST_LIST_MORE_CODE = 1;
	private int requestMessage = -1;
	
	private View noDataLayout;
	private View errorNetwork;
	
	/**
	 * 1-based page index sent to the server; the next-page query increments it before sending and
	 * a failed next-page request decrements it, so after pages 1 and 2 load it holds 2.
	 */
	private int pageNum = 1;
	/**
	 * Rows requested per page; a response with exactly this many rows is taken to mean more may
	 * follow.
	 */
	private int pageCount = 10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		suggestionsList = new ArrayList<SuggestionListBean>();
		init();
		String userId = Integer.toString(getApp().getUserId());
		// Starts the first-page request only when the user id string is non-empty; otherwise a
		// login-expired toast is shown and the list stays empty.
		if (userId != null && !userId.equals("")) {
			requestMessage = REQUEST_LIST_CODE;
			sendRequest();
		} else {
			Toast.makeText(this, "登录状态已过期，请重新登录。", Toast.LENGTH_SHORT).show();
		}

	}

	private void init() {
		MySuggestionListView = (MyRefreshListView) findViewById(R.id.suggestion_list);
		noDataLayout = findViewById(R.id.no_data_layout);
		errorNetwork = findViewById(R.id.error_tip_image_suggestion);
		MySuggestionListView.setRefreshListViewListener(this);
		// Pull-to-refresh and load-more both start disabled; load-more is switched on later only
		// by a full page in a response.
		MySuggestionListView.setPullRefreshEnable(false);
		MySuggestionListView.setAdapter(mAdapter);
		MySuggestionListView.setPullLoadEnable(false);
		MySuggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MySuggestionActivity.this,
						WebPageActivity.class);
				// The tag is the ViewHolder set in getView, and its fid is rewritten on every
				// bind, so a recycled row still yields the fid of the item it currently shows.
				ViewHolder holder = (ViewHolder) view.getTag();
				String mUrl = UrlList.getBaseURL() + "/SplitPhone/wdyj.html?fid="+holder.fid;
				intent.putExtra("url", mUrl);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_suggestion, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.my_suggestion);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Pull refresh is disabled in init, and this callback does nothing.
	 */
	public void onRefresh() {

	}

	public void onLoadMore() {
		// Sets the mode before sending so postRequest runs the next-page query and the response is
		// appended rather than replacing the list.
		requestMessage = REQUEST_LIST_MORE_CODE;
		sendRequest();
	}
	
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates the row and caches its four TextViews only for a new view; recycled views
			// reuse the ViewHolder kept in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LayoutInflater.from(MySuggestionActivity.this))
						.inflate(R.layout.my_suggestion_list_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.suggestion_title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.suggestion_neirong01);
				viewHolder.time = (TextView) convertView.findViewById(R.id.suggestion_time);
				viewHolder.state = (TextView) convertView.findViewById(R.id.suggestion_neirong);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(suggestionsList.get(position).getTitle());
			viewHolder.content.setText(suggestionsList.get(position).getLxmc());
			viewHolder.time.setText(suggestionsList.get(position).getCreatedtm());
			viewHolder.state.setText(suggestionsList.get(position).getZtmc());
			// The colour follows the status text just set: a status equal to 已回复 uses
			// text_color_suggestion, and any other status uses text_color_suggestion_weihuifu.
			if(viewHolder.state.getText().equals("已回复")){
				viewHolder.state.setTextColor(getResources().getColor(
						R.color.text_color_suggestion));
			}else{
				viewHolder.state.setTextColor(getResources().getColor(
						R.color.text_color_suggestion_weihuifu));
			}
			viewHolder.fid=suggestionsList.get(position).getFid();
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return suggestionsList.get(position);
		}

		@Override
		public int getCount() {
			return suggestionsList.size();
		}
	};

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		TextView state;
		String fid;
	}
	
	/**
	 * A failed first-page load replaces the list with the error image. A failed load-more steps
	 * the page index back and stops the footer.
	 * Resetting requestMessage stops a late response from being routed to a handler.
	 */
	@Override
	protected void onPostRequestError(Throwable _throwable) {
		if(requestMessage == REQUEST_LIST_CODE){
			requestMessage = -1;
			errorNetwork.setVisibility(View.VISIBLE);
			MySuggestionListView.setVisibility(View.GONE);
			Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
		} else if (requestMessage == REQUEST_LIST_MORE_CODE) {
			// Undoes the increment made by querymoredatarequest so the next load-more asks for the
			// same page again; a failed request for page 3 leaves pageNum at 2.
			pageNum--;
			MySuggestionListView.stopLoadMore();
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		// Any other requestMessage value, such as -1 after a first-page error, sends nothing.
		switch (requestMessage) {
		case REQUEST_LIST_CODE:
			querydatarequest();
			break;
		case REQUEST_LIST_MORE_CODE:
			querymoredatarequest();
			break;

		default:
			break;
		}
	}
	
	private void querymoredatarequest() {
		// Advanced before the request is built, so the first load-more after page 1 asks for page
		// 2.
		pageNum++;
		String userId = Integer.toString(getApp().getUserId());
		System.out.println("userid===============" + userId);
		Processor proc = new Processor(getApp().getSSID());
		QueryMySuggestionRequest request = new QueryMySuggestionRequest();
		request.setCreatebyuser(userId);
		request.setPage(pageNum);
		request.setRows(pageCount);
		QueryMySuggestionResponse response = proc.queryMysuggestion(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		System.out.println("response.getData().toString()======="
				+ response.getData());
	
		// The response is wrapped in a Result with a fixed code and the server message and passed
		// to receiveResponse together with the response object.
		receiveResponse(new Result("00000000", response.getMsg()), response);
	}
	/**
	 * Requests the current pageNum without resetting it; at startup that is page 1.
	 */
	private void querydatarequest() {
		String userId = Integer.toString(getApp().getUserId());
		System.out.println("userid===============" + userId);
		Processor proc = new Processor(getApp().getSSID());
		QueryMySuggestionRequest request = new QueryMySuggestionRequest();
		request.setCreatebyuser(userId);
		request.setPage(pageNum);
		request.setRows(pageCount);
		QueryMySuggestionResponse response = proc.queryMysuggestion(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		// The loop only logs each row, and a null data list skips it.
		for(int i=0; response.getData() != null && i<response.getData().size();i++){
			BaseApplication.LOGV("Gao", "列表条数=======" + response.getData().size());
			BaseApplication.LOGV("Gao", "我的意见列表=======" + String.valueOf(response.getData().get(i)));
		}
		receiveResponse(new Result("00000000", response.getMsg()), response);
	}
	@Override
	protected void onReceiveResponse(Object content) {
		// A null content is dropped here, so neither handler runs for it.
		if (content != null) {
			if(requestMessage == REQUEST_LIST_CODE){
				querydataresponse(content);
			}else if(requestMessage == REQUEST_LIST_MORE_CODE){
				querymoredataresponse(content);
			}
		}
	}

	private void querymoredataresponse(Object content) {
		QueryMySuggestionResponse result = (QueryMySuggestionResponse) content;
		if (result == null) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			// A null or an empty data list both mean the end: load-more is disabled and a
			// no-more-content toast is shown, while the rows already listed stay.
			if (result.getData() != null) {
				if (result.getData().size() == 0) {
					Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
					MySuggestionListView.setPullLoadEnable(false);
				} else {
					// Only a full page of pageCount rows turns load-more on; a shorter non-empty
					// page is appended and leaves the footer setting as it was.
					if (result.getData().size() == pageCount) {
						MySuggestionListView.setPullLoadEnable(true);
					}
					suggestionsList.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					noDataLayout.setVisibility(View.GONE);
					MySuggestionListView.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				MySuggestionListView.setPullLoadEnable(false);
			}
		}
		// Runs on every path, so the footer's loading state ends once any response is handled.
		MySuggestionListView.stopLoadMore();
	}

	private void querydataresponse(Object content) {
		QueryMySuggestionResponse result = (QueryMySuggestionResponse) content;
		// Cleared before the result is inspected, so a null, empty or missing data list leaves an
		// empty list behind the no-data layout.
		suggestionsList.clear();
		if (result == null) {
			noDataLayout.setVisibility(View.VISIBLE);
			MySuggestionListView.setVisibility(View.GONE);
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}else{
			if (result.getData() != null) {
				if (result.getData().size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					MySuggestionListView.setVisibility(View.GONE);
					MySuggestionListView.setPullLoadEnable(false);
				} else {
					// Same full-page rule as load-more: at startup 10 rows enable load-more, while
					// 7 rows leave it disabled as init set it.
					if (result.getData().size() == pageCount) {
						MySuggestionListView.setPullLoadEnable(true);
					}
					suggestionsList.addAll(result.getData());
					noDataLayout.setVisibility(View.GONE);
					MySuggestionListView.setVisibility(View.VISIBLE);
				}
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				MySuggestionListView.setVisibility(View.GONE);
				MySuggestionListView.setPullLoadEnable(false);
			}
		}
		// Notified after every outcome, including failures, so the adapter sees the cleared list;
		// setSelection then scrolls back to the first row.
		mAdapter.notifyDataSetChanged();
		MySuggestionListView.setSelection(0);
	}
}
