/*
 * Builds a home screen whose list shows recommended items from the server, under a header with
 * eight shortcut buttons and a looping picture pager. initView sets up the header, the list and a
 * loading footer, and initData starts the first request. requestMessage is shared state: it picks
 * which query postRequest runs and which handler onReceiveResponse uses. The list request always
 * runs first, and its response handler switches requestMessage and starts the picture request.
 * Login and profile flags are re-read in onResume, and four of the header buttons check them
 * before opening their screens.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.GreenListRequest;
import com.elvavel.nantongehome.httputil.OneRoadPicBean;
import com.elvavel.nantongehome.httputil.OneRoadPicResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.ReMenListBean;
import com.elvavel.nantongehome.httputil.ReMenListResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.loopview.LoopViewPageAdapter;
import com.elvavel.nantongehome.loopview.LoopViewPager;
import com.elvavel.nantongehome.view.MyRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Header buttons pass this activity as their click listener, so their taps reach onClick below;
 * the refresh listener callbacks stay empty because initView turns off both pull refresh and pull
 * load.
 */
public class YdylHomeActivity extends BaseNoBottomActivity implements MyRefreshListView.RefreshListViewListener {

    /**
     * Holds the app's numeric user id as a string, for the registration page query strings in
     * onClick.
     */
    private String userId;
    private String group;

    private MyRefreshListView listView;
    /**
     * Backing data for mAdapter; getView reads it by position, and queryremenresponse clears and
     * refills it.
     */
    private List<ReMenListBean> recommendNews = new ArrayList<ReMenListBean>();
    /**
     * Replaced by the response's own list when pictures arrive, and cleared before each picture
     * request.
     */
    private List<OneRoadPicBean> lunboNews = new ArrayList<OneRoadPicBean>();
    /**
     * Rebuilt for every row that getView binds, so it holds the options of the last bound row.
     */
    private DisplayImageOptions mOptions;
    /**
     * List footer with a spinning indicator and a hint; it stays while loading or when there is no
     * data, and is removed once list data arrives.
     */
    private View loadingView;
    private View loadingProgressbar;
    private TextView loadingHint;

    private LoopViewPager loopViewPager;
    private LoopViewPageAdapter mLoopViewPageAdapter;

    /**
     * Starts true, but onResume overwrites it from the app before any button can be tapped.
     */
    private boolean hasPerfectInfo = true;
    private static final int REQUEST_REMEN_LIST = 0x00;// 热门服务
    private static final int REQUEST_PIC = 0x01;// 图片
    private boolean isNotifi = false;
    /**
     * -1 until initData runs; afterwards REQUEST_REMEN_LIST or REQUEST_PIC, naming the request in
     * flight.
     */
    private int requestMessage = -1;// 请求消息

    /**
     * Defaults to false and is refreshed in every onResume.
     */
    private boolean hasLogin;
    /**
     * Static, so all instances share it; each list row click resets it before building the detail
     * URL.
     */
    private static int Type;

