/*
 * Drives a progress dialog from WebView page-load progress: the dialog is shown while a page loads
 * and hidden when progress reaches 100.
 */
package com.elvavel.nantongehome.datautil;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.SimplePorgressDialog;

class FableWebViewClient extends WebChromeClient {
	private final static String TAG = "FableWebViewClient";
	private SimplePorgressDialog mProgressDialg;
	
	public FableWebViewClient(SimplePorgressDialog mProgressDialg) {
		this.mProgressDialg = mProgressDialg;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) { //set the progressDialog when load webpage.
		if(newProgress == 100) { 
			BaseApplication.LOGV(TAG, "mProgressDialg.hide");
			mProgressDialg.showProgress(false);
		} else { 
			// Progress arrives many times per load; with ticks of 10, 40 and 100, the isShowing
			// check shows the dialog once at 10, skips 40, and 100 hides it.
			if(!mProgressDialg.isShowing()) {  
				BaseApplication.LOGV(TAG, "mProgressDialg.showProgress");
				mProgressDialg.showProgress(true);                                        
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
