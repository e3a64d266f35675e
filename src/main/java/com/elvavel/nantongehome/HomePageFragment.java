/*
 * Builds the home screen: a six-page image-news pager, a one-line notice ticker, five fixed
 * shortcut tiles and a grid of selected apps read from a content provider. On each resume, a
 * two-thread pool runs ImageThread and RollThread. ImageThread saves the image-news list as JSON
 * in preferences and sends it to mHandler, which starts one image download per page and sets the
 * titles. RollThread posts a runnable that replaces mNoticeList when the fids change. The ticker
 * loops through an in/out animation pair whose listeners post handler messages, and a grid tap
 * runs a verification request before opening the app's page.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mapdemo.MainActivity;
import com.elvavel.nantongehome.datautil.BitmapCache;
import com.elvavel.nantongehome.datautil.FableGridView;
import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.elvavel.nantongehome.httputil.DomainMienBeanBo;
import com.elvavel.nantongehome.httputil.HomePictureRequest;
import com.elvavel.nantongehome.httputil.HomePictureResponse;
import com.elvavel.nantongehome.httputil.NewsDownloadImageAsyncTask;
import com.elvavel.nantongehome.httputil.NewsRequest;
import com.elvavel.nantongehome.httputil.NewsResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.VerifyModelRequest;
import com.elvavel.nantongehome.httputil.VerifyModelResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the home page fragment
 */
public class HomePageFragment extends JsonWorkFragment{
	private static final String TAG = "HomePageFragment";
	/**
	 * 图片新闻数据在消息中的key
	 */
	private static final String IMAGE_NEWS_CONTENT = "IMAGE_NEWS_CONTENT";
	private TextView mNoticeText;
	private FableGridView mGridView;
	/**
	 * Grid item waiting for verification: set by clickAppItem, read by postRequest and
	 * onReceiveResponse, and cleared only when verification succeeds.
	 */
	private HomePageFragmentGridItem mClickAppItem;
	
	/**
	 * 开始移动动画text消息
	 */
	private static final int MESSAGE_START_IN_ANIMATION = 0;
	/**
	 * 结束移动动画text消息
	 */
	private static final int MESSAGE_START_OUT_ANIMATION = 1;
	/**
	 * 更新消息text消息
	 */
	private static final int MESSAGE_ROLL_NEWS_UPDATE = 2;
	/**
	 * 消息有图片新闻数据 
	 */
	private static final int MESSAGE_IMAGE_NEWS_CONTENT = 3;
	/**
	 * 图片新闻线程重启
	 */
	private static final int MESSAGE_RESTART_IMAGE_PTHREAD = 4;
	
	private ViewPager mViewPager;
	/**
	 * Six page-indicator dots, added in page order so that dot i matches pager page i in
	 * onPageSelected.
	 */
	private ArrayList<ImageView> mTipImages;
	/**
	 * Title views, one per pager page and in page order; rebuilt by refreshViewPage and indexed by
	 * news position in the handler.
	 */
	private List<TextView> pagerItemText = new ArrayList<TextView>();
	/**
	 * Image views kept index-aligned with pagerItemText; read by the cache-loading thread and by
	 * downloadNewsImage.
	 */
	private List<ImageView> pagerItemImageView = new ArrayList<ImageView>();
	/**
	 * 滚动消息动画的间隔时间
	 */
	private final int TEXT_ANIMATION_DELAY = 5*1000;  
	
	/**
	 *新闻类型 -- 综合要闻
	 */
	private final String NEWS_TYPE_ZHONGHEYAOWEN = "6";
	/**
	 *新闻类型 -- 通知公告
	 */
	private final String NEWS_TYPE_TONGZHIGONGGAO = "5";
	/**
	 *新闻类型 -- 禁防提示
	 */
	private final String NEWS_TYPE_JINFANGTISHI = "13";
	/**
	 *新闻类型 -- 治安播报
	 */
	private final String NEWS_TYPE_ZHIANBOBAO = "147";
	/**
	 * 最多的滚动消息的数量
	 */
	private final int MAX_NUMBER_OF_ROLL_NEWS = 6;
	
	/**
	 * 消息中有图片的新闻的sp文件名称
	 */
	private final String NEWS_HAS_IMAGE_CONTENT_SP = "NEWS_HAS_IMAGE_CONTENT_SP";
	/**
	 * 消息中有图片的新闻
	 */
	private String NEWS_HAS_IMAGES = "NEWS_HAS_IMAGES";
	
	/**
	 * 滚动消息数据 mNoticeList 的索引
	 */
	private int mCurrentTextIndex = 0;
	private Animation textInAnimation;	//移动动画in
	private Animation textOutAnimation;	//移动动画out
	/**
	 * 消息通知文本
	 */
	private ArrayList<NoticeTextInfo> mNoticeList;
	/**
	 * 消息通知文本和fid
	 */
	private class NoticeTextInfo{
		/**
		 * 构造函数
		 * @param text
		 * @param fid
		 */
		public NoticeTextInfo(String text, String fid) {
			super();
			this.text = text;
			this.fid = fid;
		}
		/**
		 * get text
		 * @return
		 */
		public String getText() {
			return text;
		}
		/**
		 * set text
		 * @param text
		 */
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * get fid
		 * @return
		 */
		public String getFid() {
			return fid;
		}
		/**
		 * set fid
		 * @param fid
		 */
		public void setFid(String fid) {
			this.fid = fid;
		}
		private String text;
		private String fid;
		
