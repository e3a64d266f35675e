/*
 * Shows one image, from the URL in the launching intent's "url" extra, in a zoomable view. A
 * single-thread executor loads it through BitmapTask while a progress indicator is shown. A tap
 * closes the screen. A long press offers a save item that copies a cached file into the external
 * Downloads directory under a unique name, then broadcasts media scans so the file shows up in
 * galleries. Cancelling the progress or destroying the activity shuts down the executor.
 */
package com.elvavel.nantongehome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.HttpBitmapTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowFullScreenImage extends JsonWork{
	
	private TouchImageView imageView;
	private String urlStr;
	private static final String TAG = "ShowFullScreenImage";
	
	/**
	 * Despite its name, this constant points to the Downloads directory on external storage.
	 */
	private static final String DIRECTORY_DCIM = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS;
	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	
	/**
	 * Kept so cancelProgress can cancel a load that has not finished.
	 */
	private BitmapTask task;
	/**
	 * A pool of one thread, so loads run one at a time; it is shut down in cancelProgress and
	 * onDestroy.
	 */
	private ExecutorService pool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_fullscreen_image_layout);	
		
		imageView = (TouchImageView) findViewById(R.id.show_full_screen_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowFullScreenImage.this.finish();
			}
		});
		
		// Any item chosen in the long-press dialog triggers the save; the which index is only
		// logged.
		imageView.setUserLongClickListener(new TouchImageView.UserLongClickListener() {
			@Override
			public void longClick() {
				BaseApplication.LOGI("marico", "longClick : ");
				AlertDialog.Builder builder = new AlertDialog.Builder(ShowFullScreenImage.this);
				android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						BaseApplication.LOGI("marico", "which = "+which);
						try{
						// The file name is the last segment of the URL, for example "a.jpg" from
						// ".../img/a.jpg".
						String fileName = urlStr.substring(urlStr
								.lastIndexOf("/") + 1);
						BaseApplication.LOGI("marico", "get cacheName : "
								+ fileName);
						int userId = ((BaseApplication)getApplicationContext()).getUserId();
						// Concatenates the user id with the file name, so user 12 and "a.jpg" give
						// the cache name "12a.jpg".
						String cacheName = String.valueOf(userId + fileName);
						// Throws if that file is not in the cache directory, and the catch below
						// then shows the failure toast.
						ByteArrayOutputStream baos = readCache(cacheName);
						String saveFileName = saveBitmapToDCIM(fileName, baos);
						baos.close();
						BaseApplication.LOGI("marico", "save success");
						// The file scan uses the possibly renamed name returned by
						// saveBitmapToDCIM, not the original file name.
						sendBroadCastRemountSDcard(saveFileName);
						scanDirAsync();
						Toast.makeText(ShowFullScreenImage.this, saveFileName+getResources().getString(R.string.toast_save_pic_success), Toast.LENGTH_LONG).show();
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(ShowFullScreenImage.this, R.string.toast_save_pic_fail, Toast.LENGTH_SHORT).show();
						}
					}
				};
				builder.setItems(R.array._show_full_screen_dialog_save_image, listener);

				Dialog dialog = builder.create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		
		Intent intent = getIntent();
		// getExtras must be non-null, so the launching intent has to carry the "url" extra.
		urlStr = intent.getExtras().getString("url");
		BaseApplication.LOGI(TAG,"urlStr : "+urlStr);
		
		this.pool = Executors.newFixedThreadPool(1);
		showProgress(true);
		task = new BitmapTask(this);
		// Loading starts in onCreate on the single-thread pool with the URL as its only parameter.
		task.executeOnExecutor(pool, urlStr);
		
	}
	
	/***
	 * 取消加载
	 */
	@Override
	protected void cancelProgress() {
		super.cancelProgress();
		BaseApplication.LOGI("NANTONGEHOME", "cancelProgress");
		// shutdownNow interrupts a running load, and the task is also cancelled with interruption.
		if (pool!= null && !pool.isShutdown()) {
			pool.shutdownNow();
			pool = null;
		}
        if (task!= null &&  !task.isCancelled()
        		&& task.getStatus() != AsyncTask.Status.FINISHED) {
        	BaseApplication.LOGI("NANTONGEHOME", "task.getStatus() : "+task.getStatus());
        	task.cancel(true);
            task = null;
        }
        // Cancelling the load always closes the screen, whether or not a task was running.
        finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BaseApplication.LOGI("marico", "newConfig : "+newConfig.orientation);
	}

	@Override
	protected void onDestroy() {
		if (pool != null && !pool.isShutdown()) {
			pool.shutdownNow();
			pool = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 存入sdcard
	 * 
	 * @param cacheName
	 * @param baos
	 * @return
	 */
	public String saveBitmapToDCIM(String cacheName,
			ByteArrayOutputStream baos) {
		File directoryFile = new File(DIRECTORY_DCIM);
		// mkdir creates only the last directory level and its result is not checked.
		if (!directoryFile.exists()) {
			directoryFile.mkdir();
		}
		BaseApplication.LOGI("marico", "saveBitmapToCache cacheName : "
				+ cacheName);
		File file = new File(DIRECTORY_DCIM + "/" + cacheName);
		int count = 1;
		try {
			// Avoids overwriting by trying "(1)a.jpg", "(2)a.jpg" and so on until a name is free.
			while (file.exists()) {
				file = new File(DIRECTORY_DCIM + "/(" + count + ")" + cacheName);
				count++;
			}
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				baos.writeTo(out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// IOException is rethrown unchecked, so the long-press handler's catch shows the
			// failure toast.
			throw new RuntimeException(e);
		}
		// Returns only the file name, not the full path; callers rebuild the path from
		// DIRECTORY_DCIM.
		return file.getName();
	}
	
	/**
	 * Reads the whole file into memory in 1 KB chunks until read returns -1; the input stream is
	 * closed in every case.
	 */
	public ByteArrayOutputStream readCache(String fileName) throws Exception {
		File file = new File(this.getCacheDir(), fileName);
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		byte[] bu = new byte[1024];
		try {
			while (true) {
				int len = fis.read(bu);
				if (len == -1) {
					break;
				}
				baos.write(bu, 0, len);
			}
		} finally {
			fis.close();
		}
		return baos;
	}
	
	/**
	 * 发送广播刷新图片
	 * 
	 * @param filename
	 */
	private void sendBroadCastRemountSDcard(String filename) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Rebuilds the full path from the directory constant and the name returned by
		// saveBitmapToDCIM.
		File file = new File(DIRECTORY_DCIM + "/" + filename);
		BaseApplication.LOGI("marico", "file : " + filename);
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);
	}
	
	//扫描目录
	public void scanDirAsync(){  
         Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);  
         // Requests a scan of the root of external storage, not only the save directory.
         scanIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));  
         sendBroadcast(scanIntent);  
    }
	
	
	
	class BitmapTask extends HttpBitmapTask{

		public BitmapTask(Context context) {
			super(context);
		}

		@Override
		public void getHttpBitmap(Bitmap bitmap) {
			// The progress indicator is hidden before either outcome is handled.
			showProgress(false);
			// A null bitmap, or a view that is already gone, produces a toast and closes the
			// screen instead of showing an image.
			if(bitmap != null && imageView != null){
				imageView.setImageBitmap(bitmap);
			}else{
				Toast.makeText(ShowFullScreenImage.this, R.string.toast_get_image_fail_from_server, Toast.LENGTH_SHORT).show();
				ShowFullScreenImage.this.finish();
			}
		}
	}
}
