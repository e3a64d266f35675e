/*
 * Checks whether a newer app version is needed and, if so, fetches the size of the package at the
 * version's URL on a one-thread background pool. It then hands the size and version data to a
 * Handler, which shows an update dialog. Confirming that dialog checks the network type and, when
 * not on Wi-Fi, asks again before passing the URL to the shared downloader. The Handler is built
 * when this object is constructed, so construction must happen on a thread with a Looper, and the
 * dialogs run on that thread.
 */
package com.elvavel.nantongehome.update;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.CheckVersionActivity;
import com.elvavel.nantongehome.R;
import com.elvavel.nantongehome.datautil.FableDialog;
import com.elvavel.nantongehome.httputil.VersionInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdataVersion {
	private Activity mActivity;
	private ExecutorService mThreadPool;
	private int mThreadPoolSize = 1;
	private final int MESSAGE_UPDATE_DIALOG = 0x0000;
	private DownloadApp mDownload;
	/**
	 * Bundle keys shared by the worker, sendErrorFileSize and the Handler; a value of -1 under the
	 * size key means the size could not be used.
	 */
	private String FILE_SIZE = "file_size";
	private String VERSION_INFO = "version_info";
	
	public UpdataVersion(Activity activity) {
		this.mActivity = activity;
		if (mDownload == null) {
			mDownload = DownloadApp.getInstance();
		}
	}
	
	/**
	 * Builds a new one-thread pool when none exists or the last one was shut down, since
	 * updateVersion shuts the pool down after every submit.
	 */
	private ExecutorService getThreadPool() {
		if (null == mThreadPool || mThreadPool.isShutdown()) {
			mThreadPool = Executors.newFixedThreadPool(mThreadPoolSize);
		}

		return mThreadPool;
	}
	
	/**
	 * 更新APP版本
	 * @param info
	 */
	public void updateVersion(final VersionInfo info, boolean isShowThost) {
		CheckUpdateVersion checkVersion = new CheckUpdateVersion();
		// The version number decides everything: when no update is needed, nothing runs in the
		// background and only the optional toast appears.
		if (checkVersion.isNeedUpdate(info.getVersionnumber())) {
			BaseApplication.LOGI("marico", "updateVersion isNeedUpdate");
			getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					try {    
		            if (mActivity instanceof CheckVersionActivity) {
		            	((CheckVersionActivity) mActivity).showProgressBar(true);
		            }
		            URL url = new URL(info.getVersionurl());    
		            //打开连接    
		            HttpURLConnection urlcon = (HttpURLConnection)url.openConnection();    
		            urlcon.setConnectTimeout(30000);    
		            urlcon.setReadTimeout(30000);  
		            //获得文件的长度  
		            int fileLength = urlcon.getContentLength();
		            BaseApplication.LOGI("marico", "==fileLength== : "+fileLength);
		            urlcon.disconnect();
		            if (mActivity instanceof CheckVersionActivity) {
		            	((CheckVersionActivity) mActivity).showProgressBar(false);
		            }
		            Message msg = new Message();
		            msg.what = MESSAGE_UPDATE_DIALOG;
		            Bundle b = new Bundle();
		            b.putInt(FILE_SIZE, fileLength);
		            b.putSerializable(VERSION_INFO, info);
		            msg.setData(b);
		            // The result goes through mHandler so the dialog is built on the Handler's
		            // thread, not on this worker.
		            mHandler.sendMessage(msg);
			        } catch (MalformedURLException e) {  
			            e.printStackTrace();  
			            sendErrorFileSize(info);
			        } catch (IOException e) {  
			            e.printStackTrace();  
			            sendErrorFileSize(info);
			        }
				}
			});
			// Work already submitted still runs after shutdown; the next call gets a fresh pool
			// from getThreadPool.
			mThreadPool.shutdown();
		} else {
			if (isShowThost) {
				// A duration of 0 is Toast.LENGTH_SHORT, and the toast shows only when the caller
				// asks for feedback.
				Toast.makeText(mActivity, R.string.update_dailog_no_update_app, 0).show();
			}
		}
	}
	
	/**
	 * Reports a failed size request with -1 so the user still sees the update dialog, just without
	 * a size.
	 */
	private void sendErrorFileSize(final VersionInfo info) {
		Message msg = new Message();
        msg.what = MESSAGE_UPDATE_DIALOG;
        Bundle b = new Bundle();
        b.putInt(FILE_SIZE, -1);
        b.putSerializable(VERSION_INFO, info);
        msg.setData(b);
        mHandler.sendMessage(msg);		
	}
	
	/**
	 * Created with the constructing thread's Looper, so handleMessage and both dialogs run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE_DIALOG:
				Bundle b = msg.getData();
				int fileSize = b.getInt(FILE_SIZE);
				String fileSizeString;
				if(fileSize == -1){
					fileSizeString = mActivity.getString(R.string.update_get_file_content_fail);
				}else{
					DecimalFormat decimalFormat = new DecimalFormat(".00");
					// Bytes to megabytes: 5242880 bytes gives 5.0 and shows as 5.00M; the pattern
					// has no integer digit, so 524288 bytes shows as .50M.
					float fileSizeM = (float)fileSize/1024/1024;  
					 fileSizeString = decimalFormat.format(fileSizeM) + "M";
					BaseApplication.LOGI("marico", "fileSizeM : "+fileSizeM +"; fileSizeString : "+fileSizeString);
				}
				final VersionInfo info = (VersionInfo) b.getSerializable(VERSION_INFO);
				final FableDialog dialog = new FableDialog(mActivity, R.style.myDialogTheme);
				// Not cancelable, so the dialog closes only through one of its two buttons.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.twobutton_alertdailog_layout);
				TextView dailogMessage = (TextView)dialog.findViewById(R.id.message);
				String message = mActivity.getString(R.string.update_dailog_begin_text) + info.getVersionnumber() 
						+ String.format(mActivity.getString(R.string.update_file_size), fileSizeString)+ ","
						+ mActivity.getString(R.string.update_dailog_end_text);
				dailogMessage.setText(message);
				Button dailog_cancel = (Button) dialog.findViewById(R.id.dailog_cancel_button);
				dailog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button dailog_update = (Button) dialog.findViewById(R.id.dailog_ok_button);
				dailog_update.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Updating goes through the network check rather than starting the
						// download directly.
						check3GState(info.getVersionurl());
					}
				});
				dialog.show();
				break;
			}			
		}		
	};
	
	/**
	 * 下载APP
	 */
	private void check3GState(final String url) {
		int isWifi = getConnectedType(mActivity);
		// Any type other than Wi-Fi, including the -1 for no usable network, asks for confirmation
		// before downloading.
		if(isWifi != ConnectivityManager.TYPE_WIFI){//3G状态下 刚弹提示框，让用户确定是否真的要下载
			final FableDialog dialog = new FableDialog(mActivity, R.style.myDialogTheme);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.twobutton_alertdailog_layout);
			TextView dailogMessage = (TextView)dialog.findViewById(R.id.message);
			String message = mActivity.getString(R.string.check_no_wifi_state);
			dailogMessage.setText(message);
			Button dailog_cancel = (Button) dialog.findViewById(R.id.dailog_cancel_button);
			dailog_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button dailog_update = (Button) dialog.findViewById(R.id.dailog_ok_button);
			dailog_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mDownload.downloadApp(mActivity, url);
				}
			});
			dialog.show();
		}else{
			mDownload.downloadApp(mActivity, url);
		}
	}
	
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when the context is null
	 * or no network is available.
	 */
	private int getConnectedType(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}	
}
