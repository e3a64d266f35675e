/*
 * Shows videos in a two-column grid that loads pageSize items at a time and opens a player when
 * one is tapped. onCreate builds the image options and views, marks the request as INIT_REQUEST
 * and calls sendRequest; onLoadMore marks LOAD_REQUEST and does the same. postRequest asks
 * Processor for a page, sending the fbrq of the last loaded video once the list is non-empty.
 * onReceiveResponse or onPostRequestError then branches on requestType and resets it to -1. The
 * videos list is shared by the requests, the adapter and the click handler, all of which read it
 * by position.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.VideoBean;
import com.elvavel.nantongehome.httputil.VideoListResponse;
import com.elvavel.nantongehome.view.PageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频列表。
 *
 */
public class VideoListActivity extends BaseNoBottomActivity implements com.elvavel.nantongehome.view.PageGridView.OnLoadListener {
	private static final int INIT_REQUEST = 101;
	private static final int LOAD_REQUEST = 102;
	private PageGridView pageGridView;
	private List<VideoBean> videos = new ArrayList<VideoBean>();
	/**
	 * Sent as the page size and compared with each page's length to decide whether more pages may
	 * follow.
	 */
	private int pageSize = 10;
	private View noDataLayout;
	private View noDataText;
	private View errorImage;
	private DisplayImageOptions mOptions;
	/**
	 * Holds INIT_REQUEST or LOAD_REQUEST while a request is out; the -1 set after handling matches
	 * no branch in onReceiveResponse or onPostRequestError, so a later callback changes nothing.
	 */
	private int requestType = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initView so rows bound by the adapter already have options: sampled
		// scaling, video_list_default for an empty URI or a failure, default_image while loading,
		// disk caching and RGB_565 bitmaps.
		mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.video_list_default)
				.showImageOnFail(R.drawable.video_list_default)
				.showImageOnLoading(R.drawable.default_image)
						.resetViewBeforeLoading(true)
						.cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.build();
		initView();
		// The type is set before sendRequest so the reply or the error is routed to the first-page
		// branch.
		requestType = INIT_REQUEST;
		sendRequest();

	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
									  ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_video_list, container, false);

		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
								TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.video_download);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void postRequest() throws Throwable {
		Processor  proc = new Processor(getApp().getSSID());
		Map<String,String> params = new HashMap<String, String>();
		params.put("pageSize",""+pageSize);
		// The first page has no fbrq; later pages carry the fbrq of the last video held, e.g.
		// after ten videos the next request sends the tenth video's value.
		if(videos.size() > 0){
			params.put("fbrq",videos.get(videos.size() - 1).getFbrq());
		}
		VideoListResponse response = proc.getVideoList(params);
		// The Result always has a fixed code with the server's message, and the whole response
		// goes along as content for onReceiveResponse to cast.
		receiveResponse(new Result("00000000", response.getMsg()), response);
	}

	@Override
	protected void onPostRequestError(Throwable throwable) {
		// A failed first load swaps the grid for the no-data layout with the error image; a failed
		// page load keeps the list and only ends the load-more state.
		if (requestType == INIT_REQUEST) {
			requestType = -1;
			noDataLayout.setVisibility(View.VISIBLE);
			errorImage.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			pageGridView.setVisibility(View.GONE);
			Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
		} else if (requestType == LOAD_REQUEST) {
			requestType = -1;
			pageGridView.stopLoadMore();
			Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onReceiveResponse(Object content) {
		VideoListResponse result = (VideoListResponse) content;
		switch (requestType) {
			case INIT_REQUEST:
				requestType = -1;
				// The list is cleared before the first page is added, so a repeated initial load
				// starts from empty.
				videos.clear();
				if (result.getData() != null) {
					if (result.getData().size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						errorImage.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
						pageGridView.setVisibility(View.GONE);
					} else {
						// A full page (10 of 10) turns loading on; a short page such as 7 leaves
						// the setting as it was.
						if (result.getData().size() == pageSize) {
							pageGridView.setPullLoadEnable(true);
						}
						videos.addAll(result.getData());
						noDataLayout.setVisibility(View.GONE);
						pageGridView.setVisibility(View.VISIBLE);
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					errorImage.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
					pageGridView.setVisibility(View.GONE);
				}
				// Reached on every first-page path, so the grid reflects the cleared or filled
				// list.
				mAdapter.notifyDataSetChanged();
				break;
			case LOAD_REQUEST:
				requestType = -1;
				if (result.getData() != null) {
					// An empty or null page ends paging: a toast appears and further loading is
					// turned off.
					if (result.getData().size() == 0) {
						Toast.makeText(this, R.string.load_no_data, Toast.LENGTH_SHORT).show();
						pageGridView.setPullLoadEnable(false);
					} else {
						if (result.getData().size() == pageSize) {
							pageGridView.setPullLoadEnable(true);
						}
						videos.addAll(result.getData());
						mAdapter.notifyDataSetChanged();
						noDataLayout.setVisibility(View.GONE);
						pageGridView.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(this, R.string.load_no_data, Toast.LENGTH_SHORT).show();
					pageGridView.setPullLoadEnable(false);
				}
				// Runs for every page-load reply, whatever its content.
				pageGridView.stopLoadMore();
				break;
		}
	}

	private void initView() {
		pageGridView = (PageGridView) findViewById(R.id.pageGridView);
		noDataLayout = findViewById(R.id.no_data_layout);
		errorImage = findViewById(R.id.error_tip_image);
		noDataText = findViewById(R.id.no_data_tip);
		// Ten dp become pixels for the gaps, e.g. 20 px at a density of 2.0.
		pageGridView.setNumColumns(2);
		int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		pageGridView.setVerticalSpacing(spacing);
		pageGridView.setHorizontalSpacing(spacing);
		// mAdapter is set by a field initializer, so it already exists when initView runs from
		// onCreate.
		pageGridView.setAdapter(mAdapter);
		pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shade view's click runs before the player is opened.
				view.findViewById(R.id.shade).performClick();
				Intent intent = new Intent(VideoListActivity.this,VideoPlayActivity.class);
				// The video is read from videos by position, since the adapter's getItem returns
				// null.
				intent.putExtra("videoId",videos.get(position).getSpwhid());
				intent.putExtra("sessionId",getApp().getSSID());
				startActivity(intent);
			}
		});
		pageGridView.setOnLoadListener(this);
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore#####");
		requestType = LOAD_REQUEST;
		// Unlike the first load, a page load clears mNeedShowProgressDialog before sending.
		mNeedShowProgressDialog = false;
		sendRequest();
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView videoIamge;
		TextView videoTitle;
		TextView duration;
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return videos.size();
		}

		// getItem and getItemId return null and 0, so callers read videos by position instead.
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Each new row is fixed at 120 dp high and fills its column's width.
				int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()));
				convertView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.video_item_layout, null);
				viewHolder.videoIamge = (ImageView) convertView.findViewById(R.id.video_iamge);
				viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// While the grid reports isMeasure, rows are returned without binding any data.
			if (pageGridView.isMeasure()){

			} else {
				// The image tag holds the spwhid of the video last bound to this row, so a
				// recycled row already showing that video is neither rebound nor reloaded.
				if (!videos.get(position).getSpwhid().equals(viewHolder.videoIamge.getTag())) {
					viewHolder.videoTitle.setText(videos.get(position).getBt());
					ImageLoader.getInstance().displayImage(videos.get(position).getTpUrl(),viewHolder.videoIamge,mOptions);
					viewHolder.videoIamge.setTag(videos.get(position).getSpwhid());
				}

			}
			return convertView;
		}
	};
}
