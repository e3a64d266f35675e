/*
 * Base fragment that runs one network request at a time off the main thread and brings its outcome
 * back through a Handler. sendRequest queues MSG_NET_REQUEST plus a delayed MSG_NET_TIMEOUT. The
 * handler then shows the progress and submits postRequest to the application's thread pool.
 * receiveResponse wraps a result into MSG_NET_RESPONSE, and the handler sends it on to
 * onReceiveResponse or onErrorResponse depending on the result code. The mNetRequesting flag is
 * written only by showProgress, and it decides whether a response is still accepted. A second
 * path, getServerResponse, probes a page URL over HTTP before loading it into a web view, and
 * swaps in an error view when the probe fails.
 */
package com.elvavel.nantongehome;

import static com.elvavel.nantongehome.BaseApplication.LOGI;
import static com.elvavel.nantongehome.BaseApplication.LOGV;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.Result;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Future;

public class JsonWorkFragment extends Fragment implements View.OnClickListener{
    
    /**
     * Taken from the progress dialog in onCreate and returned by getProgressDailogHandler, so it
     * is null until onCreate has run.
     */
    private Handler mHandler;
    
    /**
     * Message codes handled by mBaseHandler; MSG_NET_RESPONSE and MSG_NET_TIMEOUT are also the
     * keys passed to removeMessages to drop pending messages.
     */
    protected static final int MSG_NET_REQUEST = 1;

	protected static final int MSG_NET_RESPONSE = 2;
	
	protected static final int MSG_NET_TIMEOUT = 16;
	
	protected static final int MSG_NET_ERROR = 17;
	
	protected static final int MSG_NET_CANCEL = 18;
	
	/**
	 * In milliseconds: 60 * 1000 = 60000, so MSG_NET_TIMEOUT fires one minute after sendRequest
	 * unless a response or cancel removes it first.
	 */
	public static final int TIMEOUT_REQUEST = 60 * 1000; // 请求超时时间
    
	protected boolean mNeedFinish = false;
	
	/**
	 * True while a request is considered running; written only inside showProgress's UI-thread
	 * runnable, and read by receiveResponse to decide whether a response is still wanted.
	 */
	private boolean mNetRequesting;
	
	/**
	 * Set when the page probe in getServerResponse fails or returns a code other than 200, and
	 * reset at the start of each completed probe's UI step.
	 */
	protected boolean mHasError = false;
	
	/**
	 * When false, showProgress(true) still marks the request as running but never opens the
	 * dialog.
	 */
	protected boolean mNeedShowProgressDialog = true;
	
	/** 进度条 */
	protected SimplePorgressDialog mProgressDialg;
	
	/** 网络错误时重新加载webview布局 */
    protected View mWebErrorView;
     
    /** 真实webview的布局 */
    protected View mWebPageViewLayout;
	
    private String mSearchParam = null;
    public void setSearchParam(String param){
        mSearchParam = param;
    }
    
