/*
 * Builds an education screen that stacks a header (image carousel, two-column video grid and two
 * "more" buttons) above a list of recommended articles, and fills the three parts through a chain
 * of requests. onCreate starts the chain with the video request. The video and list response
 * handlers each switch requestType and call sendRequest again, so videos load first, then the
 * article list, then the carousel pictures. postRequest and onReceiveResponse both dispatch on the
 * shared requestType field, so it must name the request in flight whenever either runs. A request
 * error sets it to -1, and no handler sends again after that.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.GreenListRequest;
import com.elvavel.nantongehome.httputil.OneRoadPicBean;
import com.elvavel.nantongehome.httputil.OneRoadPicResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.ReMenListBean;
import com.elvavel.nantongehome.httputil.ReMenListResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.VideoBean;
import com.elvavel.nantongehome.httputil.VideoListResponse;
import com.elvavel.nantongehome.loopview.LoopViewPageAdapter;
import com.elvavel.nantongehome.loopview.LoopViewPager;
import com.elvavel.nantongehome.view.MyRefreshListView;
import com.elvavel.nantongehome.view.PageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育培训界面
 */
public class EducationActivity extends BaseNoBottomActivity implements
		PageGridView.OnLoadListener {

	
	private ImageView moreEduTv, moreVedioTv;

	/**
	 * Selects which query postRequest runs and which parser onReceiveResponse uses; -1 matches no
	 * case, so both then do nothing.
	 */
	private int requestType = 0;
	private static final int VEDIO_REQUEST = 101;
	private static final int LIST_REQUEST = 102;
	private static final int PIC_REQUEST = 103;

	/**
	 * 轮播图
	 */
	private LoopViewPager loopViewPager;
	private LoopViewPageAdapter mLoopViewPageAdapter;

	/**
	 * 视频
	 */
	private List<VideoBean> videos = new ArrayList<VideoBean>();
	private PageGridView pageGridView;

	/**
	 * 推荐新闻
	 */
	private MyRefreshListView listView;
	/**
	 * Category code put in the detail page URL by the list click handler: 0 for an unmatched
	 * category, 1 to 4 for known ones. Being static, it is shared by every instance of this
	 * screen.
	 */
	private static int Type;
	private List<ReMenListBean> recommendNews = new ArrayList<ReMenListBean>();
	private List<OneRoadPicBean> lunboNews = new ArrayList<OneRoadPicBean>();
	private int pageSize = 4;
	private BaseAdapter mlistAdapter;

	/**
	 * Footer row of the article list. It shows a spinning progress view and a hint until the list
	 * response arrives. It is removed when the list loads, and otherwise stays with a no-data or
	 * error hint.
	 */
	private View loadingView;
	private View loadingProgressbar;
	private TextView loadingHint;

	/**
	 * 无数据全局布局
	 */
	private View noDataLayout;

	private View errorImage;

	private View noDataText;
	/**
	 * 加载图片全局加载
	 */
	private DisplayImageOptions mOptions;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Thumbnail options for the video grid: a fallback image for empty or failed URIs, disc
		// caching, and RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.video_list_default)
				.showImageOnFail(R.drawable.video_list_default)
				.showImageOnLoading(R.drawable.default_image)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		
		// Cleared before the first sendRequest; loading progress on this screen is shown by the
		// list footer's spinner.
		mNeedShowProgressDialog = false;
		initView();
		// Starts the chain at the video request; the video and list handlers each queue the next
		// step.
		requestType = VEDIO_REQUEST;
		sendRequest();
	}

	@Override
	protected void postRequest() throws Throwable {
		// Runs the query named by requestType. Each query hands its response to receiveResponse,
		// which leads on to onReceiveResponse.
		switch (requestType) {
		case VEDIO_REQUEST:
			QueryVedioRequest();
			break;
		case LIST_REQUEST:
			QueryListRequest();
			break;
		case PIC_REQUEST:
			QueryPicRequest();
			break;
		}
	}

	private void QueryPicRequest() {
		String sessionId = getApp().getSSID();
		Processor proc = new Processor(sessionId);
		GreenListRequest request = new GreenListRequest();
		OneRoadPicResponse response = proc.queryedupicinfo(request);

		// Logs the count and each item. The null check in the loop condition keeps a null data
		// list from throwing here.
		for (int i = 0; response.getData() != null && i < response.getData().size(); i++) {
			
			BaseApplication.LOGV("Kell", "教育培训轮播图片条数======="+response.getData().size());
			BaseApplication.LOGV("Kell", "教育培训轮播图片======="+String.valueOf(response.getData().get(i)));
		}
		// The result code is a fixed literal rather than one read from the response; only the
		// message comes from the response.
		receiveResponse(new Result("00000000", response.getMsg()),
				response);
	}

	private void QueryListRequest() {
		String sessionId = getApp().getSSID();
		Processor proc = new Processor(sessionId);
		GreenListRequest request = new GreenListRequest();
		ReMenListResponse response = proc.queryEdulistinfo(request);
	
		for (int i = 0; response.getData() != null && i < response.getData().size(); i++) {
			
			BaseApplication.LOGV("Kell", "教育培训列表条数应该是15======="+response.getData().size());
			BaseApplication.LOGV("Kell", "教育培训列表======="+String.valueOf(response.getData().get(i)));
		}
		receiveResponse(new Result("00000000", response.getMsg()),
				response);
	}

	private void QueryVedioRequest() {
		String sessionId = getApp().getSSID();
		Processor proc = new Processor(sessionId);
		// Unlike the other two queries, this one builds no request object and passes only the
		// session id.
		VideoListResponse response = proc
				.getVideo();
		receiveResponse(new Result("00000000", response.getMsg()),
				response);

	}

	@Override
	protected void onReceiveResponse(Object content) {
		// Null content is dropped without changing requestType, so the chain stops at that step.
		if (content != null) {
			switch (requestType) {
			case VEDIO_REQUEST:
				QueryVedioResponse(content);
				break;
			case LIST_REQUEST:
				QueryListResponse(content);
				break;
			case PIC_REQUEST:
				QueryPicResponse(content);
				break;
			}
		}
	}

	private void QueryPicResponse(Object content) {
		OneRoadPicResponse result = (OneRoadPicResponse) content;
		// Missing or empty picture data leaves the carousel as it was. Otherwise the adapter gets
		// the new list and the pager indicator is refreshed.
		if(result!=null&&result.getData()!=null&&result.getData().size()!= 0){
			lunboNews = result.getData();
			mLoopViewPageAdapter.setData(lunboNews);
			loopViewPager.updateIndicator();
		}
		
	}

	private void QueryListResponse(Object content) {
		ReMenListResponse result = (ReMenListResponse) content;
		
		
		// Cleared before the checks, so a null or data-less response leaves the list empty instead
		// of showing stale rows.
		recommendNews.clear();
		
		if(result == null){
			loadingProgressbar.clearAnimation();
			loadingProgressbar.setVisibility(View.GONE);
			loadingHint.setText(R.string.no_data_tip);
		}else if (result.getData() != null) {
			recommendNews.addAll(result.getData());
			listView.setVisibility(View.VISIBLE);
			// When the list loads the loading footer is taken out. On failure it stays, its
			// spinner stops and the no-data hint replaces the loading text.
			listView.removeFooterView(loadingView);
		} else {
			loadingProgressbar.clearAnimation();
			loadingProgressbar.setVisibility(View.GONE);
			loadingHint.setText(R.string.no_data_tip);
		}
		mlistAdapter.notifyDataSetChanged();
		// The picture request is sent whether or not the list loaded; lunboNews is emptied first.
		lunboNews.clear();
		requestType=PIC_REQUEST;
		sendRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the carousel's automatic paging while the screen is not in front.
		loopViewPager.stopImageTimerTask();
	}

	@Override
	protected void onPostRequestError(Throwable error) {
		// Ends the request chain and shows the error image rather than the no-data text. The grid
		// is hidden and the list footer switches to the network error hint.
		requestType = -1;
		noDataLayout.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
		pageGridView.setVisibility(View.GONE);
		Toast.makeText(this, R.string.toast_network_response_error,
				Toast.LENGTH_SHORT).show();
		loadingProgressbar.clearAnimation();
		loadingProgressbar.setVisibility(View.GONE);
		loadingHint.setText(R.string.toast_network_response_error);
	}

	private void QueryVedioResponse(Object content) {
		VideoListResponse result = (VideoListResponse) content;
		requestType = -1;
		videos.clear();
		// A null list and an empty list both show the no-data text without the error image; only a
		// non-empty list shows the grid.
		if (result.getData() != null) {
			if(result.getData().size()==0){
				noDataLayout.setVisibility(View.VISIBLE);
				errorImage.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				pageGridView.setVisibility(View.GONE);
			}else{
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
		// Refreshed in every case, so the grid reflects the cleared or refilled videos list.
		mAdapter.notifyDataSetChanged();
		requestType = LIST_REQUEST;
		sendRequest();
	}
	
	/**
	 * Handles both header "more" buttons. The article button passes type 1, the same code the list
	 * click handler uses for 教育培训.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch (view.getId()) {
			case R.id.moreVedio_text:
				intent = new Intent(EducationActivity.this,
						VideoListActivity.class);
				startActivity(intent);
				break;
			case R.id.moreEdu_text:
				intent = new Intent(EducationActivity.this,
						OneRoadListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;

			default:
				break;
			}

			
		}
	};
	/**
	 * Row state for the article list. fid records which article the row shows, so getView can skip
	 * rebinding. style holds the category name that the click handler maps to a URL type code.
	 */
	class ListViewHolder {
		TextView title, type;
		ImageView icon;
		TextView date;
		String fid;
		String style;
	}
	/**
	 * Video grid adapter backed by videos. getItem and getItemId return placeholders, so the click
	 * handler reads videos by position instead.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return videos.size();
		}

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
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Each cell is fixed at 120dp tall, converted to pixels for the current density;
				// for example, 360 px at density 3.0.
				int height = Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
								.getDisplayMetrics()));
				convertView = LayoutInflater.from(EducationActivity.this)
						.inflate(R.layout.video_item_layout, null);
				viewHolder.videoIamge = (ImageView) convertView
						.findViewById(R.id.video_iamge);
				viewHolder.videoTitle = (TextView) convertView
						.findViewById(R.id.video_title);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, height));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Binding is skipped while the grid reports it is measuring. It is also skipped when
			// the image tag already holds this video's spwhid, so a reused cell showing the same
			// video does not reload its image.
			if (!pageGridView.isMeasure()
					&& !videos.get(position).getSpwhid()
							.equals(viewHolder.videoIamge.getTag())) {
				viewHolder.videoTitle.setText(videos.get(position).getBt());
				ImageLoader.getInstance().displayImage(
						videos.get(position).getTpUrl(),
						viewHolder.videoIamge, mOptions);
				viewHolder.videoIamge.setTag(videos.get(position).getSpwhid());
			}

			return convertView;
		}

	};

	/**
	 * 表格布局样式
	 */
	class ViewHolder {
		ImageView videoIamge;
		TextView videoTitle;
		TextView duration;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		/**
		 * 共用头部布局
		 */
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.education_header_layout, null);
		moreVedioTv = (ImageView) headerView.findViewById(R.id.moreVedio_text);
		moreEduTv = (ImageView) headerView.findViewById(R.id.moreEdu_text);
		
		moreVedioTv.setOnClickListener(mClickListener);
		moreEduTv.setOnClickListener(mClickListener);
		
		pageGridView = (PageGridView) headerView
				.findViewById(R.id.education_pageGridView);
		noDataLayout = headerView.findViewById(R.id.no_data_layout);
		errorImage = headerView.findViewById(R.id.error_tip_image);
		noDataText = headerView.findViewById(R.id.no_data_tip);
		initLoopView(headerView);

		// Two columns with 10dp spacing both ways; the pixel value is computed once and used for
		// both directions.
		pageGridView.setNumColumns(2);
		int horizontalSpacing = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics()));// 10dp
		pageGridView.setVerticalSpacing(horizontalSpacing);
		pageGridView.setHorizontalSpacing(horizontalSpacing);
		pageGridView.setAdapter(mAdapter);
		pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fires the cell's shade view click before opening the player, which receives the
				// video id and the current session id.
				view.findViewById(R.id.shade).performClick();
				Intent intent = new Intent(EducationActivity.this,
						VideoPlayActivity.class);
				intent.putExtra("videoId", videos.get(position).getSpwhid());
				intent.putExtra("sessionId", getApp().getSSID());
				startActivity(intent);

			}

		});
		pageGridView.setOnLoadListener(this);
		/**
		 * 滚动试图
		 */
		

		listView = (MyRefreshListView) findViewById(R.id.education_list);
		mlistAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return recommendNews.size();
			}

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
				ListViewHolder viewHolder = null;
				// A footer view offered for reuse carries no ListViewHolder tag, so it is treated
				// like a null convertView and a fresh row is inflated.
				if (null == convertView || convertView == loadingView) {
					viewHolder = new ListViewHolder();
					convertView = LayoutInflater.from(EducationActivity.this)
							.inflate(R.layout.home_ydyl_list_item_layout, null);
					viewHolder.icon = (ImageView) convertView
							.findViewById(R.id.recommend_news_icon);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.recommend_news_title);
					viewHolder.type = (TextView) convertView
							.findViewById(R.id.recommend_news_type);
					viewHolder.date = (TextView) convertView
							.findViewById(R.id.recommend_news_date);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ListViewHolder) convertView.getTag();
				}

				
				// A row already bound to this fid is returned as is. fid is set last, so a row
				// counts as bound only after all its fields were filled.
				if (!recommendNews.get(position).getFid().equals(viewHolder.fid)) {
					String uri = UrlList.getFileServerURL()
							+ recommendNews.get(position).getFilepath();
					viewHolder.style =recommendNews.get(position).getFlmc();
					// The category name picks the fallback image for an empty or failed URI; for
					// example, 预警防范 gives yjzn_default. An unlisted name leaves resid at 0.
					int resid = 0;
					if (viewHolder.style.equals("宣传教育")) {
						resid = R.drawable.xcjy_default;
					} else if (viewHolder.style.equals("预警防范")) {
						resid = R.drawable.yjzn_default;
					} else if(viewHolder.style.equals("公告公示")) {
						resid = R.drawable.gggs_default;
					} else if(viewHolder.style.equals("赴外指南")) {
						resid = R.drawable.fwzn_default;
					}else if(viewHolder.style.equals("教育培训")) {
						resid = R.drawable.jypx;
					}
					
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.showImageForEmptyUri(resid)
							.showImageOnFail(resid)
							.showImageOnLoading(R.drawable.default_image)
							.resetViewBeforeLoading(true).cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true).build();
					
					ImageLoader.getInstance().displayImage(uri, viewHolder.icon, options);
							
							
					viewHolder.title.setText(recommendNews.get(position).getBt());
					// The date text is cut to at most 10 characters: a 16-character value keeps
					// its first 10, and a 6-character one is kept whole. A null value goes to
					// setText unchanged.
					if(recommendNews.get(position).getFbrqmc()!=null){
					String data=	recommendNews.get(position).getFbrqmc().substring(0, Math.min(10, recommendNews.get(position).getFbrqmc().length()));
					System.out.println(data+"######");
					viewHolder.date.setText(data);
					}else{
						viewHolder.date.setText(recommendNews.get(position)
								.getFbrqmc());
					}
					viewHolder.type.setText(recommendNews.get(position).getFlmc());
					viewHolder.fid = recommendNews.get(position).getFid();
				}			

				return convertView;
			}

		};
		
		listView.setAdapter(mlistAdapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EducationActivity.this,
						WebPageActivity.class);
				// The header row has no tag set, so taps on it end here.
				ListViewHolder viewHolder = (ListViewHolder) view.getTag();
				if (viewHolder == null) {
					return;
				}
				
				String leixing=viewHolder.style;
				if (TextUtils.isEmpty(leixing)|| leixing == null
						|| leixing.equals("")) {
					return;
				}else{
					System.out.println("leixing========="+leixing);
					// Maps the category to the URL type: 教育培训 1, 预警防范 2, 宣传公告, 宣传教育 or 公告公示 3,
					// 赴外指南 4, anything else 0. For example, fid 42 in 预警防范 yields
					// typeList_xq.html?fid=42&type=2.
					Type=0;
					if(leixing.equals("教育培训")){
						Type=1;
					}else if(leixing.equals("预警防范")){
						Type=2;
					}else if(leixing.equals("宣传公告") || leixing.equals("宣传教育") || leixing.equals("公告公示")){
						Type=3;
					}else if(leixing.equals("赴外指南")){
						Type=4;
					}
					
					String mUrl =UrlList.getBaseURL()+ "/SplitPhone/typeList_xq.html?fid="+viewHolder.fid+"&type="+Type;
					intent.putExtra("url", mUrl);
					System.out.println("itemId==="+viewHolder.fid);
					System.out.println(mUrl);
					startActivityForResult(intent, 0);
				}
			}
		});
		// The header holds the carousel, the buttons and the grid, so they scroll together with
		// the articles.
		listView.addHeaderView(headerView);
		
		loadingView = LayoutInflater.from(this).inflate(
				R.layout.listview_load_layout, null);
		loadingProgressbar = loadingView.findViewById(R.id.loading_progressbar);
		loadingHint = (TextView) loadingView.findViewById(R.id.loading_hint);
		loadingHint.setText(R.string.loading);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading);
		loadingProgressbar.startAnimation(loadAnimation);
		// Added as not selectable, so the loading row does not act as a list item when tapped.
		listView.addFooterView(loadingView, null, false);
		
	}

	private void initLoopView(View view) {
		loopViewPager = (LoopViewPager) view
				.findViewById(R.id.education_loop_pager);
		mLoopViewPageAdapter = new LoopViewPageAdapter(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pages without a tag ignore taps. Otherwise the tag's string form is
						// appended directly after the page path to build the detail URL.
						if(v.getTag()!=null){
							Intent intent = new Intent(EducationActivity.this,
									WebPageActivity.class);
									System.out.println("图片信息===="+v.getTag().toString());
									String mUrl =UrlList.getBaseURL()+ "/SplitPhone/typeList_xq.html"+v.getTag().toString();
									intent.putExtra("url", mUrl);
									System.out.println(mUrl);
									startActivityForResult(intent, 0);
						}
					}
				});
		loopViewPager.setAdapter(mLoopViewPageAdapter);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_education, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText(R.string.yypx_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EducationActivity.this.finish();
			}
		});
	}

	@Override
	public void onLoadMore() {
		

	}
}