		@Override
		public String toString() {
			return "NoticeTextInfo [text=" + text + ", fid=" + fid + "]";
		}
	}
	/**
	 * 公告滚动线程池
	 */
	private ExecutorService mRollNewsThreadPool ;
	/**
	 * 开始特殊处理
	 */
	 private int mRequestType = -1;
	 /**
	  * 登陆请求
	  */
	 public static final int REQUEST_CODE_LOGIN_FROM_GRID_ITEM = 0;
	
	/**
	 * get mRequestType
	 * @return
	 */
	public int getRequestType() {
		return mRequestType;
	}

	/**
	 * set mRequestType
	 * @param mRequestType
	 */
	public void setRequestType(int mRequestType) {
		this.mRequestType = mRequestType;
	}
	/**
	 * 首次初始化sp文件
	 */
	private void setFirstStart2SPAndClearSP(){
		// The first-start flag lives in the app's config preferences, while the file cleared is
		// the image-news file, so a fresh install starts with no cached pager list.
		SharedPreferences sp = getApp().getConfSettingSP();
		Editor editer = sp.edit();
		
		// A missing key defaults to true and counts as the first start; later starts skip the
		// clear.
		if(sp.getBoolean("FIRST_START_APP", true)){
			editer.putBoolean("FIRST_START_APP", false);
			editer.commit();
			BaseApplication.LOGV(TAG, "setFirstStart2SP");
			// Uses mConfigSettingEditor, which is why onCreateView assigns the editor before
			// calling this method.
			mConfigSettingEditor.clear().commit();
		}
		
	}
	/**
	 * The NEWS_HAS_IMAGE_CONTENT_SP file; it must be set before setFirstStart2SPAndClearSP,
	 * refreshViewPage or setImageView run.
	 */
	private SharedPreferences mConfigSettingSP;
	private Editor mConfigSettingEditor;
	/**
	 * Wires the views in a required order: open the image-news preferences, clear them on first
	 * start, build the pager from the cached list, load the animations, show placeholder text,
	 * attach listeners, then create the empty notice list. Network fetching starts later in
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.homepage_fragment_layout, null);
		mNoticeText = (TextView) contentView.findViewById(R.id.home_page_fragment_notice_text);
		mGridView = (FableGridView) contentView.findViewById(R.id.home_page_fragment_add_app_grid);
		mViewPager = (ViewPager) contentView.findViewById(R.id.home_page_fragment_top_viewpager);
		ImageView tipOne = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_one);
		ImageView tipTwo = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_two);
		ImageView tipThree = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_three);
		ImageView tipFour = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_four);
		ImageView tipFive = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_five);
		ImageView tipSix = (ImageView) contentView.findViewById(R.id.home_page_fragment_tip_six);
		mTipImages = new ArrayList<ImageView>();
		mTipImages.add(tipOne);
		mTipImages.add(tipTwo);
		mTipImages.add(tipThree);
		mTipImages.add(tipFour);
		mTipImages.add(tipFive);
		mTipImages.add(tipSix);
		// The editor is kept as a field and reused by setFirstStart2SPAndClearSP and saveNews2SP.
		mConfigSettingSP = getActivity().getSharedPreferences(NEWS_HAS_IMAGE_CONTENT_SP, Context.MODE_PRIVATE);
		mConfigSettingEditor = mConfigSettingSP.edit();
		
		// Runs before refreshViewPage so that on first start the pager reads no stale cached
		// titles.
		setFirstStart2SPAndClearSP();
		initFixApp(contentView);
		refreshViewPage();	//刷新新闻信息界面
		textInAnimation = AnimationUtils.loadAnimation(getActivity(), 
				R.anim.home_page_fragment_text_in_animation);
		textOutAnimation = AnimationUtils.loadAnimation(getActivity(), 
				R.anim.home_page_fragment_text_out_animation);
		// Placeholder shown until RollThread delivers notices.
		mNoticeText.setText(getResources().getString(R.string.home_page_fragment_roll_message_null));
		setAnimationListener();
		// Makes mNoticeList non-null before the handler or the click listener use it.
		createNoticeList();
		RelativeLayout noticeTextRl = (RelativeLayout)contentView.findViewById(R.id.home_page_fragment_notice_ll);
		
		// Opens NoticeActivity only when notices exist. For example, with index 2 of six entries,
		// the URL extra is the base URL + "/notice/noticeDetail/index?fid=" + the third entry's
		// fid.
		noticeTextRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mNoticeList != null && mNoticeList.size() > 0){
					Intent intent  = new Intent(getActivity(),NoticeActivity.class);
					Bundle bundle = new Bundle();
					BaseApplication.LOGI("marico", "mCurrentTextIndex : " + mCurrentTextIndex);
					BaseApplication.LOGI("marico", "mNoticeList.get(mCurrentTextIndex) : " + mNoticeList.get(mCurrentTextIndex).getText());
					for(int i = 0 ;i < mNoticeList.size(); i++) {
						BaseApplication.LOGI("marico", "mNoticeList.get("+ i +") : " + mNoticeList.get(i).getText());
					}
					// The index can briefly equal the size between an out animation ending and the
					// in case wrapping it; then the activity starts without a URL extra.
					if(mNoticeList != null && mCurrentTextIndex < mNoticeList.size()){
						bundle.putString("URL", UrlList.getBaseURL() +
								"/notice/noticeDetail/index?fid=" + mNoticeList.get(mCurrentTextIndex).getFid()); 
						intent.putExtras(bundle);
					}
					startActivity(intent);
				}
			}
		});

		return contentView;
	}
	
	/**
	 * Holds one download task per pager slot, indexed like pagerItemImageView. The handler trims
	 * lists to the page count, so only the first six slots are used.
	 */
	private NewsDownloadImageAsyncTask[] mNewsDownloadImageAsyncArray = new NewsDownloadImageAsyncTask[10];
	private boolean bDownloadImageNewsSucess = false;
	/**
	 * 缓存加载图片时最后缓存加载的图片数量
	 */
	private int mLastDownloadImageNum = 0;
	