    public String getSearchParam(){
        return mSearchParam;
    }
    protected Handler getProgressDailogHandler() {
        return mHandler;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog needs the activity, so it is built here. Being cancelable lets Back dismiss
        // it and run the cancel listener below, while outside touches do not.
        mProgressDialg = new SimplePorgressDialog(getActivity());
        mProgressDialg.setCancelable(true);
        mProgressDialg.setCanceledOnTouchOutside(false);
        mProgressDialg.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface arg0) {
                // Order matters: queued response and timeout messages are dropped first.
                // cancelProgress() then hides the progress, so a late response is dropped too.
                cancelRequest();
                cancelProgress();
            }
        });
        // The dialog's own handler is kept apart from mBaseHandler, which drives the request
        // messages.
        mHandler = mProgressDialg.getHandler();
    }
    
    /**
     * Returns null when the fragment is detached; callers here then skip starting any work.
     */
    protected BaseApplication getApp() {
        LOGI("NANTONGEHOME", "getActivity() : " + getActivity());
        if (getActivity() != null) {
            LOGI("NANTONGEHOME", "BaseApplication() : " + (BaseApplication) getActivity().getApplication());
            return (BaseApplication) getActivity().getApplication();
        }
        return null;
    }
    
    /**
     * Hook called after timeout handling has dropped queued responses and hidden the progress;
     * empty by default.
     */
    protected void onConnectTimeout(){
        
    }
    
    /**
     * 发起请求
     */
    protected void sendRequest() {
		
        // The request is started through mBaseHandler rather than directly, so showing the
        // progress and submitting to the pool happen on the handler's thread, in message order.
        Message msg = new Message();
        msg.what=MSG_NET_REQUEST;
		mBaseHandler.sendMessage(msg);
		LOGI("NANTONGEHOME", "sendRequest");

        // 超时处理
		 mBaseHandler.sendEmptyMessageDelayed(MSG_NET_TIMEOUT, TIMEOUT_REQUEST);
	}
    
    /**
     * Runs on a pool thread; anything it throws is reported through onPostRequestError on the
     * handler's thread, and the progress is then hidden.
     */
    protected void postRequest() throws Throwable{
        
    }
    
    protected void onPostRequestError(Throwable who){
        // A failed request produces no response, so the pending timeout is dropped here.
        mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
        String throwString = who.toString();
        LOGI("NANTONGEHOME", "onPostRequestError : " + throwString);
        // The toast is skipped when detached, since it needs a context.
        if(getActivity() != null) {
            Toast.makeText(getActivity(), R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * May be called from any thread because it only sends a message. A response that arrives after
     * a timeout, a cancel or an earlier response has cleared mNetRequesting is discarded.
     */
    protected void receiveResponse(Result result, Object content) {
    	
    	// 如果正在请求数据，那么需要返回数据
    	if (mNetRequesting) {
    		Message message = new Message();
    		message.what = MSG_NET_RESPONSE;// 封装为一个类，里面含有result和content
    		message.obj = new MyResponse(result, content);
    		mBaseHandler.sendMessage(message);	
    	}
    	
    }
    
    /**
     * 具体的接口子类去实现, 会收到这个返回数据
     * @param content
     */
    protected void onReceiveResponse(Object content){
        
    }
    
    /**
     * handle error msg
     * @param result
     */
    protected void onErrorResponse(Result result) {
        // A null result shows the generic network toast, and code "00000001" shows a fixed system
        // toast. Any other code shows the server's msg, falling back to the generic toast when msg
        // is null or blank. For example, code "00000002" with msg "busy" shows "busy".
        if(result == null){
            
            Toast.makeText(getActivity(), R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
        }else if("00000001".equals(result.getCode())) {
            
            Toast.makeText(getActivity(), R.string.toast_system_error_response, Toast.LENGTH_SHORT).show();
        }else{
            String error = String.format("Error response result value=%s;msg=%s",
                    result.getCode(), result.getMsg());
            LOGI("NANTONGEHOME", "onErrorResponse : " + error);
            String errorMessage = result.getMsg();
            if(errorMessage == null || errorMessage.trim().equals("")){
                Toast.makeText(getActivity(), R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();;
            }
            
        }
        
    }
    
    // inner class
    private static final class MyResponse{
    	/**
    	 * Pairs the Result with the content so both travel in a single Message.obj.
    	 */
    	Result result;
    	Object content;
    	
    	public MyResponse(Result result,  Object content){
    		this.result = result;
    		this.content = content;
    	}
    }
    /**
     * 取消请求
     */
    protected void cancelRequest() {
        
        // This does not interrupt a task already running. MSG_NET_CANCEL only keeps a queued
        // task from starting.
        mBaseHandler.removeMessages(MSG_NET_RESPONSE);
        mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
        mBaseHandler.sendEmptyMessage(MSG_NET_CANCEL);
       
    }
    
    @Override
    public void onDestroy() {
        // Runs before the superclass teardown, while getActivity() is still available for the
        // runOnUiThread call in showProgress.
        cancelRequest();
        showProgress(false);
        super.onDestroy();
    }
    
    // 子线程与handler 关联
	protected Handler mBaseHandler = new Handler() {
	    
	    // Future of the most recently submitted postRequest task; each new request overwrites it,
	    // so MSG_NET_CANCEL reaches only the latest one.
	    private Future<?> mTask;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_NET_REQUEST: {
				showProgress(true);
		        final BaseApplication app = getApp();
	            // app is null only when getActivity() is null, and then showProgress above did
	            // nothing either, so no dialog is left open.
	            if (app == null) {
                    LOGV("JsonWorkFragment", "app is null !");
	                return;
	            }
	            mTask = app.getThreadPool().submit(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                        postRequest();
	                    } catch (final Throwable t) {
	                        // The error is handed back with post, so onPostRequestError and its
	                        // Toast run on the handler's thread rather than the pool thread.
	                        mBaseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onPostRequestError(t);
                                    showProgress(false);
                                }
                            });
	                    }
	                }
	            });
				break;
			}
			case MSG_NET_RESPONSE: {

				// 需要收到响应，取消超时
				mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
				
				showProgress(false);
				
				MyResponse resp = (MyResponse) msg.obj;
				LOGI("NANTONGEHOME","resp : " + resp);
				if(resp != null){
			        Result result = resp.result;
			        LOGI("NANTONGEHOME","result : " + result);
					// Only code "00000000" counts as success and passes content to
					// onReceiveResponse; a null result and every other code go to onErrorResponse.
					if(result == null) {
                        
                        onErrorResponse(result);
                    }else if("00000000".equals(result.getCode())) {
                        
                        LOGI("NANTONGEHOME", "onReceiveResponse ; result : " + result);
                        onReceiveResponse(resp.content);

                    } else {
                        
                        onErrorResponse(result);
                    }
				}

				break;
			}
			
			case MSG_NET_TIMEOUT: {
				// Responses already queued are dropped, and hiding the progress drops a later one.
				mBaseHandler.removeMessages(MSG_NET_RESPONSE);
				
				LOGV("NANTONGEHOME", "MSG_NET_TIMEOUT");
				showProgress(false);
				
				// 超时
				onConnectTimeout();
				
				break;
			}
			
			case MSG_NET_CANCEL: {
				// Null until the first request has been submitted.
				if (mTask != null) {
				    mTask.cancel(false);
				}
				
				break;
			}
			
			default:
				break;
			}
		}
	};
	
    /**
     * Callable from any thread: the state change and dialog calls are posted with runOnUiThread,
     * and nothing happens at all when the fragment is detached.
     */
    protected void showProgress(final boolean show) {
	    
	    
	    // Logs each frame of the current call stack, one line per frame, on every call.
	    Throwable t = new Throwable();
	    StackTraceElement[] ste = t.getStackTrace();
        for (StackTraceElement s : ste) {
            LOGI("marico","s : " + s);
        }
        
        try{
            FragmentActivity activity = getActivity();
            if(activity != null){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // mNetRequesting follows show even when mNeedShowProgressDialog keeps the
                        // dialog hidden, so responses are still accepted or dropped correctly.
                        mNetRequesting = show;
                        if (show) {
                            if(mNeedShowProgressDialog){
                                LOGI("marico","showProgress true");
                                if(mProgressDialg != null){
                                    // The isShowing checks keep repeated calls from showing or
                                    // hiding the dialog a second time.
                                    if(!mProgressDialg.isShowing()){
                                        mProgressDialg.showProgress(show);
                                   }
                                }
                            }
                        } else {
                            if(mProgressDialg != null){
                                if(mProgressDialg.isShowing()){
                                    mProgressDialg.showProgress(show);
                                }
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            // Exceptions thrown while posting, or while running the runnable inline when already
            // on the UI thread, are only printed and never reach the caller.
            e.printStackTrace();
        }

	}
	
	protected void cancelProgress(){
	    // Hides the progress the same way a finished response does; the log line is its only
	    // difference from showProgress(false).
	    showProgress(false);
	    LOGV("tao", "cancelProgress");
	    
	}
	
	
	
	/**
     * 用于返回网页的时候，提示用户是否重新加载
     * @param viewGone 出错时需要隐藏的view
     * @param errorView 加载错误时显示的view，含重新加载的图片
     * @param webView  webview
     * @param url    加载的网页
     */
    
    protected void getServerResponse(View viewGone, View errorView, final FableWebView webView , final String url) {
        showProgress(true);
        LOGV("JsonWorkFragment", "url = " + url);
        
        mWebPageViewLayout = viewGone;
        mWebErrorView = errorView;
        // errorView must contain a view with id base_web_error_tip_image, since tip is used
        // without a null check.
        ImageView tip = (ImageView)mWebErrorView.findViewById(R.id.base_web_error_tip_image);
        tip.setOnClickListener(this);
        
        final BaseApplication app = getApp();
        if (app == null) {
            LOGV("JsonWorkFragment", "app is null !");
            return;
        }
        
        // The probe runs on a pool thread because HttpURLConnection blocks; only the view changes
        // go back to the UI thread.
        app.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                URL urlConnect;
                try {
                    urlConnect = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
                    conn.setRequestMethod("POST");
                    // Sends the application's session id as the JSESSIONID cookie.
                    conn.setRequestProperty("Cookie", "JSESSIONID=" + app.getSSID());
                    // Allows 30 * 1000 = 30000 ms for connecting and the same for reading, so a
                    // silent server makes the probe end in an IOException after about a minute at
                    // most.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setDoOutput(true);
                    LOGV("JsonWorkFragment", "conn.getResponseCode() !");
                    final int responseCode;
                    try {
                        // getResponseCode sends the request and reads the status line; the finally
                        // block disconnects even when that throws.
                        responseCode = conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                    LOGI("marico", "======responseCode====== : " + responseCode);
                    
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHasError = false;
                            // Any non-200 code, such as 302 or 500, replaces the page layout with
                            // the error view. The URL is loaded into the web view in both cases.
                            if(responseCode != HttpURLConnection.HTTP_OK){
                                mHasError = true;
                                mWebPageViewLayout.setVisibility(View.GONE);
                                mWebErrorView.setVisibility(View.VISIBLE);
                                showProgress(false);
                            }
                            webView.loadUrl(url);
                        }
                    });
                } catch (MalformedURLException e) {
                    // The three catches act alike; MalformedURLException and ProtocolException are
                    // subclasses of IOException and are simply listed first.
                    e.printStackTrace();
                    loadErrorPage(webView, url);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    loadErrorPage(webView, url);
                } catch (IOException e) {
                    e.printStackTrace();
                    loadErrorPage(webView, url);
                }
            }
        });

    }
    
    /**
     * Applies the same UI steps as a non-200 probe, posted from the pool thread, and does nothing
     * when the fragment is detached.
     */
    private void loadErrorPage(final FableWebView webView, final String url){
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LOGI("marico", "======loadErrorPage======");
                mHasError = true;
                mWebPageViewLayout.setVisibility(View.GONE);
                mWebErrorView.setVisibility(View.VISIBLE);
                showProgress(false);
                webView.loadUrl(url);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Only the error view's tip image is handled, and it goes to onLoadError.
        switch (v.getId()) {
            case R.id.base_web_error_tip_image:
                LOGV("tao", "base_web_error_tip_image");
                onLoadError();
                break;
            default:
                break;
        }
    }
    
    /**
     * Hook for a tap on the error tip image; empty by default.
     */
    protected void onLoadError(){
        
    }
    
}
