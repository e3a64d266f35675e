package com.elvavel.nantongehome.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's file input (<input type="file">) to the activity: Android 5.0 and later call
 * onShowFileChooser, older WebViews call one of the hidden openFileChooser variants. The activity
 * opens a chooser and later passes the chosen file to the callback it was given.
 */
public class ReWebChomeClient extends WebChromeClient {

	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
		mOpenFileChooserCallBack = openFileChooserCallBack;
	}

	// Android 3.0 以下
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	// Android 3.0 - 4.0
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	// Android 4.1 - 4.4
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}

	// Android 5.0 及以上
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
		// true: the callback is kept and will be answered (with null when nothing is chosen).
		return true;
	}

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

		void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
	}
}
