/*
 * Shows two paged lists of the user's other cases, plus a third tab with a web page, and switches
 * among them with three tab buttons through setSelected. onCreate selects the first tab and starts
 * the first list's load. postRequest picks a query by the shared requestMessage field, each query
 * hands its response to receiveResponse, and onReceiveResponse picks the handler by the same
 * field, so requestMessage must stay unchanged between a request and its reply. The first list's
 * initial handler then sets the second list's code and sends again, so the two initial loads run
 * one after the other. Row clicks open WebPageActivity with the row's fields in the query string,
 * and onActivityResult hands files chosen for the web page back to its pending callback.
 */
package com.elvavel.nantongehome;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.JmejListBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.QueryJmejListRequest;
import com.elvavel.nantongehome.httputil.QueryJmejListResponse;
import com.elvavel.nantongehome.httputil.QueryWeijwListRequest;
import com.elvavel.nantongehome.httputil.QueryWeijwListResponse;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.WeijwListTwoBean;
import com.elvavel.nantongehome.view.MyRefreshListView;
import com.elvavel.nantongehome.view.ReWebChomeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list views' listener so load-more reaches this activity, and the chrome client's
 * file chooser callback so the web tab's upload requests come back here.
 */
public class OtherBanjianActivity extends BaseNoBottomActivity implements MyRefreshListView.RefreshListViewListener, ReWebChomeClient.OpenFileChooserCallBack {
	/**
	 * Codes for requestMessage: 0 and 1 are the initial loads of the first and second list, and 2
	 * and 3 are their load-more requests.
	 */
	private static final int REQUEST_WEIJINWU_LIST_CODE = 0;
	private static final int REQUEST_JINGMEJIA_CODE = 1;
	private static final int REQUEST_WEIJINWU_MORE_LIST_CODE = 2;
	private static final int REQUEST_JINGMEJIA_MORE_CODE = 3;
	/**
	 * The value -1 matches no case in postRequest or onReceiveResponse, so nothing is sent or
	 * handled until onCreate sets a code.
	 */
	private int requestMessage = -1;

	private MyRefreshListView OtherBanjListView;
	/**
	 * Rows of the first list. Initial loads replace its contents, load-more appends to it, and
	 * mAdapter reads it by position.
	 */
	private List<WeijwListTwoBean> otherbanjList = new ArrayList<>();

	private MyRefreshListView OtherBanjJmejListView;
	/**
	 * Rows of the second list, filled the same way and read by jmejmAdapter.
	 */
	private List<JmejListBean> JmejList = new ArrayList<>();

	/**
	 * pageNum counts pages of the first list and jmejPageNum those of the second. Initial loads
	 * send 1, and every load-more advances its own list's counter before sending.
	 */
	private int pageNum = 1;
	private int jmejPageNum = 1;
	/**
	 * Page size sent with every query. A reply of exactly this many rows, 10, is taken to mean
	 * more pages may follow.
	 */
	private int pageCount = 10;
	private ViewGroup weijwuBtn, jinmejiaBtn, testBtn;
	/**
	 * True after the first tab is chosen and false after the second. The third tab leaves it as it
	 * was, and onLoadMore uses it to choose which list's next page to fetch.
	 */
	private boolean iswjw = false;
	
	private FableWebView webview;
	
	/**
	 * Set to the list page address plus the login name whenever the third tab opens that page
	 * after a successful login.
	 */
	private String mUrl = "";
	
	/**
	 * Pending file chooser callbacks from the web page, one for each callback form.
	 * onActivityResult answers and clears them.
	 */
	private ValueCallback<Uri> uploadFile;  
    private ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Request code that marks the file chooser reply in onActivityResult.
     */
    private static final int OTHER_FILECHOOSER_RESULTCODE = 20000;
    
    /**
     * Created when first needed by openDialog and set back to null by closeDialog.
     */
    private ProgressDialog progressDialog = null;
    
    private ProgressBar progressBar;
    
