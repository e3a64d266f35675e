/*
 * Runs a screen's network work on the application's thread pool and delivers results, timeouts and
 * cancellation back through one handler on the main thread. A subclass calls sendRequest, does its
 * blocking work in postRequest, and passes the outcome to receiveResponse, which leads to
 * onReceiveResponse or onErrorResponse. showProgress keeps the progress dialog and the
 * mNetRequesting flag in step. That flag decides whether late responses are delivered and whether
 * finish must cancel first. The class also probes a page's URL before a web view loads it, showing
 * a placeholder on failure, and it saves and restores app-wide login and server settings across
 * recreation.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Future;

public class JsonWork extends Activity implements View.OnClickListener {
  /**
   * 1000 * 60 ms, so a request with no response after 60 seconds gets MSG_NET_TIMEOUT.
   */
  public static final int TIMEOUT_REQUEST = 1000 * 60;
  protected static final int MSG_NET_REQUEST = 1;
  protected static final int MSG_NET_RESPONSE = 2;
  protected static final int MSG_NET_TIMEOUT = 16;
  protected static final int MSG_NET_ERROR = 17;
  protected static final int MSG_NET_CANCEL = 18;
  protected static final int MSG_NET_IDENTITY_RESPONSE = 36;


  protected boolean mNeedFinish = false;// 创建一个finish标志位，来决定退出的时候是否需要finish
  /**
   * Set true when the page probe or loadErrorPage fails, and reset to false by a probe that
   * answers HTTP 200.
   */
  protected boolean mHasError = false;
  /**
   * When false, showProgress(true) still marks a request as running but leaves the dialog hidden.
   */
  protected boolean mNeedShowProgressDialog = true;
  protected SimplePorgressDialog mProgressDialg;

  /**
   * Inflated and added only while null, so the first load failure creates it and later failures
   * reuse it.
   */
  protected View mWebErrorView;

  /**
   * Holds the last value passed to showProgress or showProgressCannotCancel; true means a request
   * is in flight.
   */
  private boolean mNetRequesting;

  private String mSearchParam=null;
  public void setSearchParam(String p){
    this.mSearchParam=p;
  }
  public String getSearchParam() {
    return mSearchParam;
  }

  /**
   * Built with the activity on the main thread, so every branch below runs there and may touch
   * views.
   */
  protected  Handler mBaseHandler = new Handler() {

    /** 线程池任务 */
    private Future<?> mTask;

    @Override
    public void handleMessage(Message msg) {
      // Any throwable from postRequest is posted back, so progress is hidden and
      // onPostRequestError runs on the main thread.
      if (msg.what == MSG_NET_REQUEST) {
        showProgress(true);
        mTask = getApp().getThreadPool().submit(new Runnable() {

          @Override
          public void run() {
            try {
              postRequest();
            } catch (final Throwable t) {
              mBaseHandler.post(new Runnable() {

                @Override
                public void run() {
                  showProgress(false);
                  onPostRequestError(t);
                }
              });
            }
          }
        });
      } else if (msg.what == MSG_NET_RESPONSE) {
        // The response arrived first, so the pending timeout is dropped. A null MyResponse only
        // hides the progress.
        mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
        showProgress(false);
        MyResponse resp = (MyResponse) msg.obj;
        BaseApplication.LOGI("NANTONGEHOME", "resp : " + resp);
        if (resp != null) {
          Result result = resp.result;
          BaseApplication.LOGI("NANTONGEHOME", "result : " + result);
          if (result == null) {
            onErrorResponse(result);
          } else {
            // Only a result whose code equals this string passes content to onReceiveResponse. A
            // null result or any other code, such as "00000001", goes to onErrorResponse.
            if ("00000000".equals(result.getCode())) {
              BaseApplication.LOGI("NANTONGEHOME", "onReceiveResponse ; result : " + result);
              onReceiveResponse(resp.content);
            } else {
              onErrorResponse(result);
            }
          }
        }

      } else if (msg.what == MSG_NET_TIMEOUT) {
        // The timeout arrived first, so a queued response is dropped. showProgress(false) also
        // clears mNetRequesting, so receiveResponse ignores any later result.
        mBaseHandler.removeMessages(MSG_NET_RESPONSE);
        BaseApplication.LOGV("NANTONGEHOME", "MSG_NET_TIMEOUT");
        showProgress(false);
        onConnectTimeout();
      } else if (msg.what == MSG_NET_CANCEL) {
        // Only this screen's request is cancelled; other work in the shared pool goes on.
        if (mTask != null) {
          mTask.cancel(false);
        }
        // On the main thread showProgress runs its body at once, so mNetRequesting is already
        // false when finish is called, and finish reaches super.finish instead of cancelling
        // again.
        showProgress(false);
        if (mNeedFinish) {
          finish();
        }
      }
    }

  };

  protected BaseApplication getApp() {
    return (BaseApplication) getApplication();
  }

  protected void onConnectTimeout() {
  }

  /**
   * Queues the start message and a timeout 60 s later. A response, a postRequest failure or
   * cancelRequest removes that timeout.
   */
  protected void sendRequest() {
    Message msg = new Message();
    msg.what = MSG_NET_REQUEST;
    mBaseHandler.sendMessage(msg);
    BaseApplication.LOGI("NANTONGEHOME", "sendRequest");
    mBaseHandler.sendEmptyMessageDelayed(MSG_NET_TIMEOUT, TIMEOUT_REQUEST);
  }

  /**
   * Runs on a pool thread; the subclass does its blocking call here and reports through
   * receiveResponse.
   */
  protected void postRequest() throws Throwable {};

  /**
   * Removes the pending timeout so onConnectTimeout does not also fire after the failure toast.
   */
  protected void onPostRequestError(Throwable t) {
    mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
    String s = t.toString();
    BaseApplication.LOGI("NANTONGEHOME", "onPostRequestError : " + s);

    Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();

  }

  /**
   * Only queues a message, so a pool thread can call it. After a cancel or a timeout
   * mNetRequesting is false and the result is dropped.
   */
  protected void receiveResponse(Result result, Object content) {
    if (mNetRequesting) {

      Message msg = new Message();
      msg.what = MSG_NET_RESPONSE;
      msg.obj = new MyResponse(result, content);
      mBaseHandler.sendMessage(msg);
    }
  }

  protected void onReceiveResponse(Object content) {
    // do nothing
  }

  /**
   * Chooses the toast text: the generic network error for null, the system-error string for
   * "00000001", otherwise the server's message, falling back to the generic error when that
   * message is null or blank.
   */
  protected void onErrorResponse(Result result) {
    Log.d("leiwenjie", "onErrorResponse result:" + result);
    if (result == null) {
      Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
    } else if ("00000001".equals(result.getCode())) {// 系统错误
      Toast.makeText(this, R.string.toast_system_error_response, Toast.LENGTH_SHORT).show();
    } else {
      
      String s = String.format("Error response result value=%s;msg=%s", result.getCode(), result.getMsg());
      BaseApplication.LOGI("NANTONGEHOME", "onErrorResponse : " + s);
      String errorMessage = result.getMsg();
      if (errorMessage == null || errorMessage.trim().equals("")) {
        Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Queued response and timeout messages are cleared first so neither runs after the cancel.
   */
  protected void cancelRequest() {
    mBaseHandler.removeMessages(MSG_NET_RESPONSE);
    mBaseHandler.removeMessages(MSG_NET_TIMEOUT);
    mBaseHandler.sendEmptyMessage(MSG_NET_CANCEL);
  }

  /**
   * While a request runs, finishing is deferred: mNeedFinish makes the cancel branch call finish
   * again once progress is hidden.
   */
  @Override
  public void finish() {
    mNeedFinish = true;
    if (mNetRequesting) {
      cancelRequest();
    } else {
      super.finish();
    }
  }

  /**
   * Setting mNetRequesting here gates receiveResponse and finish, even when
   * mNeedShowProgressDialog keeps the dialog hidden.
   */
  protected void showProgress(final boolean show) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        mProgressDialg.setCancelable(true);
        mNetRequesting = show;
        if (show) {
          if (mNeedShowProgressDialog) {
            BaseApplication.LOGI("marico", "showProgress true");
            if (mProgressDialg != null && !mProgressDialg.isShowing()) {
              mProgressDialg.showProgress(show);
            }
          }
        } else {
          if (mProgressDialg != null && mProgressDialg.isShowing()) {
            mProgressDialg.showProgress(show);
          }
        }
      }
    });
  }

  /**
   * Same as showProgress, but the dialog cannot be cancelled, so the back key cannot reach the
   * cancel listener set in onCreate.
   */
  protected void showProgressCannotCancel(final boolean show) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        mProgressDialg.setCancelable(false);
        mNetRequesting = show;
        if (show) {
          if (mNeedShowProgressDialog) {
            BaseApplication.LOGI("marico", "showProgress true");
            if (mProgressDialg != null && !mProgressDialg.isShowing()) {
              mProgressDialg.showProgress(show);
            }
          }
        } else {
          if (mProgressDialg != null && mProgressDialg.isShowing()) {
            mProgressDialg.showProgress(show);
          }
        }
      }
    });
  }

  /**
   * Carries a result and its payload together in Message.obj from receiveResponse to the response
   * branch.
   */
  static final private class MyResponse {
    Result result;
    Object content;

    public MyResponse(Result result, Object content) {
      this.result = result;
      this.content = content;
    }
  }

  private Handler mHandler;

  /**
   * The dialog's own handler, captured in onCreate; null before then.
   */
  protected Handler getProgressDailogHandler() {
    return mHandler;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("luzx", "onCreate:" + getClass().getSimpleName());

    // 当activity被系统回收后，重新恢复界面是用到
    getRestoreInformation(savedInstanceState);

    mProgressDialg = new SimplePorgressDialog(this);
    mProgressDialg.setCancelable(true);
    // Only the back key can cancel the dialog. Cancelling stops this screen's request.
    mProgressDialg.setCanceledOnTouchOutside(false);
    // After the request is cancelled, cancelProgress gives subclasses a hook to react.
    mProgressDialg.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface arg0) {
        cancelRequest();
        cancelProgress();
      }
    });

    mHandler = mProgressDialg.getHandler();
  }

  /**
   * Empty hook, called after the user cancels the dialog.
   */
  protected void cancelProgress() {
    BaseApplication.LOGV("tao", "cancelProgress");
  }

  /**
   * 获取服务器响应
   * 
   * @param url
   *          网页链接地址
   */
  protected void getServerResponse(final Activity activity, final FableWebView webView, final String url, final boolean isReload) {
    // Opens a POST connection only to read the status code. The web view then loads or reloads the
    // page whatever the code, and the probe decides only whether the placeholder appears.
    showProgress(true);
    BaseApplication.LOGV("JsonWork", "url = " + url);
    getApp().getThreadPool().submit(new Runnable() {

      @Override
      public void run() {

        try {
          URL urlConnect = new URL(url);
          HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
          conn.setRequestMethod("POST");
          Log.i("luzx", "JSESSIONID set");
          // Sends the application's session id as the JSESSIONID cookie so the probe uses the
          // logged-in session.
          conn.setRequestProperty("Cookie", "JSESSIONID=" + getApp().getSSID());
          // 30 * 1000 ms, so connecting and reading each give up after 30 seconds with an
          // IOException, which leads to loadErrorPage.
          conn.setConnectTimeout(30 * 1000);
          conn.setReadTimeout(30 * 1000);
          conn.setDoOutput(true);

          BaseApplication.LOGV("JsonWorkFragment", "conn.getResponseCode() !");

          final int responseCode;
          // Disconnecting in finally releases the connection even when reading the code throws.
          try {
            responseCode = conn.getResponseCode();
          } finally {
            conn.disconnect();
          }

          BaseApplication.LOGI("marico", "======responseCode====== : " + responseCode);

          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              mHasError = false;

              // Any code other than 200, such as 302 or 500, adds the placeholder and hides
              // progress. On 200, progress is left shown here.
              if (responseCode != HttpURLConnection.HTTP_OK) {
                mHasError = true;

                if (mWebErrorView == null) {
                  ViewGroup viewGroup = ((BaseNoBottomActivity) activity).getViewGroup();
                  // 显示加载失败的时候的占位图
                  mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
                  viewGroup.addView(mWebErrorView);
                  ImageView errorImage = (ImageView) mWebErrorView.findViewById(R.id.base_web_error_tip_image);
                  errorImage.setOnClickListener(JsonWork.this);
                }
                showProgress(false);
              }

              if (!isReload) {
                webView.loadUrl(url);
              } else {
                webView.reload();
              }
            }
          });

        } catch (MalformedURLException e) {
          e.printStackTrace();

          // Malformed URLs, protocol errors and I/O failures, timeouts included, all take the same
          // placeholder path as a non-200 code.
          loadErrorPage(activity, webView, url, isReload);
        } catch (ProtocolException e) {
          e.printStackTrace();

          loadErrorPage(activity, webView, url, isReload);
        } catch (IOException e) {
          e.printStackTrace();

          loadErrorPage(activity, webView, url, isReload);
        }
      }

    });
  }

  /**
   * Performs the same main-thread steps as a failed probe, then still loads or reloads the URL in
   * the web view.
   */
  private void loadErrorPage(final Activity activity, final FableWebView webView, final String url, final boolean isReload) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        BaseApplication.LOGI("marico", "======loadErrorPage======");

        mHasError = true;

        if (mWebErrorView == null) {
          ViewGroup viewGroup = ((BaseNoBottomActivity) activity).getViewGroup();
          // 显示加载失败的时候的占位图
          mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
          viewGroup.addView(mWebErrorView);
          ImageView errorImage = (ImageView) mWebErrorView.findViewById(R.id.base_web_error_tip_image);
          errorImage.setOnClickListener(JsonWork.this);
        }
        showProgress(false);

        if (!isReload) {
          webView.loadUrl(url);
        } else {
          webView.reload();
        }

      }

    });
  }

  /**
   * Only taps on the placeholder image reach onLoadError; other views are ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.base_web_error_tip_image:
        BaseApplication.LOGV("tao", "base_web_error_tip_image");
        onLoadError();
        break;
      default:
        break;
    }
  }

  /**
   * Empty hook for a subclass to retry after a failed load.
   */
  protected void onLoadError() {};

  /**
   * Copies app-wide login, user and counter state into the bundle so getRestoreInformation can
   * rebuild it when the activity is recreated.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    BaseApplication.LOGI("marico", "===onSaveInstanceState===");
    outState.putInt("ToDoCount", getApp().getToDoCount());
    outState.putInt("Case_state_0", getApp().getCase_state_0());
    outState.putInt("Case_state_1", getApp().getCase_state_1());
    outState.putInt("Case_state_2", getApp().getCase_state_2());
    outState.putBoolean("isBusinessCountServiceStarted", getApp().getIsBusinessCountServiceStarted());
    outState.putBoolean("login", getApp().getLogin());
    outState.putInt("userType", getApp().getUserType());
    BaseApplication.LOGI("marico", "===onSaveInstanceState==userType: " + getApp().getUserType());
    outState.putString("ssid", getApp().getSSID());
    outState.putString("secretKey", getApp().getSecretKey());
    outState.putInt("userId", getApp().getUserId());
    outState.putString("username", getApp().getmUserName());
    super.onSaveInstanceState(outState);
  }

  /**
   * Repeats the restore already done in onCreate. If the first pass restored login as true, the
   * login block is skipped this time.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    Log.i("luzx", "===onRestoreInstanceState===");
    getRestoreInformation(savedInstanceState);
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * 当activity被系统杀死，重新恢复时是被调用
   * 
   * @param savedInstanceState
   */
  protected void getRestoreInformation(Bundle savedInstanceState) {
    if (null != savedInstanceState) {
      Log.i("luzx", "getApp().getLogin() = " + getApp().getLogin());
      // Runs only when the application reports no login, so the bundle never overwrites a live
      // session.
      if (!getApp().getLogin()) {
        Log.i("luzx", "isBusinessCountServiceStarted = " + savedInstanceState.getBoolean("isBusinessCountServiceStarted", false));
        if (savedInstanceState.getBoolean("isBusinessCountServiceStarted", false)) {
          // Restarts the service only when the bundle records it as started.
          startService(new Intent(this, BusinessCountService.class));
          getApp().setIsBusinessCountServiceStarted(true);
        }

        // 获取全局登录信息
        getApp().setLogin(savedInstanceState.getBoolean("login"));
        getApp().setUserType(savedInstanceState.getInt("userType"));
        Log.i("luzx", "===onSaveInstanceState==userType: " + savedInstanceState.getInt("userType"));
        getApp().setSSID(savedInstanceState.getString("ssid"));
        getApp().setSecretKey(savedInstanceState.getString("secretKey"));
        getApp().setUserId(savedInstanceState.getInt("userId"));
        getApp().setmUserName(savedInstanceState.getString("username"));

        // 用恢复的ssid设置JSESSIONID cookie
        String JSESSIONID = "JSESSIONID=" + getApp().getSSID();
        FableCookieManager cookieManager = new FableCookieManager(this);
        cookieManager.setCookie(JSESSIONID);

      }

      // 获取服务器地址信息
      SharedPreferences sp = getApp().getConfSettingSP();

      // Each setting falls back to the value UrlList holds now, so a missing preference leaves
      // that address unchanged.
      String serverName = sp.getString("ip", UrlList.getServer());
      String serverPort = sp.getString("port", UrlList.getPort());

      String fileServerName = sp.getString("fileserverip", UrlList.getFileServer());
      String fileServerPort = sp.getString("fileserverport", UrlList.getFileServerPort());

      UrlList.setServer(serverName);
      UrlList.setPort(serverPort);
      // Rebuilds the base URL from the same host and port just set.
      UrlList.setBaseURL(serverName, serverPort);

      UrlList.setFileServer(fileServerName);
      UrlList.setFileServerPort(fileServerPort);
    }
  }

  /**
   * Dismisses a still-visible dialog so it is not left attached to the destroyed activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mProgressDialg != null && mProgressDialg.isShowing()) {
      mProgressDialg.dismiss();
    }
  }

}
