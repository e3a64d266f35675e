/*
 * Shows the app's local version on a screen whose banner image and version row are sized from the
 * display width, and checks the server for a newer version when the version row is tapped. A tap
 * calls the inherited sendRequest; postRequest builds an UpdateRequest named by the update_app
 * string, sends it through a Processor bound to the app's SSID, and passes the response's code,
 * message and version bean to receiveResponse. onReceiveResponse logs the VersionInfo fields and
 * hands the info to UpdataVersion. A DownloadApp reference is held only between onResume and
 * onPause.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UpdateRequest;
import com.elvavel.nantongehome.httputil.UpdateResponse;
import com.elvavel.nantongehome.httputil.VersionInfo;
import com.elvavel.nantongehome.update.DownloadApp;
import com.elvavel.nantongehome.update.UpdataVersion;

public class CheckVersionActivity extends BaseNoBottomActivity implements
		View.OnClickListener {
	private static final String TAG = "CheckVersionActivity";
	/**
	 * Fetched in onResume and set back to null in onPause, so it is non-null only while the
	 * activity is in the foreground.
	 */
	private DownloadApp mDownload;
	private TextView VersionNum;
	String Versionnum;
	@Override
	protected void onResume() {
		super.onResume();
		if (mDownload == null) {
			mDownload = DownloadApp.getInstance();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDownload != null) {
			mDownload = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 实现按比例变化图片和文字高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		BaseApplication.LOGI("devlog", "width : " + width);

		// The banner keeps a 280:720 height-to-width ratio and the version row is 2.5 times
		// shorter. For a 1080-pixel-wide screen, 1080*280/720 = 420 and the row gets
		// (int)(420/2.5) = 168. Multiplying before dividing keeps integer precision.
		int imageHeight = width * 280 / 720;
		int textHeight = (int) (imageHeight / 2.5);
		BaseApplication.LOGI("devlog", "imageHeight : " + imageHeight);
		BaseApplication.LOGI("devlog", "textHeight : " + textHeight);

		RelativeLayout myVersionRL = (RelativeLayout) findViewById(R.id.Version_layout);
		RelativeLayout myVersionTextRL = (RelativeLayout) findViewById(R.id.version_layout);
		VersionNum=(TextView)findViewById(R.id.tv_VersionNum);
		// Fresh LayoutParams replace those from the layout file, so any positioning rules set in
		// the XML for these views are dropped and only width and height remain.
		myVersionTextRL.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, textHeight));
		ImageView img = (ImageView) findViewById(R.id.my_business_page_imageview);
		img.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));

		// Only the version row uses this activity as its click listener; the back arrow gets its
		// own listener in initTitleBar.
		myVersionRL.setOnClickListener(this);
		
		String versionnum =BaseApplication.getLocalVersion();
		System.out.println(versionnum+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		VersionNum.setText(versionnum);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_check_version, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.Version_info);

		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		// A tap on the version row starts the update check; any other view routed here closes the
		// screen.
		switch (v.getId()) {
		case R.id.Version_layout:
			updateRequest();
			break;
		default:
			finish();
			break;
		}
	}

	private void updateRequest() {
		sendRequest();
	}

	@Override
	protected void postRequest() throws Throwable {
		BaseApplication.LOGI(TAG, "postRequest");
		// Exceptions from updateVersion are not caught here; they propagate out of postRequest,
		// which declares throws Throwable.
		Processor proc = new Processor(getApp().getSSID());
		UpdateRequest request = new UpdateRequest();
		request.setSoftwarename(getResources().getString(R.string.update_app));
		UpdateResponse response = proc.updateVersion(request);
		BaseApplication.LOGI(TAG, "response = " + response);
		// The result code and message are wrapped in a Result and passed, together with the
		// version bean, to the inherited receiveResponse.
		receiveResponse(
				new Result(response.getRescode(), response.getResmsg()),
				response.getPhoneversionbean());
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// The cast is unchecked, so content must be a VersionInfo; any other type throws
		// ClassCastException. The five fields are only logged for tracing before the info is given
		// to UpdataVersion.
		VersionInfo info = (VersionInfo) content;
		BaseApplication.LOGV(TAG, "info.getSoftwarename = " + info.getSoftwarename());
		BaseApplication.LOGV(TAG, "info.getVersionname = " + info.getVersionname());
		BaseApplication.LOGV(TAG, "info.getVersionnumber = " + info.getVersionnumber());
		BaseApplication.LOGV(TAG, "info.getVersionurl = " + info.getVersionurl());
		BaseApplication.LOGV(TAG, "info.getVersiondesc = " + info.getVersiondesc());
		new UpdataVersion(this).updateVersion(info, true);
	}

	/**
	 * Public wrapper around the inherited showProgress, so code holding this activity can toggle
	 * the progress indicator.
	 */
	public void showProgressBar(boolean show) {
		showProgress(show);
	}
}