    private TextView tv_no_use;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init wires the views and adapters before any request goes out, because the response
		// handlers use them.
		init();
		requestMessage = REQUEST_WEIJINWU_LIST_CODE;
		sendRequest();
	}

	private void init() {
		
		webview = (FableWebView) findViewById(R.id.webview);
		tv_no_use = (TextView) findViewById(R.id.tv_no_use);
		
		OtherBanjListView = (MyRefreshListView) findViewById(R.id.other_banjian_list);
		OtherBanjJmejListView = (MyRefreshListView) findViewById(R.id.other_banjian_jmej_list);
		weijwuBtn = (ViewGroup) findViewById(R.id.home_btn);
		jinmejiaBtn = (ViewGroup) findViewById(R.id.ejia_btn);
		testBtn = (ViewGroup) findViewById(R.id.test_btn);

		weijwuBtn.setOnClickListener(mTabClickListener);
		jinmejiaBtn.setOnClickListener(mTabClickListener);
		testBtn.setOnClickListener(mTabClickListener);

		// Selects the first tab through the click listener. progressBar is still null at this
		// point, which is why setSelected checks it.
		weijwuBtn.performClick();
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		OtherBanjListView.setRefreshListViewListener(this);
		OtherBanjListView.setAdapter(mAdapter);
		// Both pull gestures start off. A response handler turns load-more on only when a full
		// page arrives.
		OtherBanjListView.setPullRefreshEnable(false);
		OtherBanjListView.setPullLoadEnable(false);

		OtherBanjListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(OtherBanjianActivity.this, WebPageActivity.class);
						// The row's ViewHolder carries the strings cached by mAdapter.getView, so
						// the query uses exactly what the row was last bound to.
						ViewHolder holder = (ViewHolder) view.getTag(); 
						// Each value is percent-encoded with Uri.encode, so a title such as "A
						// B&C" is sent as A%20B%26C and cannot split the query string.
						String url="?blxx="+Uri.encode(holder.titles)+"&blrq="+Uri.encode(holder.data)+"&bljd="+Uri.encode(holder.processs)+"&bhyy="+Uri.encode(holder.failreson)+"&ywbm="+Uri.encode(holder.department);
						// This local mUrl hides the field of the same name; only the intent extra
						// receives it.
						String mUrl = UrlList.getBaseURL()+"/SplitPhone/qtbjXz.html"+url;
						System.out.println(mUrl);
						i.putExtra("url", mUrl);
						startActivity(i);
					}
				});
		OtherBanjJmejListView.setRefreshListViewListener(this);
		OtherBanjJmejListView.setAdapter(jmejmAdapter);
		OtherBanjJmejListView.setPullRefreshEnable(false);
		OtherBanjJmejListView.setPullLoadEnable(false);

		OtherBanjJmejListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(OtherBanjianActivity.this, WebPageActivity.class);
				ViewHolderJmej holder = (ViewHolderJmej) view.getTag();
				// Same scheme as the first list, but it starts with the row's id and adds the
				// number, submit date, state and group name cached in ViewHolderJmej.
				String url="?bjid="+Uri.encode(holder.fid)+"&blbt="+Uri.encode(holder.titles)+"&bjbh="+Uri.encode(holder.num)+"&tjsj="+Uri.encode(holder.data)+"&bjzt="+Uri.encode(holder.state)+"&sljg="+Uri.encode(holder.department);
				String mUrl = UrlList.getBaseURL()+"/SplitPhone/qtbjGa.html"+url;
				System.out.println(mUrl);
				i.putExtra("url", mUrl);
				startActivity(i);
			}
		});
	}

	/**
	 * Maps each tab button's id to the index setSelected expects: 0, 1 or 2.
	 */
	private View.OnClickListener mTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_btn:
				setSelected(0);
				break;
			case R.id.ejia_btn:
				setSelected(1);
				break;
			case R.id.test_btn:
				setSelected(2);
				break;
			}
		}
	};

	/**
	 * Restyles all three tabs and shows the content of the chosen one. Each tab ViewGroup must
	 * hold a TextView at child 0 and an indicator view at child 1, because both are cast or
	 * toggled by index. Indices other than 0, 1 and 2 change nothing.
	 */
	public void setSelected(int whcih) {
		switch (whcih) {
		// For the chosen tab the text turns blue, the background white and the indicator visible;
		// the other tabs get selector text and a gray background. Only the first list stays
		// visible.
		case 0:
			iswjw = true;
			((TextView) weijwuBtn.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.bule));
			((TextView) jinmejiaBtn.getChildAt(0))
					.setTextColor(getResources().getColorStateList(
							R.drawable.red_text_selector));
			((TextView) testBtn.getChildAt(0)).setTextColor(getResources()
				.getColorStateList(R.drawable.red_text_selector));

			weijwuBtn.setBackgroundColor(Color.WHITE);
			jinmejiaBtn.setBackgroundColor(getResources().getColor(
					R.color.gray_bule));
			testBtn.setBackgroundColor(getResources().getColor(
					R.color.gray_bule));

			weijwuBtn.getChildAt(1).setVisibility(View.VISIBLE);
			jinmejiaBtn.getChildAt(1).setVisibility(View.GONE);
			testBtn.getChildAt(1).setVisibility(View.GONE);
			
			OtherBanjListView.setVisibility(View.VISIBLE);
			OtherBanjJmejListView.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			tv_no_use.setVisibility(View.GONE);
			
			// Null during the first call from init, which runs before progressBar is looked up.
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			break;
		case 1:
			iswjw = false;
			((TextView) jinmejiaBtn.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.bule));
			((TextView) weijwuBtn.getChildAt(0))
					.setTextColor(getResources().getColorStateList(
							R.drawable.red_text_selector));
			((TextView) testBtn.getChildAt(0))
			.setTextColor(getResources().getColorStateList(
					R.drawable.red_text_selector));

			jinmejiaBtn.setBackgroundColor(Color.WHITE);
			weijwuBtn.setBackgroundColor(getResources()
					.getColor(R.color.gray_bule));
			testBtn.setBackgroundColor(getResources()
					.getColor(R.color.gray_bule));

			jinmejiaBtn.getChildAt(1).setVisibility(View.VISIBLE);
			weijwuBtn.getChildAt(1).setVisibility(View.GONE);
			testBtn.getChildAt(1).setVisibility(View.GONE);
			
			OtherBanjListView.setVisibility(View.GONE);
			OtherBanjJmejListView.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			tv_no_use.setVisibility(View.GONE);
			
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			break;
		// The third tab leaves iswjw unchanged and hides both lists.
		case 2:
			((TextView) testBtn.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.bule));
			((TextView) weijwuBtn.getChildAt(0))
					.setTextColor(getResources().getColorStateList(
							R.drawable.red_text_selector));
			((TextView) jinmejiaBtn.getChildAt(0))
			.setTextColor(getResources().getColorStateList(
					R.drawable.red_text_selector));

			testBtn.setBackgroundColor(Color.WHITE);
			weijwuBtn.setBackgroundColor(getResources()
					.getColor(R.color.gray_bule));
			jinmejiaBtn.setBackgroundColor(getResources()
					.getColor(R.color.gray_bule));

			testBtn.getChildAt(1).setVisibility(View.VISIBLE);
			weijwuBtn.getChildAt(1).setVisibility(View.GONE);
			jinmejiaBtn.getChildAt(1).setVisibility(View.GONE);
			
			OtherBanjListView.setVisibility(View.GONE);
			OtherBanjJmejListView.setVisibility(View.GONE);
			
			Log.d("OtherBanjianActivity", "mUrl:" + UrlList.getOurBaseURL() + "/ntfww/ntzw/dblist_app.html");
			// The web page is shown only when the stored issuccess setting is the string true. Any
			// other value, or a missing one read as false, shows tv_no_use instead.
			if (getApp().getConfSettingSP().getString("issuccess", "false").equals("true")) {
				tv_no_use.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				
				mUrl = UrlList.getOurBaseURL() + "/ntfww/ntzw/dblist_app.html" + "?loginname=" + getApp().getmUseraccount() ;
				
				// Each visit to this tab reloads the page and installs new clients, so the page
				// starts again from its list view.
				webview.loadUrl(UrlList.getOurBaseURL() + "/ntfww/ntzw/dblist_app.html" + "?loginname=" + getApp().getmUseraccount());
				webview.setWebViewClient(new WebViewClient(){

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url != "") {
							view.loadUrl(url);//在当前webview加载,不调用系统
							System.out.println("url:" + url);
						}
						return true;
					}
					
				});
				
				// The activity itself is passed here. It implements OpenFileChooserCallBack, so
				// the page's file inputs reach openFileChooserCallBack or showFileChooserCallBack.
				webview.setWebChromeClient(new ReWebChomeClient(this){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
					
								 	// At 100 the bar hides. Below that it is shown if hidden and
								 	// set to the value, so a progress of 40 shows a bar at 40.
								 	if (newProgress == 100) {
				                        // 网页加载完成
				    					progressBar.setVisibility(View.GONE);
				                    } else {
				                        // 加载中
				                    	if (View.GONE == progressBar.getVisibility()) {
											
				                    		progressBar.setVisibility(View.VISIBLE);
										}
				                    	progressBar.setProgress(newProgress);
				                    }
				              }
					});
				
			} else {
				webview.setVisibility(View.GONE);
				tv_no_use.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Provides the layout whose views init looks up by id.
	 */
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_other_banjian, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		middleTextView.setText("其它办件");
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrFinish();
			}
		});
	}

	/**
	 * Adapter over otherbanjList. getView reuses a row's ViewHolder and rebinds the row only when
	 * the item's values differ from the cached ones.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(OtherBanjianActivity.this).inflate(
						R.layout.weijwu_list_item, null);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.process = (TextView) view.findViewById(R.id.tv_process);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// A recycled row is rebound only when any of its cached fields differs from this item.
			// The cached strings are what the item click reads, so they must be updated together
			// with the visible text.
			WeijwListTwoBean item = otherbanjList.get(position);
			if (!TextUtils.equals(item.getTitle(), holder.titles) || !TextUtils.equals(item.getProcess(), holder.processs)
					|| !TextUtils.equals(item.getDate(), holder.data) || !TextUtils.equals(item.getDepartment(), holder.department)
					|| !TextUtils.equals(item.getFail(), holder.failreson)) {
				holder.title.setText(otherbanjList.get(position).getTitle());
				
				// Process code 0, 1 or 2 picks a status label. Any other code leaves the TextView
				// as it was, which on a recycled row is the previous item's label.
				if(otherbanjList.get(position).getProcess().equals("0")){
					holder.process.setText("处理中");
				}else if(otherbanjList.get(position).getProcess().equals("1")){
					holder.process.setText("已办结");
				}else if(otherbanjList.get(position).getProcess().equals("2")){
					holder.process.setText("已退回");
				}
				holder.titles = otherbanjList.get(position).getTitle();
				holder.processs = otherbanjList.get(position).getProcess();
				holder.data = otherbanjList.get(position).getDate();
				holder.department = otherbanjList.get(position).getDepartment();
				holder.failreson = otherbanjList.get(position).getFail();
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return otherbanjList.get(position);
		}

		@Override
		public int getCount() {
			return otherbanjList.size();
		}
	};

	/**
	 * Row cache for the first list: two views, plus the item strings that getView compares against
	 * and that the item click puts in the detail URL.
	 */
	class ViewHolder {
		TextView title;
		TextView process;
		String titles;
		String processs;
		String data;
		String department;
		String failreson;
	}
	
	/**
	 * Adapter over JmejList. Unlike mAdapter, it rebinds a recycled row only when the item id
	 * differs from the cached fid.
	 */
	private BaseAdapter jmejmAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolderJmej holder = null;
			if (view == null) {
				holder = new ViewHolderJmej();
				view = LayoutInflater.from(OtherBanjianActivity.this).inflate(
						R.layout.jmej_list_item, null);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.process = (TextView) view.findViewById(R.id.tv_process);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolderJmej) view.getTag();
			}

			// A new holder has fid null, so its first bind runs as long as getId returns a value.
			// A row reused for an item with the same id keeps its old text, even if the title or
			// state changed.
			if (!JmejList.get(position).getId().equals(holder.fid)) {
				holder.title.setText(JmejList.get(position).getTitle());
				holder.process.setText(JmejList.get(position).getState());
				holder.fid = JmejList.get(position).getId();
				holder.titles = JmejList.get(position).getTitle();
				holder.num = JmejList.get(position).getSysid();
				holder.data = JmejList.get(position).getSubmitdate();
				holder.state = JmejList.get(position).getState();
				holder.department = JmejList.get(position).getGroupname();
			}
			return view;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return JmejList.get(position);
		}

		@Override
		public int getCount() {
			return JmejList.size();
		}
	};


	/**
	 * Row cache for the second list. fid holds the id that getView compares and that the click
	 * sends as the first query value.
	 */
	class ViewHolderJmej {
		TextView title;
		TextView process;
		String fid;
		String titles;
		String num;
		String data;
		String state;
		String department;
	}
	

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onBackPressed()
	{
		backOrFinish();
	}
	/**
	 * Stops any page load, then steps back in the web history unless there is none or judgeUrl
	 * matches the current page against the list page address; otherwise the activity finishes. The
	 * history is checked on every tab, even while the WebView is hidden, and with a null webview
	 * nothing happens.
	 */
	private void backOrFinish(){
		if(webview != null)
		{
			webview.stopLoading();
			if(webview.canGoBack() && (!webview.judgeUrl(webview.getUrl(), UrlList.getOurBaseURL() + "/ntfww/ntzw/dblist_app.html"))){
				mHasError = false;
				webview.goBack();
			}else{
				finish();
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (iswjw) {
			requestMessage = REQUEST_WEIJINWU_MORE_LIST_CODE;
			sendRequest();
		} else {
			requestMessage = REQUEST_JINGMEJIA_MORE_CODE;
			sendRequest();
		}
	}

	/**
	 * Fetches the next page of the second list with the same type, count and username as the
	 * initial load; for example, jmejPageNum 1 becomes 2, and page 2 of 10 rows is requested.
	 */
	private void queryjmejmoredatarequest() {
		jmejPageNum++;
		Processor proc = new Processor(getApp().getSSID());
		QueryJmejListRequest request = new QueryJmejListRequest();
		request.setType("jmyj");
		request.setPage(Integer.toString(jmejPageNum));
		request.setCount(Integer.toString(pageCount));
		request.setUsername("test");
		QueryJmejListResponse response = proc.queryjmej(request);
		// Runs once per returned row, so a 10-row reply logs the same count and list 10 times. A
		// null response or list logs nothing.
		for (int i = 0; response != null && response.getTransactlist() != null && i < response.getTransactlist().size(); i++) {
			BaseApplication.LOGV("Chen",
					"Jmej加载更多列表条数=======" + response.getTransactlist().size());
			BaseApplication.LOGV("Chen",
					"Jmej加载更多=======" + response.getTransactlist());
		}
		receiveResponse(new Result("00000000", response != null ? response.getResult() : null), response);
	}

	/**
	 * Same as the second list's load-more but for the first list: type wjw, pageNum, and rows read
	 * from getBody().getDataloop().
	 */
	private void querywjwmoredatarequest() {
		pageNum++;
		Processor proc = new Processor(getApp().getSSID());
		QueryWeijwListRequest request = new QueryWeijwListRequest();
		request.setType("wjw");
		request.setPage(Integer.toString(pageNum));
		request.setCount(Integer.toString(pageCount));
		request.setUsername("test");
		QueryWeijwListResponse response = proc.querywjw(request);
		for (int i = 0; response != null && response.getBody() != null && i < response.getBody().getDataloop().size(); i++) {
			BaseApplication.LOGV("Chen",
					"微警务加载更多列表条数=======" + response.getBody().getDataloop().size());
			BaseApplication.LOGV("Chen",
					"微警务加载更多=======" + response.getBody().getDataloop());
		}
		receiveResponse(new Result("00000000", response != null ? response.getError() : null), response);
	}

	@Override
	protected void postRequest() throws Throwable {
		switch (requestMessage) {
		case REQUEST_WEIJINWU_LIST_CODE:
			querywjwdatarequest();
			break;
		case REQUEST_JINGMEJIA_CODE:
			queryjmejdatarequest();
			break;
		case REQUEST_WEIJINWU_MORE_LIST_CODE:
			querywjwmoredatarequest();
			break;
		case REQUEST_JINGMEJIA_MORE_CODE:
			queryjmejmoredatarequest();
			break;
		}
	}

	/**
	 * Initial load of the second list. It is sent from the first list's initial handler, not from
	 * onCreate.
	 */
	private void queryjmejdatarequest() {
		Processor proc = new Processor(getApp().getSSID());
		QueryJmejListRequest request = new QueryJmejListRequest();
		request.setType("jmyj");
		request.setPage(Integer.toString(pageNum));
		request.setCount(Integer.toString(pageCount));
		request.setUsername("test");
		QueryJmejListResponse response = proc.queryjmej(request);
		for (int i = 0; response != null && response.getTransactlist() != null && i < response.getTransactlist().size(); i++) {
			BaseApplication.LOGV("Chen", "Jmej列表条数=======" + response.getTransactlist().size());
			BaseApplication.LOGV("Chen", "Jmej=======" + response.getTransactlist());
		}
		receiveResponse(new Result("00000000", response != null ? response.getResult() : null), response);
	}

	/**
	 * Initial load of the first list, started from onCreate.
	 */
	private void querywjwdatarequest() {
		Processor proc = new Processor(getApp().getSSID());
		QueryWeijwListRequest request = new QueryWeijwListRequest();
		request.setType("wjw");
		request.setPage(Integer.toString(pageNum));
		request.setCount(Integer.toString(pageCount));
		request.setUsername("test");
		QueryWeijwListResponse response = proc.querywjw(request);
		for (int i = 0; response != null && response.getBody() != null && i < response.getBody().getDataloop().size(); i++) {
			BaseApplication.LOGV("Chen","微警务列表条数=======" + response.getBody().getDataloop().size());
			BaseApplication.LOGV("Chen", "微警务=======" + response.getBody().getDataloop());
		}
		receiveResponse(new Result("00000000", response != null ? response.getError() : null), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// Null content reaches the handlers too; each one has its own null branch.
		if (requestMessage == REQUEST_WEIJINWU_LIST_CODE) {
			querywjwdataresponse(content);
		} else if (requestMessage == REQUEST_JINGMEJIA_CODE) {
			queryjmejdataresponse(content);
		}else if(requestMessage == REQUEST_WEIJINWU_MORE_LIST_CODE){
			querywjwmoredataresponse(content);
		}else if(requestMessage == REQUEST_JINGMEJIA_MORE_CODE){
			queryjmejmoredataresponse(content);
		}

	}

	@Override
	protected void onPostRequestError(Throwable throwable) {
		super.onPostRequestError(throwable);
		// A failed load-more gives its page number back and closes the footer.
		if (requestMessage == REQUEST_WEIJINWU_MORE_LIST_CODE) {
			pageNum--;
			OtherBanjListView.stopLoadMore();
		} else if (requestMessage == REQUEST_JINGMEJIA_MORE_CODE) {
			jmejPageNum--;
			OtherBanjJmejListView.stopLoadMore();
		}
	}

	/**
	 * Appends the next page of the second list. A null reply shows a network error toast, and an
	 * empty or missing list shows the no-more toast and turns load-more off. In every case the
	 * footer is closed at the end.
	 */
	private void queryjmejmoredataresponse(Object content) {
		QueryJmejListResponse result = (QueryJmejListResponse) content;
		if (result == null) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			if (result.getTransactlist() != null) {
				if (result.getTransactlist().size() == 0) {
					Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
					OtherBanjJmejListView.setPullLoadEnable(false);
				} else {
					// A full page of 10 rows keeps load-more on, and a shorter page turns it off.
					if (result.getTransactlist().size() == pageCount) {
						OtherBanjJmejListView.setPullLoadEnable(true);
					} else {
						OtherBanjJmejListView.setPullLoadEnable(false);
					}
					JmejList.addAll(result.getTransactlist());
					jmejmAdapter.notifyDataSetChanged();
					OtherBanjJmejListView.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				OtherBanjJmejListView.setPullLoadEnable(false);
			}
		}
		OtherBanjJmejListView.stopLoadMore();
	}

	/**
	 * Same steps for the first list, with rows from getBody().getDataloop(). For example, a reply
	 * of 7 rows is appended and turns load-more off, while 10 rows keep it on.
	 */
	private void querywjwmoredataresponse(Object content) {
		QueryWeijwListResponse result = (QueryWeijwListResponse) content;
		if (result == null) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			if (result.getBody() != null) {
				if (result.getBody().getDataloop().size() == 0) {
					Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
					OtherBanjListView.setPullLoadEnable(false);
				} else {
					if (result.getBody().getDataloop().size() == pageCount) {
						OtherBanjListView.setPullLoadEnable(true);
					} else {
						OtherBanjListView.setPullLoadEnable(false);
					}
					otherbanjList.addAll(result.getBody().getDataloop());
					mAdapter.notifyDataSetChanged();
					OtherBanjListView.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				OtherBanjListView.setPullLoadEnable(false);
			}
		}
		OtherBanjListView.stopLoadMore();
	}

	/**
	 * Replaces the second list with its first page. The list is cleared first, so a null or empty
	 * reply leaves it empty and hidden. A full page of 10 turns load-more on, and a shorter page
	 * leaves it off as init set it. The adapter is notified and the view scrolled to the top in
	 * every case.
	 */
	private void queryjmejdataresponse(Object content) {
		QueryJmejListResponse result = (QueryJmejListResponse) content;
		JmejList.clear();
		if (result == null) {
			OtherBanjJmejListView.setVisibility(View.GONE);
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			if (result.getTransactlist() != null) {
				if (result.getTransactlist().size() == 0) {
					OtherBanjJmejListView.setVisibility(View.GONE);
					OtherBanjJmejListView.setPullLoadEnable(false);
				} else {
					if (result.getTransactlist().size() == pageCount) {
						OtherBanjJmejListView.setPullLoadEnable(true);
					}
					JmejList.addAll(result.getTransactlist());
					OtherBanjJmejListView.setVisibility(View.VISIBLE);
				}
			} else {
				OtherBanjJmejListView.setVisibility(View.GONE);
				OtherBanjJmejListView.setPullLoadEnable(false);
			}
		}
		jmejmAdapter.notifyDataSetChanged();
		OtherBanjJmejListView.setSelection(0);
	}

	/**
	 * Same replacement for the first list. Afterwards it sets requestMessage to the second list's
	 * code and sends, so the second list loads only after this reply has been handled, whatever
	 * its outcome.
	 */
	private void querywjwdataresponse(Object content) {
		QueryWeijwListResponse result = (QueryWeijwListResponse) content;
		otherbanjList.clear();
		if (result == null) {
			OtherBanjListView.setVisibility(View.GONE);
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			if (result.getBody() != null) {
				if (result.getBody().getDataloop().size() == 0) {
					OtherBanjListView.setVisibility(View.GONE);
					OtherBanjListView.setPullLoadEnable(false);
				} else {
					if (result.getBody().getDataloop().size() == pageCount) {
						OtherBanjListView.setPullLoadEnable(true);
					}
					otherbanjList.addAll(result.getBody().getDataloop());
					OtherBanjListView.setVisibility(View.VISIBLE);
				}
			} else {
				OtherBanjListView.setVisibility(View.GONE);
				OtherBanjListView.setPullLoadEnable(false);
			}
		}
		mAdapter.notifyDataSetChanged();
		OtherBanjListView.setSelection(0);
		requestMessage = REQUEST_JINGMEJIA_CODE;
		sendRequest();
	}

	/**
	 * Stores the single-Uri callback and opens the chooser; onActivityResult answers it.
	 */
	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		uploadFile = uploadMsg;
		openFile();	
	}

	@Override
	public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
		uploadFileAboveL = filePathCallback;
		openFile();
	}
	
	/**
	 * Asks a system chooser for any openable content of any MIME type. The request is tagged with
	 * OTHER_FILECHOOSER_RESULTCODE so onActivityResult can recognise the reply.
	 */
	public void openFile() {  
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
        i.addCategory(Intent.CATEGORY_OPENABLE);  
        i.setType("*/*");  
        startActivityForResult(Intent.createChooser(i,"File Chooser"), OTHER_FILECHOOSER_RESULTCODE);  
    }
	
    @TargetApi(16)
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        Uri result = null;  
        if (requestCode == OTHER_FILECHOOSER_RESULTCODE) {  
            if (resultCode == RESULT_OK) {  
                try{  
                    if (null == uploadFile && null == uploadFileAboveL) {  
                     return;  
                    }  
                    if (data != null && resultCode == RESULT_OK) {  
                        result = data.getData();  
                    }  
                    if(null == uploadFile && null == uploadFileAboveL) {  
                        return;  
                    }  
                    // The single-Uri form gets data.getData(). If data is null this call throws,
                    // the catch prints the stack trace, and the callback stays set.
                    if(null != uploadFile) {  
                        result = data.getData();  
                        uploadFile.onReceiveValue(result);  
                        uploadFile = null;  
                    }  
                    if(null != uploadFileAboveL) {  
                        Uri[] results = null;  
                        if (resultCode == RESULT_OK && null != data) {  
                            String dataString = data.getDataString();  
                            ClipData clipData = data.getClipData();  
                            // With a multiple selection in ClipData, each item's Uri is collected;
                            // three picked files give an array of three.
                            if (clipData != null) {  
                                results = new Uri[clipData.getItemCount()];  
                                for (int i = 0; i < clipData.getItemCount(); i++) {  
                                    ClipData.Item item = clipData.getItemAt(i);  
                                    results[i] = item.getUri();  
                                }  
                            }  
                            // A non-null data string replaces any ClipData array with a
                            // one-element array holding that Uri.
                            if (dataString != null){
                                results = new Uri[] { Uri.parse(dataString) };  
                            }
                        }  
                        // results stays null when neither source is present, and the callback then
                        // receives null.
                        uploadFileAboveL.onReceiveValue(results);  
                        uploadFileAboveL = null;  
                    }  
                }catch (Exception e){  
                    e.printStackTrace();  
                }     
            } else{  
                if (null != uploadFile) {  
                    uploadFile.onReceiveValue(null);  
                    uploadFile = null;  
                }else if (null != uploadFileAboveL) {  
                    uploadFileAboveL.onReceiveValue(new Uri[]{});  
                    uploadFileAboveL = null;  
                }    
            }  
        }  
    }  
    
    /**
     * Reuses an existing dialog or creates one, and shows it as a horizontal bar with a
     * downloading message.
     */
    public void openDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(
					OtherBanjianActivity.this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("下载中。。。");
		progressDialog.show();
	}
	
	/**
	 * Sets the total first and then the current value, for example 30 of 120. Without a dialog the
	 * call is ignored.
	 */
	public void setDialogProgress(int current, int total) {
		if (progressDialog != null) {
			progressDialog.setMax(total);
			progressDialog.setProgress(current);
		}
	}
	
	/**
	 * Dismisses and drops the dialog, so the next openDialog creates a new one.
	 */
	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
        
}
