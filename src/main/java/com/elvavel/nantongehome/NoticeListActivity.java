/*
 * Shows a paged list of notices fetched from the server and opens the selected notice in a web
 * page. Each fetch sets requestMessage first and then calls sendRequest; postRequest and
 * onReceiveResponse both switch on that field, so it must not change until the response or error
 * is handled. The first page replaces noticeList, while each load-more appends to it and advances
 * pageNum. The adapter reads noticeList directly, so every change to the list is followed by
 * notifyDataSetChanged.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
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

import com.elvavel.nantongehome.httputil.NoticeListBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryNoticeListRequest;
import com.elvavel.nantongehome.httputil.QueryNoticeListResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.view.MyRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseNoBottomActivity  implements MyRefreshListView.RefreshListViewListener {
	/**
	 * Both codes are values of requestMessage and select the branch taken in postRequest,
	 * onReceiveResponse and onPostRequestError.
	 */
	private static final int REQUEST_LIST_CODE = 0;// 获取列表
	private static final int REQUEST_LIST_MORE_CODE = 1;// 获取更多

	private MyRefreshListView NoticeListView;// 通知公告listview
	private View errorNetwork;// 网络错误
	private View noDataLayout;// 无数据布局

	private List<NoticeListBean> noticeList = new ArrayList<NoticeListBean>();

	/**
	 * -1 matches neither code, so while it holds postRequest does nothing and onReceiveResponse
	 * ignores any content.
	 */
	private int requestMessage = -1;

	/**
	 * 1-based number of the last page loaded; together with pageCount it forms the page and rows
	 * of each query.
	 */
	private int pageNum = 1;// 当前页
	/**
	 * Also the full-page size: a response of exactly this many rows enables load-more, and any
	 * other non-zero count means the last page was reached.
	 */
	private int pageCount = 10;// 每页展示条数

	/**
	 * Reads noticeList by position, so getCount and getItem follow the list as it is cleared or
	 * appended.
	 */
	@SuppressLint("SimpleDateFormat")
	private BaseAdapter mAdapter = new BaseAdapter() {

		// Reuses row views through the ViewHolder tag and skips rebinding when the recycled row
		// already shows the same fid; fid is recorded after binding, so the check at the top
		// matches only a row that was fully bound.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NoticeListActivity.this)
						.inflate(R.layout.notice_list_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (noticeList.get(position).getFid()
					.equals(viewHolder.fid) == false) {

				viewHolder.name.setText(noticeList.get(position).getTitle());

				// The release time is formatted as full date and time, then substring(0, 10) keeps
				// only the yyyy-MM-dd part; a null time clears the text so a recycled row shows no
				// stale date.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (noticeList.get(position).getReleasetime() != null) {
					Long releasetime = new Long(noticeList.get(position)
							.getReleasetime());
					String d = formatter.format(releasetime);
					String date = d.substring(0, 10);
					System.out.println(d + "######");
					viewHolder.time.setText(date);
				} else {
					viewHolder.time.setText("");
				}
				// Recording fid here also lets the item click handler read the notice id from the
				// row's tag.
				viewHolder.fid = noticeList.get(position).getFid();
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public int getCount() {
			return noticeList.size();
		}
	};

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_list_notice, container, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before sendRequest so postRequest and onReceiveResponse take the first-page
		// branch.
		requestMessage = REQUEST_LIST_CODE;
		sendRequest();
		init();
	}

	private void init() {
		NoticeListView = (MyRefreshListView) findViewById(R.id.notice_list);
		noDataLayout = findViewById(R.id.no_data_layout);
		errorNetwork = findViewById(R.id.error_tip_image);
		NoticeListView.setRefreshListViewListener(this);
		NoticeListView.setAdapter(mAdapter);
		// Both pulls start disabled; load-more is turned on only once a full page arrives.
		NoticeListView.setPullRefreshEnable(false);
		NoticeListView.setPullLoadEnable(false);
		NoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoticeListActivity.this,
						WebPageActivity.class);
				// The notice id comes from the tapped row's ViewHolder, not from noticeList, so it
				// is the fid that getView last bound to that row.
				ViewHolder tag = (ViewHolder) view.getTag();
				String mUrl = UrlList.getBaseURL()
						+ "/SplitPhone/tzgg_xq.html?fid=" + tag.fid;
				intent.putExtra("url", mUrl);
				System.out.println("itemId===" + tag.fid);
				System.out.println(mUrl);
				NoticeListActivity.this.startActivityForResult(intent,
						REQUEST_LIST_CODE);
			}
		});
	}

	class ViewHolder {
		TextView name;// 标题
		TextView time;// 时间
		String fid;// 唯一标示
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Marks this as a load-more so the dispatch in postRequest and onReceiveResponse goes to
		// the appending path.
		requestMessage = REQUEST_LIST_MORE_CODE;
		sendRequest();
	}

	@Override
	protected void onPostRequestError(Throwable e) {
		// Only a failed first load swaps the list for the error view; a failed load-more just ends
		// the footer's loading state and keeps the rows already shown.
		if (requestMessage == REQUEST_LIST_CODE) {
			// Resetting to -1 makes any later response for this request fall through
			// onReceiveResponse unhandled.
			requestMessage = -1;
			errorNetwork.setVisibility(View.VISIBLE);
			NoticeListView.setVisibility(View.GONE);
			Toast.makeText(this, R.string.toast_network_response_error,
					Toast.LENGTH_SHORT).show();
		} else if (requestMessage == REQUEST_LIST_MORE_CODE) {
			NoticeListView.stopLoadMore();
		}
	}

	@Override
	protected void postRequest() throws Throwable {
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

	private void querydatarequest() {
		// The processor is built with the app's session id; the request asks for page pageNum with
		// pageCount rows, for example page 1 with 10 rows.
		Processor proc = new Processor(getApp().getSSID());
		QueryNoticeListRequest request = new QueryNoticeListRequest();
		request.setPage(pageNum);
		request.setRows(pageCount);
		QueryNoticeListResponse response = proc.querynoticeList(request);
		for (int i = 0; response.getData() != null && i < response.getData().size(); i++) {
			BaseApplication.LOGV("Gao", "通知公告列表条数======="
					+ response.getData().size());
			BaseApplication.LOGV("Gao", "通知公告列表======="
					+ response.getData().get(i));

		}
		// The response is wrapped with a fixed result code and the server message before being
		// passed to receiveResponse.
		receiveResponse(new Result("00000000", response.getMsg()), response);
	}

	private void querymoredatarequest() {
		Processor proc = new Processor(getApp().getSSID());
		QueryNoticeListRequest request = new QueryNoticeListRequest();
		// Asks for the page after the last one loaded; pageNum is advanced only after the query
		// returns, so from 1 it requests page 2 and pageNum becomes 2, while a query that throws
		// leaves pageNum as it was for a retry.
		request.setPage(pageNum + 1);
		request.setRows(pageCount);
		QueryNoticeListResponse response = proc.querynoticeList(request);
		pageNum++;
		receiveResponse(new Result("00000000", response.getMsg()), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// Null content is dropped here, so the null branches in the two response handlers are not
		// reached through this method.
		if (content != null) {
			if (requestMessage == REQUEST_LIST_CODE) {
				querydataresponse(content);
			} else if (requestMessage == REQUEST_LIST_MORE_CODE) {
				querymoredataresponse(content);
			}
		}
	}

	private void querydataresponse(Object content) {
		QueryNoticeListResponse result = (QueryNoticeListResponse) content;
		// Cleared before any branch so a failed or empty first load shows no old rows.
		noticeList.clear();
		if (result == null) {
			noDataLayout.setVisibility(View.VISIBLE);
			NoticeListView.setVisibility(View.GONE);
			Toast.makeText(this, "网络错误,请稍后重试。", Toast.LENGTH_SHORT).show();
		} else if (result.getData() != null) {
			if (result.getData().size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				NoticeListView.setVisibility(View.GONE);
				NoticeListView.setPullLoadEnable(false);
			} else {
				// 如果不足一页上拉加载更多不可用
				if (result.getData().size() == pageCount) {
					NoticeListView.setPullLoadEnable(true);
				}
				noticeList.addAll(result.getData());

				noDataLayout.setVisibility(View.GONE);
				NoticeListView.setVisibility(View.VISIBLE);
			}
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			NoticeListView.setVisibility(View.GONE);
			NoticeListView.setPullLoadEnable(false);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls back to the top after every first-page load.
		NoticeListView.setSelection(0);
	}

	private void querymoredataresponse(Object content) {
		QueryNoticeListResponse result = (QueryNoticeListResponse) content;
		if (result == null) {
			Toast.makeText(this, "网络错误,请稍后重试。", Toast.LENGTH_SHORT).show();
		} else if (result.getData() != null) {
			if (result.getData().size() == 0) {
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				NoticeListView.setPullLoadEnable(false);
			} else {
				// 如果不足一页上拉加载更多不可用
				if (result.getData().size() == pageCount) {
					NoticeListView.setPullLoadEnable(true);
				} else {
					NoticeListView.setPullLoadEnable(false);
				}
				noticeList.addAll(result.getData());
				mAdapter.notifyDataSetChanged();
				noDataLayout.setVisibility(View.GONE);
				NoticeListView.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
			NoticeListView.setPullLoadEnable(false);
		}
		// Reached on every branch, so the footer's loading state ends whatever the result.
		NoticeListView.stopLoadMore();
	}


	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.notice_page_list_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