	/**
	 * 下载图片
	 * @param imageNewsContentList
	 * @param pagerItemImageView
	 */
	private void downloadNewsImage(List<DomainMienBeanBo> imageNewsContentList,
			List<ImageView> pagerItemImageView) {
		// For each entry with an attachment, builds the URL as the file server URL + "/" +
		// filepath and starts a NewsDownloadImageAsyncTask into the ImageView at the same index.
		// Entries without an attachment keep their slot's previous image. Callers must pass at
		// most as many entries as image views.
		BaseApplication.LOGV(TAG, "imageNewsContentList.size() = " + imageNewsContentList.size());
		for(int i = 0 ; i < imageNewsContentList.size(); i ++){
			if(imageNewsContentList.get(i).getAttachmentbean() == null){
				BaseApplication.LOGV(TAG, "imageNewsContentList.get(i) == null");
				continue;
			}
			final String urlImage = UrlList.getFileServerURL()+"/"+
					 imageNewsContentList.get(i).getAttachmentbean().getFilepath();
			BaseApplication.LOGV("wptest", "urlImage i = " + urlImage);
			BaseApplication.LOGV(TAG, urlImage);
			// Cancels an unfinished earlier task for the same slot so an old download cannot
			// overwrite the new image. Finished or already cancelled tasks are simply replaced.
			if(mNewsDownloadImageAsyncArray[i] != null){
				if(!mNewsDownloadImageAsyncArray[i].isCancelled()){
					if(mNewsDownloadImageAsyncArray[i].getStatus() != Status.FINISHED){
						BaseApplication.LOGI("NANTONGEHOME",
								"task.getStatus() : " + mNewsDownloadImageAsyncArray[i].getStatus());
						mNewsDownloadImageAsyncArray[i].cancel(true);
						mNewsDownloadImageAsyncArray[i] = null;
					}
				}
			}
			mNewsDownloadImageAsyncArray[i] = new NewsDownloadImageAsyncTask(getActivity(), pagerItemImageView.get(i));
			mNewsDownloadImageAsyncArray[i].execute(urlImage);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending ticker and retry messages are dropped so the handler stops driving the views
		// after destruction.
		mHandler.removeMessages(MESSAGE_START_IN_ANIMATION);
		mHandler.removeMessages(MESSAGE_START_OUT_ANIMATION);
		mHandler.removeMessages(MESSAGE_ROLL_NEWS_UPDATE);
		mHandler.removeMessages(MESSAGE_RESTART_IMAGE_PTHREAD);
		// shutdownNow interrupts running fetches. Setting the pool to null makes a still-queued
		// restart message break out.
		if(mRollNewsThreadPool != null){
			if(!mRollNewsThreadPool.isShutdown()){
				mRollNewsThreadPool.shutdownNow();
				mRollNewsThreadPool = null;
			}
		}
		// Cancels every download slot that is still running, using the same checks as
		// downloadNewsImage.
		for(int i = 0 ; i < mNewsDownloadImageAsyncArray.length; i ++){
			if(mNewsDownloadImageAsyncArray[i] != null){
				if(!mNewsDownloadImageAsyncArray[i].isCancelled()){
					if(mNewsDownloadImageAsyncArray[i].getStatus() != Status.FINISHED){
						BaseApplication.LOGI("NANTONGEHOME",
								"task.getStatus() : " + mNewsDownloadImageAsyncArray[i].getStatus());
						mNewsDownloadImageAsyncArray[i].cancel(true);
						mNewsDownloadImageAsyncArray[i] = null;
					}
				}
			}
		}
		// join blocks the calling thread until the cache-image thread finishes setImageView.
		if(mSetCacheImageThread != null){
			try {
				mSetCacheImageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSetCacheImageThread = null;
		}
		BaseApplication.LOGV(TAG, "onDestroy");
	}
	
	/**
	 * init the fix app in the home page fragment
	 * @param contentView
	 */
	private void initFixApp(View contentView){
		// Tile one opens the notice list, two the approval guide, three law enforcement, four
		// MainActivity for a result, and five the Ydyl home.
		LinearLayout fixAppOne = (LinearLayout) contentView.findViewById(R.id.home_page_fragment_fix_app_one_rl);
		LinearLayout fixAppTwo = (LinearLayout) contentView.findViewById(R.id.home_page_fragment_fix_app_two_rl);
		LinearLayout fixAppThree = (LinearLayout) contentView.findViewById(R.id.home_page_fragment_fix_app_three_rl);
		LinearLayout fixAppFour = (LinearLayout) contentView.findViewById(R.id.home_page_fragment_fix_app_four_rl);
		LinearLayout fixAppFive = (LinearLayout) contentView.findViewById(R.id.home_page_fragment_fix_app_five_rl);
		//R.id.home_page_fragment_fix_app_one_rl
		fixAppOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转消息列表
				startActivity(new Intent(getActivity(), NoticeActivity.class));
			}
		});
		//R.id.home_page_fragment_fix_app_two_rl
		fixAppTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), 
						ApprovalGuideActivity.class));
			}
		});
		//R.id.home_page_fragment_fix_app_three_rl
		fixAppThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), 
						LawEnforcementActivity.class));
			}
		});
		//R.id.home_page_fragment_fix_app_four_rl
		fixAppFour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MainActivity.class);
				// The result returns to onActivityResult, where RESULT_OK opens
				// AddAppListActivity.
				startActivityForResult(intent, REQUEST_CODE_LOGIN_FROM_GRID_ITEM);
			}
		});
		fixAppFive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), 
						YdylHomeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 刷新浅层的grid view
	 */
	public void refreshGridView(){
		// Builds the grid list in order: a fixed first item with a bundled icon, the provider rows
		// flagged selected, null placeholders, and a final plus item.
		ContentResolver cr = getActivity().getContentResolver();
		String [] projection = {"needverify","shortname","phonetemplatekey",
				"processid","name","target",
				"havebigicon","bigicon"};
		String selection = "isselect=1";
		ArrayList<HomePageFragmentGridItem> list = new ArrayList<HomePageFragmentGridItem>();
		
		//第一条数据特殊
		HomePageFragmentGridItem one = new HomePageFragmentGridItem();
		one.setShortName("\u6211\u7684\u7f51\u8bc1");
		one.setHaveBigIcon(1);
		Resources res = getResources();
		// The bundled drawable is decoded and compressed to PNG bytes on every refresh because
		// items carry icons as byte arrays, like the provider's bigicon blob.
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.app_mine_card);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, baos);
		one.setBigIcon(baos.toByteArray());
		one.setTargetActivity("NetCertificateActivity");
		list.add(one);
		
		Cursor cursor = null;
		try{
			// Any query or column error is caught and logged, so the grid still shows the fixed
			// item, the placeholders and the plus button.
			cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					HomePageFragmentGridItem item = new HomePageFragmentGridItem();
					item.setNeedVerify(cursor.getInt(cursor.getColumnIndex("needverify")));
					item.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
					item.setPhonetemplateKey(cursor.getString(cursor.getColumnIndex("phonetemplatekey")));
					item.setProcessId(cursor.getString(cursor.getColumnIndex("processid")));
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setTargetActivity(cursor.getString(cursor.getColumnIndex("target")));
					item.setHaveBigIcon(cursor.getInt(cursor.getColumnIndex("havebigicon")));
					item.setBigIcon(cursor.getBlob(cursor.getColumnIndex("bigicon")));
					item.setAddIcon(false);
					item.setNull(false);
					list.add(item);
				}while(cursor.moveToNext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed in finally on both the success and the exception path.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		//如果list的个数没有大于7个,补null,要注意最后一个是 + 说明按钮,这个要占一个
		int childCount = list.size();
		// Example: three selected rows give 1 + 3 = 4 items, padding adds 3 to reach 7, and the
		// plus item makes 8. With seven or more items, the padding loop runs zero times.
		int gridMaxCount = 7;
		for(int i = 0 ; i < gridMaxCount - childCount; i ++){
			HomePageFragmentGridItem item = new HomePageFragmentGridItem();
			item.setAddIcon(false);
			item.setNull(true);
			list.add(item);
		}
		//处理+按钮,最后一个item
		HomePageFragmentGridItem item = new HomePageFragmentGridItem();
		item.setAddIcon(true);
		item.setNull(false);
		list.add(item);
		
		BaseApplication.LOGI("NANTONGEHOME", "list.size() : " + list.size());
		HomePageFragmentGridViewAdapter adpter = new HomePageFragmentGridViewAdapter(this, list);
		mGridView.setAdapter(adpter);
	}
	
	/**
	 * refresh the info in the top view page
	 */
	private void refreshViewPage(){
		// Null when the key is absent, for example right after the first-start clear, and then no
		// titles are filled.
		List<DomainMienBeanBo> newsInfo = getNewsHasImagefromSP();
		pagerItemText.clear();
		pagerItemImageView.clear();
		
		ArrayList<View> pageItemViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// Six identical page views are inflated; each one's text and image view is added in page
		// order so both lists share page indexes.
		View contentView = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg = (ImageView) contentView.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView.findViewById(R.id.home_page_view_page_item_text));
		pageItemViews.add(contentView);
		View contentView1 = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg1 = (ImageView) contentView1.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView1.findViewById(R.id.home_page_view_page_item_text));
	
		pageItemViews.add(contentView1);
		
		View contentView2 = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg2 = (ImageView) contentView2.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView2.findViewById(R.id.home_page_view_page_item_text));
	
		pageItemViews.add(contentView2);
		
		View contentView3 = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg3 = (ImageView) contentView3.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView3.findViewById(R.id.home_page_view_page_item_text));
	
		pageItemViews.add(contentView3);
	
		View contentView4 = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg4 = (ImageView) contentView4.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView4.findViewById(R.id.home_page_view_page_item_text));
		
		pageItemViews.add(contentView4);
		
		View contentView5 = mInflater.inflate(R.layout.home_fragment_viewpager_item_layout, null);
		ImageView pagerItemImg5 = (ImageView) contentView5.findViewById(R.id.home_page_view_page_item_image);
		pagerItemText.add((TextView) contentView5.findViewById(R.id.home_page_view_page_item_text));
		pageItemViews.add(contentView5);

		if(newsInfo!= null){
			// Bounded by both sizes, so a cached list longer than six titles only the first six
			// pages.
			for(int i = 0; i < newsInfo.size() && i < pagerItemText.size(); i ++){
				pagerItemText.get(i).setText(newsInfo.get(i).getTitle());
			}
		}
		// The image list must be filled before startSetImageView, because its thread reads
		// pagerItemImageView.
		pagerItemImageView.add(pagerItemImg);
		pagerItemImageView.add(pagerItemImg1);
		pagerItemImageView.add(pagerItemImg2);
		pagerItemImageView.add(pagerItemImg3);
		pagerItemImageView.add(pagerItemImg4);
		pagerItemImageView.add(pagerItemImg5);
		startSetImageView();
		// The pager starts at page 0, and its listener moves the indicator dot.
		mViewPager.setAdapter(new HomePageViewPagerAdapter(pageItemViews));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPageChangeListener());
	}
	/**
	 * 开始异步任务 设置图片缓存 -- 主要用于界面不刷新的情况
	 */
	private void startSetImageView(){
		// Waits on the calling thread for any earlier loader, so two threads never fill the same
		// image views at once.
		if(mSetCacheImageThread != null){
			try {
				mSetCacheImageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSetCacheImageThread = null;
		}
		mSetCacheImageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				setImageView(pagerItemImageView);
			}
		});
		mSetCacheImageThread.start();
	}

	/**
	 * Background loader for cached images; null when none has been started, and joined in
	 * onDestroy.
	 */
	private Thread mSetCacheImageThread = null;
	/**
	 * set cache to image view
	 * @param imageViewList
	 */
	private void setImageView(final List<ImageView> imageViewList){
		// Runs off the UI thread. For each cached entry with an attachment, it loads the image
		// only when the bitmap-cache preferences map the file name to this exact URL. It then
		// compresses the image and posts it to the matching view. It also posts a click listener
		// for each such entry.
		ByteArrayOutputStream baos = null;
		Gson gson = new Gson();
		List<DomainMienBeanBo> imageNewsContentList = gson.fromJson(mConfigSettingSP.getString(NEWS_HAS_IMAGES, null),
				new TypeToken<List<DomainMienBeanBo>>(){}.getType());;
		if(imageNewsContentList != null){ 
			BaseApplication.LOGV(TAG, "imageNewsContentList.size(setImageView) = " + imageNewsContentList.size());
			for(int i = 0 ; i < imageNewsContentList.size() && i < imageViewList.size(); i ++){
				final int current = i;
				if(imageNewsContentList.get(i).getAttachmentbean() == null){
					BaseApplication.LOGV(TAG, "imageNewsContentList.get(i).getAttachmentbean() == null + " + i);
					continue;
				}
				String urlStr = UrlList.getFileServerURL()+"/"+imageNewsContentList.get(i).getAttachmentbean().getFilepath();
				BaseApplication.LOGV(TAG, "urlStr = " + urlStr);
				// The cache key is the URL's last path segment. For example, ".../a/b/pic.jpg"
				// gives "pic.jpg".
				String cacheName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				//以url的名字为key名
				final String SPName = NewsDownloadImageAsyncTask.SPName;
				 SharedPreferences imagePref = getActivity()
						 							.getSharedPreferences(SPName, Context.MODE_PRIVATE);  
			    String hasDownloadIcon = imagePref.getString(cacheName, "");
			    // The stored value must equal the full URL, so a different URL with the same file
			    // name counts as a miss.
			    if(urlStr != null && !urlStr.equals("") && urlStr.equals(hasDownloadIcon)){
			    	BaseApplication.LOGI(TAG, "get cacheName : " + cacheName);
			    	BaseApplication.LOGI(TAG, "getNetInputStream BitmapDrawable");
			    	//改成从图片缓存中读取图片
			    	InputStream is = BitmapCache.getBitmapFromCache(getActivity(), cacheName);
			    	if(is != null){
						BaseApplication.LOGI(TAG, "is != null");
						// baos is set to null after each use, so an entry whose cache stream is
						// null sees null and skips decoding.
						baos = new ByteArrayOutputStream();
						BufferedInputStream in = new BufferedInputStream(is);
						byte[] temp = new byte[1024];
						try {
							int size = 0;
							// Copies the stream in 1024-byte chunks until read returns -1.
							while ((size = in.read(temp)) != -1) {
								baos.write(temp, 0, size);
							}
							in.close();
							is.close();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
			    	if(baos != null && baos.size() > 0){
			    		BaseApplication.LOGI(TAG, "baos.size = " + baos.size());
						final Bitmap compressBitmap = BitmapCache.compressImage(getActivity(), baos);
						try {
							baos.close();
							baos = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(compressBitmap != null){
							// The bitmap is applied on the UI thread because views must not be
							// changed from this background thread.
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									imageViewList.get(current).setImageBitmap(compressBitmap);
								}
							});
						}else{
							// When the cached bytes fail to decode, the entry is removed so later
							// checks treat the image as not cached.
							if(getActivity() != null){
								Editor imageEditor = getActivity().getSharedPreferences(SPName, Context.MODE_PRIVATE).edit();
								imageEditor.remove(cacheName);
								imageEditor.commit();
							}
						}
					}
			    }
				// Entries without an attachment skip this via the continue above, so their pages
				// get no listener here.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						imageViewList.get(current).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								newsImageViewOnclick(current);
							}//对应该事件转到POLICESTYLE页面
						});
					}
				});
			}
		}
		
	}
	/**
	 * get news has image in the sp
	 * @return
	 */
	private List<DomainMienBeanBo> getNewsHasImagefromSP(){
		// Returns null when the key is absent, since Gson returns null for null JSON input.
		Gson gson = new Gson();
		List<DomainMienBeanBo> imageNewsContentList = gson.fromJson(mConfigSettingSP.getString(NEWS_HAS_IMAGES, null),
					new TypeToken<List<DomainMienBeanBo>>(){}.getType());
		return imageNewsContentList;
	}
	
	/**
	 * the viewpager  change listener
	 *
	 */
	class ViewPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {		
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		/**
		 * Highlights the dot whose index equals the selected page and resets all others; this
		 * relies on six dots matching six pages.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < mTipImages.size(); i++) {
				if (i == arg0) {
					mTipImages.get(i).setImageResource(R.drawable.img_pointon_new);
				} else {
					mTipImages.get(i).setImageResource(R.drawable.img_point_new);
				}
			}
		}
	}

	/**
	 * Stores the tapped item and starts the base class request flow; postRequest then reads
	 * mClickAppItem off the UI thread.
	 */
	public void clickAppItem(HomePageFragmentGridItem item){
		mClickAppItem = item;
		sendRequest();
	}
	/**
	 * Processor of the running verification, kept so cancelProgress can flag it; null at all other
	 * times.
	 */
	private Processor proc;
	/**
	 * Verifies the item's name with a Processor built from the app's SSID, or null when there is
	 * no app. A response whose success field is blank is only logged. Any other response is passed
	 * to receiveResponse with a Result built from the code "00000000".
	 */
	@Override
	protected void postRequest() throws Throwable {
		if(mClickAppItem != null){
			BaseApplication app = getApp();
			if(app == null){
				proc = new Processor(null);
			}else{
				proc = new Processor(app.getSSID());
			}
			BaseApplication.LOGI("NANTONGEHOME", "postRequest : ");
			VerifyModelRequest request = new VerifyModelRequest();
			VerifyModelResponse response = proc.verifyModel(request,mClickAppItem.getName());
			BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
			if(response !=null && response.getSuccess().trim().equals("")){
				BaseApplication.LOGI("NANTONGEHOME", "VerifyModelResponse getSuccess : null");
			}else{
				receiveResponse(new Result("00000000", ""), response);
			}
			// Cleared after the call so cancelProgress cannot flag a finished processor.
			proc = null;
		}
	}
	/**
	 * On success "true", formats ThingsCenterAPPUrl with the template key, process id and name,
	 * appends it to the base URL, clears the item and opens the second page. Otherwise it shows
	 * the server message and keeps the item.
	 */
	@Override
	protected void onReceiveResponse(Object content) {
		super.onReceiveResponse(content);
		if (((VerifyModelResponse) content).getSuccess().equals("true")) {
			BaseApplication.LOGI("NANTONGEHOME", "getSuccess : true");
			Intent intent = new Intent(getActivity(),
					ThingsCenterSecondPageActivity.class);
			Bundle bundle = new Bundle();
			String url = UrlList.getBaseURL()
					+ String.format(UrlList.ThingsCenterAPPUrl,
							mClickAppItem.getPhonetemplateKey(),
							mClickAppItem.getProcessId(), 
							mClickAppItem.getName());
			BaseApplication.LOGE("Gao", "首页点击itemUrl============" + url );
			bundle.putString(ThingsCenterSecondPageActivity.getExtra(), url);
			intent.putExtras(bundle);
			BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
			mClickAppItem = null;
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					((VerifyModelResponse) content).getMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPostRequestError(Throwable throwable) {
		// Drops the processor after a failed request, just as postRequest does on completion.
		super.onPostRequestError(throwable);
		proc = null;
	}
	
	@Override
	protected void cancelProgress() {
		super.cancelProgress();
		if (proc != null)
			proc.setCanceled(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The grid is rebuilt from the provider on every resume, then both news fetches are
		// submitted again.
		refreshGridView();

		BaseApplication.LOGV(TAG, "onResume");
		//try to get the news
		startGetNews();
		
	}
	/**
	 * Recreates the pool if it is null or shut down and reads the SSID once for both tasks. The
	 * Thread subclasses are submitted as Runnables, so their run methods execute on pool threads.
	 */
	private void startGetNews(){
		if(mRollNewsThreadPool == null ||
				mRollNewsThreadPool.isShutdown()){
			mRollNewsThreadPool = Executors.newFixedThreadPool(2);
		}
		BaseApplication app = getApp();
		String ssid = null;
		if (app == null) {
			ssid = null;
		} else {
			ssid = app.getSSID();
		}
		mRollNewsThreadPool.submit(new ImageThread(ssid));
		mRollNewsThreadPool.submit(new RollThread(ssid));
	}
	
	
	/**
	 * save news to sp
	 * @param newsHasImage
	 */
	private void saveNews2SP(String newsHasImage){
		// commit writes synchronously; this is called from ImageThread on a pool thread.
		mConfigSettingEditor.putString(NEWS_HAS_IMAGES, newsHasImage);
		mConfigSettingEditor.commit();
	}
	
	/**
	 * 固定长度的滚动消息的数量
	 * @return
	 */
	private ArrayList<NoticeTextInfo> createNoticeList(){
		// Keeps the same list instance when one exists, so code holding it sees the cleared
		// contents.
		if(mNoticeList == null){
			mNoticeList = new ArrayList<NoticeTextInfo>();
		}else{
			mNoticeList.clear();
		}
		return mNoticeList; 
	}
	/**
	 * Fetches the image-news list. When the response code equals "00000000", it saves the JSON and
	 * sends it to the handler. Any exception schedules MESSAGE_RESTART_IMAGE_PTHREAD after 5000
	 * ms, so retries continue until one succeeds or the pool is gone. Other codes end the task
	 * without a retry.
	 */
	class ImageThread extends Thread{
		
		private String ssid;
		
		public ImageThread(String ssid) {
			super();
			this.ssid = ssid;
		}

		@Override
		public void run() {
			BaseApplication.LOGV(TAG, "image thread");
			String url = UrlList.getBaseURL()
					+ UrlList.NewsHasImageUrl;
			Processor processor = new Processor(ssid);
			try {
				HomePictureResponse response = processor
						.getRollNewsPic(new HomePictureRequest());
				if (response != null) {
					if (response.getRescode().equals("00000000")) {
						BaseApplication.LOGV(TAG, "response.mienlist().size() = " + response.getMienlist().size());
						Gson gson = new Gson();
						// The list is serialized twice: once for the preference cache used by
						// later launches, and once for the handler message.
						saveNews2SP(gson.toJson(response.getMienlist()));
						Message msg = new Message();
						msg.what = MESSAGE_IMAGE_NEWS_CONTENT;
						Bundle bundle = new Bundle();
						bundle.putString(IMAGE_NEWS_CONTENT, gson.toJson(response.getMienlist()));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				BaseApplication.LOGE(TAG, "@@@@@@@@@");
				mHandler.sendEmptyMessageDelayed(MESSAGE_RESTART_IMAGE_PTHREAD, 5*1000);
			}
		}
	}
	
	/**
	 * Fetches notices and keeps at most MAX_NUMBER_OF_ROLL_NEWS of them in server order. The
	 * subscription flags are read and logged only. Because numSecurityNews is 0, numNotice is 6;
	 * for example, 10 notices yield the first 6.
	 */
	class RollThread extends Thread {

		private String ssid;
		
		public RollThread(String ssid) {
			super();
			this.ssid = ssid;
		}

		@Override
		public void run() {
			String url = UrlList.getBaseURL()
					+ UrlList.NewsRollLUrl;
			Processor processor = new Processor(ssid);
			try {
				//get the news info here
				NewsResponse response = processor
						.getRollNews(new NewsRequest(), url);
				if (response != null) {
					if (response.getRescode().equals("00000000")) {
						BaseApplication.LOGV(TAG, "response.mienlist().size() = " + response.getNoticebeanlist().size());
						// A null activity means the fragment is detached, so the result is
						// dropped.
						if (getActivity() != null) {
							final ArrayList<NoticeTextInfo> tempList = new ArrayList<HomePageFragment.NoticeTextInfo>();
							SharedPreferences sp = getActivity().getSharedPreferences("messagesubscriptionfile", Context.MODE_PRIVATE);
							boolean isPoliceNewsSelect = sp.getBoolean("policestipscb", false);
							boolean isSecurityNewsSelect = sp.getBoolean("secritybccb", false);
							BaseApplication.LOGV(TAG, "policeNews = " + isPoliceNewsSelect);
							BaseApplication.LOGV(TAG, "securityNews = " + isSecurityNewsSelect);
							
							int numSecurityNews = 0;
							int numNotice = MAX_NUMBER_OF_ROLL_NEWS - numSecurityNews;
							BaseApplication.LOGV(TAG, "numNotice = " + numNotice);
							for(int i = 0; i < response.getNoticebeanlist().size(); i ++){
								BaseApplication.LOGV(TAG, "response.mienlist().get(i).getSubject() = " + response.getNoticebeanlist().get(i).getTitle());
								if(numNotice > 0){
									tempList.add(new NoticeTextInfo(response.getNoticebeanlist().get(i).getTitle(), response.getNoticebeanlist().get(i).getFid()));
									numNotice--;
								}
							}
							// Continues only when at least one notice was collected; an empty
							// server list leaves the current ticker unchanged.
							if(tempList != null && (tempList == null || tempList.size() != 0)){
								// Posted to the handler so mNoticeList and the index change only
								// on its thread, where the animation cases also read them.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Counts positions whose fids match when both lists have
										// equal size. For example, old fids [a,b,c] and new
										// [a,b,d] give 2, which is not 3, so the list is replaced.
										// Different sizes always give 0.
										int sameCount = 0;
										for(int count = 0 ; count < tempList.size(); count ++){
											if(mNoticeList.size() == tempList.size() && mNoticeList.get(count).getFid().equals(tempList.get(count).getFid())){
												sameCount ++;
											}
										}
										BaseApplication.LOGI(TAG, "sameCount : " + sameCount);
										// For a changed list, resets the index to 0, shows the
										// first title and restarts the ticker.
										if(sameCount != tempList.size()){
											mNoticeList.clear();
											mCurrentTextIndex = 0;
											mNoticeList.addAll(tempList);
											// The text is set before the roll restarts.
											mNoticeText.setText(mNoticeList.get(mCurrentTextIndex).getText());
											mHandler.sendEmptyMessage(MESSAGE_ROLL_NEWS_UPDATE);
										}else{
											BaseApplication.LOGI(TAG, "Is same content");
											// When all fids match, the contents are swapped
											// (titles may differ), but the index and running
											// animation are kept.
											mNoticeList.clear();
											mNoticeList.addAll(tempList);
										}
									}
								});
							}else{
								BaseApplication.LOGI(TAG, "tempList is null or size == 0");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handler created on the constructing thread's looper; it drives the ticker, retries the image
	 * fetch and applies image news to the pager.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 开始移动消息 in
			 */
			case MESSAGE_START_IN_ANIMATION:
				// Wraps the index after the last notice. For example, with size 6, index 5's out
				// animation increments it to 6, and this resets it to 0.
				if(mCurrentTextIndex == mNoticeList.size()){
					mCurrentTextIndex = 0;
				}
				// With an empty list no in animation starts, so the ticker stops until
				// MESSAGE_ROLL_NEWS_UPDATE restarts it.
				if(!(mNoticeList != null && mNoticeList.size() == 0)){
					if(mNoticeList.get(mCurrentTextIndex) != null)
						mNoticeText.setText(mNoticeList.get(mCurrentTextIndex).getText());
					mNoticeText.startAnimation(textInAnimation);
				}
				break;
			/**
			 * 开始移动消息 out
			 */
			case MESSAGE_START_OUT_ANIMATION:
				mNoticeText.startAnimation(textOutAnimation);
				break;
			case MESSAGE_RESTART_IMAGE_PTHREAD:
				// A null pool means onDestroy already ran, so the retry is abandoned.
				if(mRollNewsThreadPool == null){
					break;
				}
				BaseApplication app = getApp();
				String ssid = null;
				if (app == null) {
					ssid = null;
				} else {
					ssid = app.getSSID();
				}
				if(mRollNewsThreadPool == null ||
						mRollNewsThreadPool.isShutdown()){
					mRollNewsThreadPool = Executors.newFixedThreadPool(2);
				}
				mRollNewsThreadPool.submit(new ImageThread(ssid));
				break;
			/**
			 * 滚动新闻
			 */
			case MESSAGE_ROLL_NEWS_UPDATE:
				startAnimation();
				break;
			/**
			 * 图片新闻
			 */
			case MESSAGE_IMAGE_NEWS_CONTENT:
				// The list arrives as JSON in the message Bundle and is parsed again here.
				String msgImageNewsContentTemp = msg.getData().getString(IMAGE_NEWS_CONTENT);
				Gson gson = new Gson();
				List<DomainMienBeanBo> imageNewsContentList = gson.fromJson(msgImageNewsContentTemp,
						new TypeToken<List<DomainMienBeanBo>>(){}.getType());
				if(imageNewsContentList != null){	
					BaseApplication.LOGV("wptest", "download image");
					// Trims the list to the page count, so 8 entries keep only the first 6;
					// downloadNewsImage depends on this limit.
					if(imageNewsContentList.size() > pagerItemImageView.size()){
						imageNewsContentList = imageNewsContentList.subList(0, pagerItemImageView.size());
					}
					downloadNewsImage(imageNewsContentList ,pagerItemImageView);
					BaseApplication.LOGV(TAG, "mLastDownloadImageNum = " + mLastDownloadImageNum);
					BaseApplication.LOGV(TAG, "imageNewsContentList.size() = " + imageNewsContentList.size());
					for(int i = 0; i < imageNewsContentList.size(); i ++){
						final int current = i;
						pagerItemText.get(i).setText(imageNewsContentList.get(i).getTitle());
						//转到POLICESTYLE页面
						pagerItemImageView.get(i).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								newsImageViewOnclick(current);
							}
						});
					}
					//如果新添加的新闻小于原来的就显示指定图片
					if(mLastDownloadImageNum > imageNewsContentList.size()){
						for(int i = imageNewsContentList.size(); i < mLastDownloadImageNum; i ++){
							pagerItemImageView.get(i).setImageResource(R.drawable.viewpage_background);
							pagerItemImageView.get(i).setOnClickListener(null);
							pagerItemText.get(i).setText(null);
						}
					}
					// Remembers the new count for the next message's comparison.
					if(mLastDownloadImageNum != imageNewsContentList.size()){
						mLastDownloadImageNum = imageNewsContentList.size();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 动画监听器
	 */
	public void setAnimationListener() {
		
		// Forms the ticker loop: the in animation ends, a 5000 ms wait follows, the out animation
		// runs, the index advances, and the in case shows the next notice. Must be called before
		// any startAnimation.
		textInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			/**
			 * 开始移动消息 out
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessageDelayed(MESSAGE_START_OUT_ANIMATION, TEXT_ANIMATION_DELAY);
			}

		});

		textOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			/**
			 * 开始移动消息 in
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
				// The increment happens before the in case, which wraps the index at the list
				// size.
				mCurrentTextIndex++;
				mHandler.sendEmptyMessage(MESSAGE_START_IN_ANIMATION);
			}

		});
	}
	
	/**
	 * Removes pending in/out messages and clears the current animation before starting, so a
	 * restart never leaves two loops running.
	 */
	public void startAnimation(){
		mHandler.removeMessages(MESSAGE_START_IN_ANIMATION);
		mHandler.removeMessages(MESSAGE_START_OUT_ANIMATION);
		mNoticeText.clearAnimation();
		mNoticeText.startAnimation(textInAnimation);
	}
	/**
	 * Opens PoliceStyleActivity for whichever pager page was tapped.
	 */
	private void newsImageViewOnclick(int current){
		Intent intent = new Intent(getActivity(), 
				PoliceStyleActivity.class);
		startActivity(intent);
	}

	/**
	 * 从第四个固定应用返回成功时跳转添加App
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fourth tile's request code is handled; RESULT_OK leads to AddAppListActivity.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN_FROM_GRID_ITEM:
			if (resultCode == Activity.RESULT_OK){
				startActivity(new Intent(getActivity(),AddAppListActivity.class));
			}
			break;
		}
	}
}
