/*
 * Shows the user's consultations as a server-rendered page in a web view, with keyword search and
 * picture upload. onResume builds a JSON requestParam holding the user id, records it with
 * setSearchParam, and loads it through the four-argument getServerResponse. The WebViewClient
 * sends every link through that same call and toggles the progress indicator and an error overlay.
 * The title-bar search icon toggles a popup: the first tap opens it, and the second tap validates
 * the text, encodes it into the request and reloads. A picture chosen from the page arrives in
 * onActivityResult; postRequest then uploads it as Base64, and onReceiveResponse hands the
 * server's reply back to the page's JavaScript.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableWebView;
import com.elvavel.nantongehome.httputil.ConsultationsBean;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyConsultationActivity extends BaseNoBottomActivity{

	private static final String TAG = "MyConsultationActivity";
	/**
	 * mUrl is static, so all instances share it. It holds the bare endpoint, and each request
	 * appends "?requestParam=" plus JSON to it.
	 */
	private static String mUrl = "";
	private FableWebView mWebView = null;
	private Button mQuestionButton = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private String mSearchContent;
    
    private PopupWindow mSearchPopupWindow;
    private EditText mSearchText = null;
    private SendPicture mSendPicture;
	/**
	 * Set in onDestroy so that WebViewClient callbacks arriving after teardown do not start loads
	 * or touch views.
	 */
	private boolean isActivitDestroy = false;
    private ByteArrayOutputStream mBaos = null;
    /**
     * Held only while an upload runs, so cancelProgress can flag it as canceled. It is reset to
     * null when the request ends or fails.
     */
    private Processor proc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置我要提问按钮
        mQuestionButton = (Button) findViewById(R.id.my_consultation_question_btn);
        mQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                Intent intent = new Intent(MyConsultationActivity.this, MessageConsultationActivity.class);
                MyConsultationActivity.this.startActivity(intent);
			}
		});
		this.initWebView();
        mUrl = UrlList.getBaseURL() + "/consultations/phone/myConsultations"+"?userid="+getApp().getUserId();
	}

    /**
     * Reloads the list every time the screen comes to the front, for example after returning from
     * MessageConsultationActivity, so a newly asked question appears. It also rebinds the button
     * and the WebViewClient.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置我要提问按钮
        mQuestionButton = (Button) findViewById(R.id.my_consultation_question_btn);
        mQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyConsultationActivity.this, MessageConsultationActivity.class);
                MyConsultationActivity.this.startActivity(intent);
            }
        });
        this.initWebView();
        // onResume always runs after onCreate, so this bare endpoint replaces the one with
        // "?userid=" set there. Searches and onLoadError build on this value.
        mUrl = UrlList.getBaseURL() + "/consultations/phone/myConsultations";
        
        ConsultationsBean consultationsBean = new ConsultationsBean(); 
        consultationsBean.setConsultationuserid(getApp().getUserId());
        Gson gson = new Gson();
        String requestParam = gson.toJson(consultationsBean);

        // The Gson JSON is appended without URL encoding. The same string is recorded with
        // setSearchParam so it is available outside this method.
        String url = mUrl+"?requestParam="+requestParam;
        setSearchParam(requestParam);
        getServerResponse(url, false);
    }
	
	private void initWebView(){
		mWebView = (FableWebView) findViewById(R.id.my_consultation_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!isActivitDestroy){
                    getServerResponse(url, false);
                }
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!isActivitDestroy){
                    showProgress(false);
                    // mHasError is set by onReceivedError. The error overlay is removed only when
                    // a page finishes while that flag is clear.
                    if(mWebErrorView != null && !mHasError){
                        ViewGroup viewGroup = (ViewGroup)MyConsultationActivity.this.getViewGroup();
                        viewGroup.removeView(mWebErrorView);
                        mWebErrorView = null;
                    }
                }
                BaseApplication.LOGV(TAG, "onPageFinished");
            }
            
            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // No spinner is shown while an error is flagged, so it does not appear on top of
                // the error overlay.
                if(!isActivitDestroy && !mHasError){
                    showProgress(true);
                }
                BaseApplication.LOGV(TAG, "onPageStarted");
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mHasError = true;
                // The overlay is inflated and added only once. Later errors keep the existing
                // overlay rather than stacking new ones.
                if(mWebErrorView == null){
                    ViewGroup viewGroup = (ViewGroup)MyConsultationActivity.this.getViewGroup();
                    mWebErrorView = getLayoutInflater().inflate(R.layout.web_error_tip_layout, viewGroup, false);
                    viewGroup.addView(mWebErrorView);
                }
                
                BaseApplication.LOGI("marico", "======errorCode====== : " + errorCode);
            }
        });
	}
	
    private void getServerResponse(final String url, boolean isReload){
        getServerResponse(this, mWebView, url, isReload);
    }

	@Override
	public void onDestroy() {
        isActivitDestroy = true;
		// The search popup is dismissed first so its window is not left attached to a destroyed
		// activity.
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing())
			mSearchPopupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings menu item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected View inflateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_consultation_layout, container, false);
        return view;
    }
    
    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
            ImageView rightImageView) {
        rightImageView.setBackgroundResource(R.drawable.top_search_imagebutton_press);
        leftImageView.setBackgroundResource(R.drawable.title_back_press);
        middleTextView.setText(R.string.my_consultation_title_text);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored search parameter is cleared before leaving, so this screen's query is
                // not left behind.
                setSearchParam(null);
                MyConsultationActivity.this.finish();
            }
        });
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopWin();
            }
        });
    }
    
	  /**
	   * Toggles the search popup. While it is showing, a tap validates the text: valid text
	   * (including blank) reloads the list filtered by that keyword, and invalid text shows a
	   * toast. Either way the popup closes and is set to null, so the next tap opens a fresh one.
	   * If the popup was dismissed by an outside touch, the field is still set but not showing, so
	   * a tap opens a new popup, prefilled with mSearchContent.
	   */
	  private void showSearchPopWin(){
	        
	        if(mSearchPopupWindow != null && mSearchPopupWindow.isShowing()){
	            if(mSearchText != null && checkNormal(mSearchText.getText().toString())){
	                
	                mSearchContent = mSearchText.getText().toString();
	                if(mSearchContent != null){
	                    mSearchText.setSelection(mSearchContent.length());
	                }
	                ConsultationsBean consultationsBean = new ConsultationsBean(); 
	                consultationsBean.setConsultationuserid(getApp().getUserId());
                    String utf8String = mSearchText.getText().toString();
	                try {
	                    // The text is encoded twice. For example, "中" becomes "%E4%B8%AD" and then
	                    // "%25E4%25B8%25AD". Letters and digits, the only other characters
	                    // checkNormal accepts, pass through unchanged. If encoding throws, the raw
	                    // text from above is sent instead.
	                    utf8String = URLEncoder.encode(URLEncoder.encode(mSearchText.getText().toString(),"UTF-8"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
	                consultationsBean.setKeyword(utf8String);
	                Gson gson = new Gson();
	                String requestParam = gson.toJson(consultationsBean);
	                String url = mUrl+"?requestParam="+requestParam;
	                
                    setSearchParam(requestParam);
                    BaseApplication.LOGI(TAG, "url : " + url);
                    
                    // The search result is loaded straight into the WebView, not through
                    // getServerResponse.
                    mWebView.loadUrl(url);
	            }else{
	                Toast.makeText(this, R.string.toast_input_normal_text, Toast.LENGTH_SHORT).show();
	            }
	            mSearchPopupWindow.dismiss();
	            mSearchPopupWindow = null;
	            
	        }else{
	            
	            View tabLayout = findViewById(R.id.basenobottom_title_layout);
    			BaseApplication.LOGV(TAG, "mScreenWidth = " + mScreenWidth);
    			BaseApplication.LOGV(TAG, "mScreenHeight = " + mScreenHeight);
    			
	            View searchLayout = LayoutInflater.from(this).inflate(R.layout.my_consultation_search, null);
	            mSearchText = (EditText) searchLayout.findViewById(R.id.my_consultation_search_edit_text);
	            mSearchText.setText(mSearchContent);
	            if(mSearchContent != null){
	                mSearchText.setSelection(mSearchContent.length());
	            }
	            // The popup spans the full width and wraps its height. It drops down under the
	            // title layout found above.
	            mSearchPopupWindow = new PopupWindow(searchLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	            mSearchPopupWindow.setFocusable(true);
	            mSearchPopupWindow.setOutsideTouchable(true);
	            // A background drawable must be set for outside touches and the back key to
	            // dismiss the popup on many platform versions.
	            mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	            // 刷新状态
	            mSearchPopupWindow.update();
	            //设置窗口位置
	            mSearchPopupWindow.showAsDropDown(tabLayout);
	            mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                    @Override
	                public void onDismiss() {
	                }
	            });
	        }
	    }
	  
	    /**
	     * Has the View-argument signature used by layout onClick attributes, and performs the same
	     * toggle as the title search icon.
	     */
	    public void MyConsultationSearch(View v) {
	        showSearchPopWin();
	    }
	    
	    /**
	     * A null string returns false. Blank or whitespace-only text returns true, which searches
	     * with an empty keyword. Otherwise the untrimmed text must consist only of A–Z, a–z, 0–9
	     * and characters in U+4E00–U+9FA5. For example, "abc123" passes, while "a b" and " abc"
	     * fail because of the space.
	     */
	    private boolean checkNormal(String str) {
	        if (str != null && !str.trim().equals("")) {
	            String content = str;
	            String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
	            Pattern pattern = Pattern.compile(regex);
	            Matcher match = pattern.matcher(content);
	            return match.matches();
	        } else if (str != null && str.trim().equals("")) {
	            return true;
	        }
	        return false;
	    } 
	    //***************************上传图片**********************************//
        @Override
        protected void cancelProgress() {
            super.cancelProgress();
            if (proc != null) {
                proc.setCanceled(true);
            }
        }

        @Override
        protected void postRequest() throws Throwable {
            // A new Processor is created for each upload, using the session id from the
            // application.
            proc = new Processor(getApp().getSSID());
            FileRequest request = new FileRequest();
            Log.v(TAG, "mWebView.getJSInterface().getObjectType() = " +mWebView.getJSInterface().getObjectType());
            request.setUserid(getApp().getUserId());
            // The object type comes from the page's JavaScript interface, so the server knows what
            // the picture is attached to.
            request.setObjecttype(mWebView.getJSInterface().getObjectType());
            // mSendPicture is created only in onActivityResult, so a picture must have been picked
            // before this runs.
            mBaos = mSendPicture.getPictureByteArrayOutputStream();
            byte[] appicon = mBaos.toByteArray();
            BaseApplication.LOGV(TAG, "appicon.lenth = " +appicon.length);
            // Base64.DEFAULT inserts line breaks into the encoded text, and the request carries it
            // that way.
            request.setStream(Base64.encodeToString(appicon, Base64.DEFAULT));
            BaseApplication.LOGV(TAG, "appicon = " +Base64.encodeToString(appicon, Base64.DEFAULT));
            FileResponse response = proc.pullFile(request);
            // A response whose result code is blank is only logged. Any other outcome is passed to
            // receiveResponse, with a fixed success-style Result.
            if(response != null && response.getRescode().trim().equals(""))
            {
                BaseApplication.LOGI("NANTONGEHOME", "response.getRescode().trim().equals : ''");
            }else{
                receiveResponse(new Result("00000000", ""), response);
            }
            // Both fields are cleared so a later cancelProgress does not act on a finished
            // processor.
            proc = null;
            mBaos = null;
        }
        
        @Override
        protected void onPostRequestError(Throwable throwable) {
            super.onPostRequestError(throwable);
            proc = null;
        }
        @Override
        protected void onReceiveResponse(Object content){
            // If the message is non-empty, the upload bean is serialized to JSON and passed,
            // inside single quotes, to the page's photo_res JavaScript function. Otherwise the
            // message is shown as a toast.
            if(! ((FileResponse)content).getResmsg().equals("")){
                FileResponse response = ((FileResponse)content);
                FileUploadBean info = response.getFileuploadbean();
                Gson gson = new Gson();
                mWebView.loadUrl("javascript:photo_res('"+gson.toJson(info)+"')");
            }else{
                Toast.makeText(this,((FileResponse)content).getResmsg(),Toast.LENGTH_SHORT ).show();               
            }
        }
	        
	    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            BaseApplication.LOGE(TAG, "onActivityResult");
            // A new SendPicture is built for each result, bound to the current web view, and it
            // hands the picked image to the page.
            mSendPicture = new SendPicture(this, mWebView);
            mSendPicture.sendPictureOnH5(requestCode, resultCode, data);
        }  
        @Override
        protected void onLoadError() {
            mWebView.stopLoading();
            mUrl = UrlList.getBaseURL() + "/consultations/phone/myConsultations";
            ConsultationsBean consultationsBean = new ConsultationsBean(); 
            consultationsBean.setConsultationuserid(getApp().getUserId());
            Gson gson = new Gson();
            String requestParam = gson.toJson(consultationsBean);

            String url = mUrl+"?requestParam="+requestParam;
            setSearchParam(requestParam);
            
            CookieManager cookieManager = CookieManager.getInstance();  
            BaseApplication.LOGV(TAG, "session = " + cookieManager.getCookie(url));  
            getServerResponse(url, true);
        }
}