    /**
     * Row count is recommendNews.size(); the ListView adds the header and footer outside this
     * count.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view that is the loading footer carries no ViewHolder tag, so a fresh row
            // is inflated instead of casting its tag.
            if (convertView == null || convertView == loadingView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(YdylHomeActivity.this).inflate(R.layout.home_ydyl_list_item_layout,null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.recommend_news_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.recommend_news_title);
                viewHolder.type = (TextView) convertView.findViewById(R.id.recommend_news_type);
                viewHolder.date = (TextView) convertView.findViewById(R.id.recommend_news_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Skips rebinding when the recycled holder already shows this item's fid, so the image
            // is not reloaded; a new holder has a null fid and always binds. getFid() must not
            // return null here.
            if (!recommendNews.get(position).getFid().equals(viewHolder.fid)) {
                String uri = UrlList.getFileServerURL() + recommendNews.get(position).getFilepath();
                // Stays 0 when the category matches none of the four strings below.
                int resId = 0;
                // Stored in the holder so the item click handler can read the category without
                // touching recommendNews.
                viewHolder.style = recommendNews.get(position).getFlmc();
                if (viewHolder.style.equals("教育培训")) {
                    resId = R.drawable.jypx;
                } else if (viewHolder.style.equals("预警防范")) {
                    resId = R.drawable.yjzn_default;
                } else if (viewHolder.style.equals("宣传公告")) {
                    resId = R.drawable.xcgg;
                } else if (viewHolder.style.equals("赴外指南")) {
                    resId = R.drawable.fwzn_default;
                }
                // Shows default_image while loading and the category drawable for an empty URI or
                // a failed load; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
                mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .showImageForEmptyUri(resId).showImageOnFail(resId).showImageOnLoading(R.drawable.default_image).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).build();
                ImageLoader.getInstance().displayImage(uri, viewHolder.icon, mOptions);
                viewHolder.title.setText(recommendNews.get(position).getBt());
                if (recommendNews.get(position).getFbrqmc() != null) {
                    // Keeps at most the first 10 characters, so a 19-character value like
                    // "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd".
                    String data = recommendNews.get(position).getFbrqmc().substring(0, Math.min(10, recommendNews.get(position).getFbrqmc().length()));
                    System.out.println(data + "######");
                    viewHolder.date.setText(data);
                } else {
                    // Only reached when getFbrqmc() is null, so the date view is set to null text.
                    viewHolder.date.setText(recommendNews.get(position).getFbrqmc());
                }

                viewHolder.type.setText(recommendNews.get(position).getFlmc());
                // Recorded last, so the skip check above holds only for a fully bound row.
                viewHolder.fid = recommendNews.get(position).getFid();
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Neither value is used here; the click handler reads the view's ViewHolder tag
            // instead.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return recommendNews.size();
        }
    };

    /**
     * Holds a row's views plus the fid and category last bound to it; fid drives the rebind check
     * and style drives the click URL.
     */
    class ViewHolder {
        String fid;
        ImageView icon;
        TextView title;
        TextView type;
        TextView date;
        String style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = Integer.toString(getApp().getUserId());
        group = getApp().getPushGroup();
        // Marks whether the screen was opened from a notification; backOrFinish reads it. It
        // defaults to false.
        isNotifi = getIntent().getBooleanExtra("isNotifications", false);
        BaseApplication.LOGE("gzy", "isNotifi:" + isNotifi);
        // Turned off before any request is sent; the list footer's animated hint shows loading
        // state instead.
        mNeedShowProgressDialog = false;
        // initView must run first: the response and error handlers use listView,
        // loadingProgressbar and loadingHint.
        initView();
        initData();
    }

    private void initData() {
        // Sets the request kind before sendRequest so that postRequest runs the list query.
        requestMessage = REQUEST_REMEN_LIST;
        sendRequest();
    }

