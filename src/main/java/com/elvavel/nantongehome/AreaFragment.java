/*
 * Hosts a web view of area pages and a drop-down list of area titles taken from the application
 * object. On creation it loads the area URL stored in the application, or /domain/toband_phone
 * when none is stored. Link taps either reload one of four area pages in place or open
 * AreaSecondPageActivity. Opening the police list there sets a flag that makes onResume reload
 * mUrl on return. Choosing a title in the popup updates the title bar, builds a new URL, stores it
 * in the application and loads it. The error and web layouts swap visibility according to the
 * inherited mHasError flag.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.AreaFragmentTitleListData;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class  AreaFragment extends JsonWorkFragment{
	/**
	 * The URL reloaded on retry and on resume. The popup choices and onCreateView change it, but
	 * in-page link reloads do not.
	 */
	private String mUrl = "";
	private View mWebViewLayout;

	private static final String TAG = "AreaFragment";
	private PopupWindow mTitlePopupWindow;
	/**
	 * Read once in onCreateView and used only to size and place the title popup.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	
	public ArrayList<AreaFragmentTitleListData> getTitleList(){
		return getApp().getAreaPopwinTitleList();
	}
	private FableWebView mWebView;
	private boolean isActivitDestroy = false;
	/**
	 * Set only when the police list page is opened; onResume clears it after one reload.
	 */
	private boolean isNeedRefreash = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseApplication.LOGV(TAG, "onCreateView");

		View contentView = inflater.inflate(
				R.layout.area_page_layout, container, false);
		// Default page, replaced by the stored area URL when the application has one.
		mUrl = UrlList.getBaseURL()+"/domain/toband_phone";
		WindowManager wm = (WindowManager)getActivity().getWindowManager();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		init(contentView);
		// The stored URL, written when a popup entry is picked, wins, so a recreated view reopens
		// the chosen area.
		if(getApp().getAreaUrl() != null){
			BaseApplication.LOGV(TAG, "getApp().getAreaUrl() != null");
			mUrl = getApp().getAreaUrl();
			getServerResponse(mUrl,mWebViewLayout,mWebErrorView);
		}else{
			BaseApplication.LOGV(TAG, "getApp().getAreaUrl() else");

			getServerResponse(mUrl,mWebViewLayout,mWebErrorView);
		}
		BaseApplication.LOGV(TAG, "mUrl = "+ mUrl);
		BaseApplication.LOGE("dev_b", "Area最外层"+ mUrl);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BaseApplication.LOGV(TAG, "onResume");
		if (isNeedRefreash) {
			Log.i("dev_a", "isNeedRefreash = " + isNeedRefreash);
			// Cleared before reloading so that one return from the police list causes exactly one
			// reload.
			isNeedRefreash = false;
			getServerResponse(mUrl, mWebViewLayout, mWebErrorView);
			BaseApplication.LOGE("dev_b", "mUrl = " + mUrl);
			BaseApplication.LOGE("dev_b", "getApp().getAreaUrl() = " + getApp().getAreaUrl());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	private void init(View contentView){
		mWebViewLayout = contentView.findViewById(R.id.area_page_layout_webview_fl);
		mWebErrorView = contentView.findViewById(R.id.area_page_layout_error_page);
		ImageView errorImage = (ImageView) contentView.findViewById(
				R.id.base_web_error_tip_image);
		// The error image uses the fragment itself as its click listener.
		errorImage.setOnClickListener(this);
		initWebView(contentView);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View contentView) {
		mWebView = (FableWebView) contentView.findViewById(R.id.area_page_webview);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// After destroy a tap does nothing, yet true is still returned below, so the web
				// view does not load it either.
				if (!isActivitDestroy) {
					BaseApplication.LOGI(TAG, "shouldOverrideUrlLoading url : "+ url);
					// These four pages reload in this fragment. The band_phone_index page is
					// checked by judgeUrl without its query, since the domainId varies.
					if (url.equals(UrlList.getBaseURL()+"/domain/toband_phone")
							|| url.equals(UrlList.getBaseURL() + "/domain/index_phone")
							|| mWebView.judgeUrl(url, UrlList.getBaseURL() + "/domain/band_phone_index")
							|| url.equals(UrlList.getBaseURL() + "/domain/change_band")) {
						getServerResponse(url,mWebViewLayout,mWebErrorView);
					} else {
						// Other pages open in a second-level activity
						Intent intent = new Intent(getActivity(), AreaSecondPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(AreaSecondPageActivity.getExtra(), url);
						intent.putExtras(bundle);
						// Only the police list page marks the fragment for a reload when the user
						// comes back.
						if ((UrlList.getBaseURL() + "/domain/topolicelist").equals(url)) {
							Log.i("dev_a", url);
							isNeedRefreash = true;//标志位。
						}
						startActivity(intent);
					}
				}
				// Always true, so the web view never loads a link itself; every navigation goes
				// through getServerResponse or the second-level activity.
				return true;
			}

			@SuppressLint("NewApi") @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivitDestroy) {
					showProgress(false);
					// A finished page brings the web layout back only when no error has been
					// recorded since mHasError was last cleared.
					if (mWebErrorView != null && !mHasError) {
						mWebViewLayout.setVisibility(View.VISIBLE);
						mWebErrorView.setVisibility(View.GONE);
					}
				}
			}

			@SuppressLint("NewApi") @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BaseApplication.LOGV(TAG, "onPageStarted");
				if (!isActivitDestroy && !mHasError) {
					
					showProgress(true);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// With the flag set, later page starts show no progress and finished pages leave
				// the error layout showing.
				mHasError = true;
				mWebViewLayout.setVisibility(View.GONE);
				mWebErrorView.setVisibility(View.VISIBLE);
				BaseApplication.LOGI("dev_c", "======errorCode====== : "+ errorCode+ "; description : "+ description);
			}
		});
	}

	/**
	 * Reorders the arguments for the inherited overload that also takes the web view.
	 */
	public void getServerResponse(String url,View viewGone,View errorView){
		getServerResponse(viewGone, errorView, mWebView, url);
	}
	
	@Override
	public void onDestroy() {
		isActivitDestroy = true;
		// The popup is closed here so it does not stay on screen after the fragment is gone.
		if (mTitlePopupWindow != null && mTitlePopupWindow.isShowing())
			mTitlePopupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onLoadError() {
		// Retry reloads mUrl, the last chosen area, rather than whichever page the view last
		// showed.
		mWebView.stopLoading();
		CookieManager cookieManager = CookieManager.getInstance();
		BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(mUrl));
		getServerResponse(mUrl,mWebViewLayout,mWebErrorView);
	}
	/**
	 * Acts as a toggle: calling it while the popup shows closes it, and otherwise builds and shows
	 * a new popup.
	 */
	@SuppressLint("InflateParams") public void showTitlePopupWin() {
		if (mTitlePopupWindow != null && mTitlePopupWindow.isShowing()) {
			mTitlePopupWindow.dismiss();
			mTitlePopupWindow = null;
		} else {
			View thingsCenterListviewLayout = LayoutInflater.from(getActivity())
					.inflate(R.layout.area_title_listview, null);
			// A tap on the popup layout outside the list rows closes it.
			thingsCenterListviewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mTitlePopupWindow != null && mTitlePopupWindow.isShowing()) {
						mTitlePopupWindow.dismiss();
						mTitlePopupWindow = null;
					}
				}
			});
			View titleLayout = getActivity().findViewById(R.id.base_title_layout);
			BaseApplication.LOGV(TAG, "mScreenWidth = "+mScreenWidth);
			BaseApplication.LOGV(TAG, "mScreenHeight = "+mScreenHeight);
			int popwinListWidth = mScreenWidth / 2;
			// Row height is 11/154 of the screen height, and the width is half the screen. For
			// example, on a 1080×1540 screen each row is 110 px and the popup is 540 px wide.
			int popwinListHeight = mScreenHeight * 11 / 154;
			BaseApplication.LOGV(TAG, "popwinWidth = "+popwinListWidth);
			BaseApplication.LOGV(TAG, "popwinHeight = "+popwinListHeight);
			ListView categorieListView = (ListView) thingsCenterListviewLayout.findViewById(R.id.area_title_listview_layout_listview);
			categorieListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(getActivity(), getApp().getAreaPopwinTitleList());
			adapter.setPopWindHeight(popwinListHeight);
			categorieListView.setAdapter(adapter);
			BaseApplication.LOGV(TAG, "mTitleList.size() = "+getApp().getAreaPopwinTitleList().size());
			// The height is capped at eight rows. With 110 px rows, ten titles give 880 px and
			// three titles give 330 px, and an empty list gives a popup of zero height.
			if (getApp().getAreaPopwinTitleList().size() > 8) {
				mTitlePopupWindow = new PopupWindow(thingsCenterListviewLayout, 
						popwinListWidth, 
						popwinListHeight*8);
			} else {
				mTitlePopupWindow = new PopupWindow(thingsCenterListviewLayout, 
						popwinListWidth, 
						getApp().getAreaPopwinTitleList().size()*popwinListHeight);
			}
			
			mTitlePopupWindow.setFocusable(true);
			mTitlePopupWindow.setOutsideTouchable(true);
			// Setting a background lets outside touches dismiss the popup on older platform
			// versions.
			mTitlePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mTitlePopupWindow.update();
			// The x offset of a quarter screen places a half-screen popup in the middle under a
			// full-width title bar. On a 1080 px screen it spans 270 to 810.
			mTitlePopupWindow.showAsDropDown(titleLayout, mScreenWidth / 4, 0);
			mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					
					
				}
			});
		}
	}

	/**
	 * Inflates a fresh row for every position and gives each row the popup's per-row height, so
	 * eight rows exactly fill a capped popup.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<AreaFragmentTitleListData> mList;
		private int mPopHeight;

		/**
		 * Must be called before rows are built; until then mPopHeight is 0 and rows get zero
		 * height.
		 */
		public void setPopWindHeight(int popHeight) {
			mPopHeight = popHeight;
		}
		public ListAdapter(Context context, List<AreaFragmentTitleListData> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the Integer 0 when there is no list.
			return mList != null ? (Serializable) mList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ViewHolder") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext)
					.inflate(R.layout.area_title_list_item,null);
			view.findViewById(R.id.area_title).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The last entry is the change-area row. With four entries, positions 0 to 2
					// select an area by its fid, and position 3 opens /domain/change_band.
					if (position != mList.size() - 1) {
						((HomePageAllActivity)getActivity()).getMiddleTextView().setText(mList.get(position).getTitle());
						mUrl = UrlList.getBaseURL() + "/domain/band_phone_index?domainId=" + mList.get(position).getFid();
					} else {
						((HomePageAllActivity)getActivity()).getMiddleTextView().setText(R.string.home_page_title_text);
						((HomePageAllActivity)getActivity()).getTitleIcon().setVisibility(View.GONE);
						mUrl = UrlList.getBaseURL() + "/domain/change_band";
						// Changing the area clears the stored area title list
						((BaseApplication)((HomePageAllActivity)getActivity()).getApplication()).clearAreaPopwinTitleList();
					}
					// Stored in the application so that onCreateView reopens this page the next
					// time the view is built.
					getApp().setAreaUrl(mUrl);
					getServerResponse(mUrl,mWebViewLayout,mWebErrorView);
					if (mTitlePopupWindow != null && mTitlePopupWindow.isShowing()) {
						mTitlePopupWindow.dismiss();
						mTitlePopupWindow = null;
					}
				}
			});
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,mPopHeight);
			view.setLayoutParams(lp);
			TextView tv = (TextView) view.findViewById(R.id.area_title_list_item_textview);
			tv.setText(mList.get(position).getTitle());
			BaseApplication.LOGV(TAG, "#############" + String.valueOf(mList.get(position)));
			return view;
		}
		
	}
}