    private void initView() {
        listView = (MyRefreshListView) findViewById(R.id.home_list);
        listView.setRefreshListViewListener(this);
        listView.setAdapter(mAdapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YdylHomeActivity.this, WebPageActivity.class);
                ViewHolder holder = (ViewHolder) view.getTag();
                // the header view carries no holder
                if (holder == null) {
                    return;
                }
                // The category string that getView stored; it is null only if the row was never
                // bound.
                String leixing = (String) holder.style;
                // Type is set for the four known categories. Any other non-empty category sends 0.
                if (!TextUtils.isEmpty(leixing) && null != leixing && !leixing.equals("")) {
                    System.out.println("leixing=========" + leixing);
                    Type = 0;
                    if (leixing.equals("教育培训")) {
                        Type = 1;
                    } else if (leixing.equals("预警防范")) {
                        Type = 2;
                    } else if (leixing.equals("宣传公告")) {
                        Type = 3;
                    } else if (leixing.equals("赴外指南")) {
                        Type = 4;
                    }
                    // Example: fid "12" with the third category gives
                    // ".../SplitPhone/typeList_xq.html?fid=12&type=3"; an unknown category sends
                    // type=0.
                    String mUrl = UrlList.getBaseURL() + "/SplitPhone/typeList_xq.html?fid=" + holder.fid + "&type=" + Type;
                    intent.putExtra("url", mUrl);
                    System.out.println("itemId===" + holder.fid);
                    System.out.println(mUrl);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // The header holds the eight shortcut buttons and the loop pager; all eight share one
        // click listener and one touch listener.
        View head = LayoutInflater.from(this).inflate(R.layout.home_ydyl_header_layout, null);
        View education_btn = head.findViewById(R.id.education_btn);
        View warn_btn = head.findViewById(R.id.warn_btn);
        View notice_btn = head.findViewById(R.id.notice_btn);
        View guide_btn = head.findViewById(R.id.guide_btn);
        View video_download_btn = head.findViewById(R.id.video_download_btn);
        View green_channel_btn = head.findViewById(R.id.green_channel_btn);
        View opinion_btn = head.findViewById(R.id.opinion_btn);
        View mine_info_btn = head.findViewById(R.id.mine_info_btn);

        education_btn.setOnClickListener(this);
        warn_btn.setOnClickListener(this);
        notice_btn.setOnClickListener(this);
        guide_btn.setOnClickListener(this);
        video_download_btn.setOnClickListener(this);
        green_channel_btn.setOnClickListener(this);
        opinion_btn.setOnClickListener(this);
        mine_info_btn.setOnClickListener(this);

        // The touch listener returns false, so the click listener still fires after the scale
        // animation.
        education_btn.setOnTouchListener(mScaleTouchListener);
        warn_btn.setOnTouchListener(mScaleTouchListener);
        notice_btn.setOnTouchListener(mScaleTouchListener);
        guide_btn.setOnTouchListener(mScaleTouchListener);
        video_download_btn.setOnTouchListener(mScaleTouchListener);
        green_channel_btn.setOnTouchListener(mScaleTouchListener);
        opinion_btn.setOnTouchListener(mScaleTouchListener);
        mine_info_btn.setOnTouchListener(mScaleTouchListener);

        // The pager is set up from the header before the header is added to the list.
        initLoopView(head);

        listView.addHeaderView(head);

        loadingView = LayoutInflater.from(this).inflate(R.layout.listview_load_layout, null);
        loadingProgressbar = loadingView.findViewById(R.id.loading_progressbar);
        loadingHint = (TextView) loadingView.findViewById(R.id.loading_hint);
        loadingHint.setText(R.string.loading);
        Animation anim = AnimationUtils.loadAnimation(YdylHomeActivity.this, R.anim.loading);
        loadingProgressbar.startAnimation(anim);
        // Added as not selectable, so taps on the footer do not reach the item click handler.
        listView.addFooterView(loadingView, null, false);
    }

    private void initLoopView(View head) {
        loopViewPager = (LoopViewPager) head.findViewById(R.id.loop_pager);

        // A tapped page's tag text is appended right after ".html" with no separator added here;
        // pages without a tag open nothing.
        mLoopViewPageAdapter = new LoopViewPageAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    Intent intent = new Intent(YdylHomeActivity.this, WebPageActivity.class);
                    String mUrl = UrlList.getBaseURL() + "/SplitPhone/typeList_xq.html" + v.getTag().toString();
                    intent.putExtra("url", mUrl);
                    startActivityForResult(intent, 0);
                }
            }
        });
        loopViewPager.setAdapter(mLoopViewPageAdapter);
    }

    /**
     * Returns the screen layout; initView looks up home_list in it.
     */
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_ydyl_layout, container, false);
        return view;
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(R.string.ydyl_title);
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        // The title bar back arrow and the system back key both go through backOrFinish.
        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backOrFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    protected void backOrFinish() {
        // When opened from a notification, HomePageAllActivity is started before finishing so the
        // user lands there; otherwise the screen just finishes.
        if (isNotifi) {
            Intent intent = new Intent(this, HomePageAllActivity.class);
            startActivity(intent);
            finish();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // With login and complete info, this button also opens EducationActivity, the same
            // screen as education_btn.
            case R.id.video_download_btn:
                if (hasLogin) {
                    if (hasPerfectInfo) {
                        startActivity(new Intent(this, EducationActivity.class));
                    } else {
                        intent.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/yjzqRegister.html?userid=" + userId + "&pushgroup=" + group);
                        intent.setClass(this, WebPageActivity.class);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.education_btn:
                intent.setClass(this, EducationActivity.class);
                startActivity(intent);
                break;
            case R.id.warn_btn:
                // Types 2, 3 and 4 match the Type codes the list click sends for the second, third
                // and fourth categories.
                intent.putExtra("type", 2);
                intent.setClass(this, OneRoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.notice_btn:
                intent.putExtra("type", 3);
                intent.setClass(this, OneRoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.guide_btn:
                intent.putExtra("type", 4);
                intent.setClass(this, OneRoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.green_channel_btn:
                if (hasLogin) {
                    if (hasPerfectInfo) {
                        startActivity(new Intent(this, GreenRoadActivity.class));
                    } else {
                        intent.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/yjzqRegister.html?userid=" + userId + "&pushgroup=" + group);
                        intent.setClass(this, WebPageActivity.class);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.opinion_btn:
                // Both inner branches only fill extras, and the shared lines after them open
                // WebPageActivity; the isopinion extra of 101 is set only when info is complete.
                if (hasLogin) {
                    if (hasPerfectInfo) {
                        intent.putExtra("isopinion", 101);
                        intent.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/yjzqReplay.html");
                    } else {
                        intent.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/yjzqRegister.html?userid=" + userId + "&pushgroup="
                                + group);
                    }
                    intent.setClass(this, WebPageActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.mine_info_btn:
                if (hasLogin) {
                    if (hasPerfectInfo) {
                        startActivity(new Intent(this, MyUserInfoOneRoadActivity.class));
                    } else {
                        intent.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/yjzqRegister.html?userid=" + userId + "&pushgroup=" + group);
                        intent.setClass(this, WebPageActivity.class);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void postRequest() throws Throwable {
        // Dispatches on requestMessage, which initData or queryremenresponse sets before each
        // sendRequest.
        switch (requestMessage) {
            case REQUEST_REMEN_LIST:
                queryremenrequest();
                break;
            case REQUEST_PIC:
                querypicturerequest();
            default:
                break;
        }
    }

    // 查询一路通图片
    private void querypicturerequest() {
        // Runs the picture query through a Processor built from the app's SSID; the loop only
        // logs, and the response goes to receiveResponse with a fixed code and the response's
        // message.
        Processor proc = new Processor(getApp().getSSID());
        GreenListRequest request = new GreenListRequest();
        OneRoadPicResponse result = proc.queryonepicinfo(request);
        // getData() is null-checked on each pass, so a null or empty list logs nothing; result
        // itself must not be null.
        for (int i = 0; result.getData() != null && i < result.getData().size(); i++) {
            BaseApplication.LOGV("Gao", "首页轮播图片条数=======" + result.getData().size());
            BaseApplication.LOGV("Gao", "首页轮播图片=======" + result.getData().get(i));
        }
        receiveResponse(new Result("00000000", result.getMsg()), result);
    }

    // 查询热门推荐列表
    private void queryremenrequest() {
        // Same flow as querypicturerequest, but for the recommended list.
        Processor proc = new Processor(getApp().getSSID());
        GreenListRequest request = new GreenListRequest();
        ReMenListResponse result = proc.queryremenlistinfo(request);
        for (int i = 0; result.getData() != null && i < result.getData().size(); i++) {
            BaseApplication.LOGV("Gao", "热门条数=======" + result.getData().size());
            BaseApplication.LOGV("Gao", "热门列表=======" + result.getData().get(i));
        }
        receiveResponse(new Result("00000000", result.getMsg()), result);
    }

    @Override
    protected void onPostRequestError(Throwable e) {
        loadingProgressbar.clearAnimation();
        loadingProgressbar.setVisibility(View.GONE);
        loadingHint.setText(R.string.toast_network_response_error);
    }

    @Override
    protected void onReceiveResponse(Object response) {
        // A null response is ignored; otherwise requestMessage still names the request that
        // produced it.
        if (response == null) {
        } else {
            if (requestMessage == REQUEST_REMEN_LIST) {
                queryremenresponse(response);
            } else if (requestMessage == REQUEST_PIC) {
                querypictureresponse(response);
            }
        }
    }

    private void querypictureresponse(Object response) {
        OneRoadPicResponse result = (OneRoadPicResponse) response;
        // A null or empty picture list leaves the pager and lunboNews unchanged.
        if (result == null || result.getData() == null || result.getData().size() == 0) {

        } else {
            lunboNews = result.getData();
            // Hands the new list to the pager adapter, then refreshes the page indicator to match
            // the new count.
            mLoopViewPageAdapter.setData(lunboNews);
            loopViewPager.updateIndicator();
        }
    }

    private void queryremenresponse(Object response) {
        ReMenListResponse result = (ReMenListResponse) response;
        // Cleared first so a failed or empty response leaves no stale rows.
        recommendNews.clear();
        if (result == null) {
            loadingProgressbar.clearAnimation();
            loadingProgressbar.setVisibility(View.GONE);
            loadingHint.setText(R.string.no_data_tip);
        } else {
            if (result.getData() != null) {
                // Example: three items give a count of 3; the footer is removed, leaving the
                // header and three rows.
                recommendNews.addAll(result.getData());
                listView.setVisibility(View.VISIBLE);
                listView.removeFooterView(loadingView);
            } else {
                loadingProgressbar.clearAnimation();
                loadingProgressbar.setVisibility(View.GONE);
                loadingHint.setText(R.string.no_data_tip);
            }
        }
        // Runs on every path, so the list also shows the cleared state.
        mAdapter.notifyDataSetChanged();
        lunboNews.clear();
        // Set before sendRequest so that postRequest and onReceiveResponse take the picture
        // branch; the picture request runs whether or not the list had data.
        requestMessage = REQUEST_PIC;
        sendRequest();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startImageTimerTask in onResume, so the pager only advances while the screen
        // is in the foreground.
        loopViewPager.stopImageTimerTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        loopViewPager.startImageTimerTask();
        // Re-read on every resume so that returning from login or registration updates the button
        // gating in onClick.
        hasPerfectInfo = getApp().isHasModifyInfo();
        hasLogin = ((BaseApplication) getApplication()).getLogin();
    }


    /**
     * 是否完善信息了
     */
    public void setModifyUserinfo(boolean isModifySuccess) {
        // Writes the flag to the app only; hasPerfectInfo picks it up at the next onResume.
        if (isModifySuccess) {
            System.out.println("完善信息成功++++++++++");
            getApp().setHasModifyInfo(true);
        } else {
            getApp().setHasModifyInfo(false);
        }
    }

    /**
     * On press, scales the button's first child to 96% about its centre over 100 ms; fillAfter
     * keeps it shrunk until release or cancel scales it back. A 200 px child shrinks to 192 px.
     * The view must be a ViewGroup with at least one child.
     */
    View.OnTouchListener mScaleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 0.96f, 1.0f, 0.96f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    ((ViewGroup) v).getChildAt(0).startAnimation(animation);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    ScaleAnimation animation = new ScaleAnimation(0.96f, 1.0f, 0.96f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    ((ViewGroup) v).getChildAt(0).startAnimation(animation);
                    break;
                }

            }
            return false;
        }
    };

}
