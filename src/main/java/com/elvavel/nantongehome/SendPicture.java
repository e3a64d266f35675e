/*
 * Turns a captured or picked image into JPEG bytes held in mBaos, then has the hosting activity,
 * cast to JsonWork, send its request. Two result handlers cover request code 1 (camera) and 2
 * (gallery). sendPictureOnH5 reads the camera image back from a fixed file, while
 * sendPictureOnNative compresses the returned bitmap and saves it under DCIM. Both gallery
 * branches read the path from a content cursor. File reads go through sendPic, which loads bytes
 * on a worker thread and posts to a Handler that calls sendRequest.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.elvavel.nantongehome.datautil.RebellionPictureInfo;
import com.elvavel.nantongehome.util.FileUtil;
import com.elvavel.nantongehome.util.StoragePathsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendPicture extends JsonWork {

	private static final String TAG = "SendPicture";
	/**
	 * Public DCIM directory with a trailing slash. savePic writes here and returns names relative
	 * to it.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM
			+ "/";
	private static final String IMAGE_TYPE = ".jpeg";
	/**
	 * Latest JPEG bytes, replaced by each result handler and by the sendPic worker thread, and
	 * exposed through getPictureByteArrayOutputStream.
	 */
	private ByteArrayOutputStream mBaos;

	private WebView mWebView;
	private Activity mActivity;
	
	private final int MSG_IMAGE_PRESS_START = 0;
	private final int MSG_IMAGE_PRESS_END = 1;

	/**
	 * One instance is reused, so every call overwrites its fields and the returned object reflects
	 * the latest pick.
	 */
	private RebellionPictureInfo mSendPictureInfo = new RebellionPictureInfo();
	
	public SendPicture(Activity activity, WebView webview) {
		mActivity = activity;
		mWebView = webview;
	}

	public ByteArrayOutputStream getPictureByteArrayOutputStream() {
		return mBaos;
	}

	/**
	 * Reads cameraImg.jpg from the external directory when an SD card is present, otherwise from
	 * internal storage. A missing file throws FileNotFoundException. Returns null when the
	 * activity has no ContentResolver.
	 */
	private InputStream getImgFromCamera() throws FileNotFoundException {
		
		File ImagePath;
		StoragePathsManager mStoragePathsManager = new StoragePathsManager(mActivity);
		if(mStoragePathsManager.ExistSDCard()){
			ImagePath = new File(JavaScriptInterface.EXTERNAL_DIR, "/" + "cameraImg.jpg");
		}else{
			ImagePath = new File(mStoragePathsManager.getInternalStoragePath(), "/" + "cameraImg.jpg");
		}
		Uri mUri = Uri.fromFile(ImagePath);
		// The cast requires the activity passed to the constructor to be a JsonWork.
		ContentResolver cr = ((JsonWork) mActivity).getContentResolver();
		if (cr != null) {
			return cr.openInputStream(mUri);
		} else {
			return null;
		}
	}

	private ByteArrayOutputStream inputString2ByteArrayOutputStream(
			InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Copies in 1024-byte chunks until read returns -1. Example: 2500 bytes arrive as
			// 1024, 1024 and 452. The stream is closed in finally even when a read throws.
			while ((len = input.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
		} finally {
			input.close();
		}
		return baos;
	}

	public void sendPictureOnH5(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			switch (resultCode) {
			case Activity.RESULT_OK:

				try {
					// On an open or read failure the break skips sendRequest, and mBaos keeps its
					// previous contents.
					mBaos = inputString2ByteArrayOutputStream(getImgFromCamera());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				BaseApplication.LOGE(TAG, "mBaos.size :" + mBaos.size());

				((JsonWork)mActivity).sendRequest();


				break;

			case Activity.RESULT_CANCELED:
				// Cancelling reports an empty result to the page by calling its photo_res
				// function.
				mWebView.loadUrl("javascript:photo_res('')");
				break;
			}

		} else if (requestCode == 2) {
			switch (resultCode) {
			case Activity.RESULT_OK:

				Uri uri = data.getData();
				Cursor cursor = mActivity.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor == null || !cursor.moveToNext()) {
					if (cursor != null) {
						cursor.close();
					}
					break;
				}
				// Columns are read by index 1 and 2 of the provider's default projection, not by
				// name.
				String imgPath = cursor.getString(1);
				String imgSize = cursor.getString(2);
				BaseApplication.LOGV(TAG, imgPath + "  imgPath");
				BaseApplication.LOGV(TAG, imgSize + "  imgSize");

				if (cursor != null) {
					cursor.close();
				}

				// Bytes for the gallery image are loaded on sendPic's thread, not here.
				sendPic(imgPath);
				
				break;

			case Activity.RESULT_CANCELED:
				mWebView.loadUrl("javascript:photo_res('')");
				break;
			}

		} else if (requestCode == 3) {

			sendPic("");
		}
	}

	public RebellionPictureInfo sendPictureOnNative(int requestCode,
			int resultCode, Intent data) {

		if (requestCode == 1) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				Bitmap bitmap = null;
				// Uses the bitmap from the camera result's "data" extra. It is compressed at
				// quality 100 into mBaos before the save is attempted.
				bitmap = (Bitmap) data.getExtras().get("data");
				mBaos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mBaos);

				String fileName = savePic(bitmap);
				if (fileName == null) {
					// The picture could not be saved, so the in-memory JPEG is sent.
					((JsonWork) mActivity).sendRequest();
					break;
				}
				mSendPictureInfo.setName(fileName);
				// savePic returns a bare file name, so the stored path adds PATH in front of it.
				mSendPictureInfo.setPath(PATH + fileName);

				sendPic(PATH + fileName);
				
				break;

			case Activity.RESULT_CANCELED:
				break;
			}

		} else if (requestCode == 2) {
			switch (resultCode) {
			case Activity.RESULT_OK:

				Uri uri = data.getData();
				Cursor cursor = mActivity.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor == null || !cursor.moveToNext()) {
					if (cursor != null) {
						cursor.close();
					}
					break;
				}
				String imgPath = cursor.getString(1);
				cursor.getString(2);
				// Column index 3 is taken as the image name.
				String imgName = cursor.getString(3);
				mSendPictureInfo.setName(imgName);
				mSendPictureInfo.setPath(imgPath);

				if (cursor != null) {
					cursor.close();
				}

				sendPic(imgPath);
				
				break;

			case Activity.RESULT_CANCELED:

				break;
			}

		}

		return mSendPictureInfo;
	}

	private String savePic(Bitmap bitmap) {

		FileOutputStream fileOutputStream = null;
		File file = new File(PATH);
		// mkdirs also returns false when the directory already exists, so this log line does not
		// by itself mean failure.
		if(!file.mkdirs()){
			BaseApplication.LOGE(TAG, "mkdir false");
		}
		// Names are 14 digits of year, month, day, hour, minute and second plus ".jpeg". Two
		// captures within the same second get the same name, and the later one overwrites the
		// earlier.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String time_date = format.format(date);
		String fileName = PATH + time_date + IMAGE_TYPE;
		BaseApplication.LOGE(TAG, "fileName = " + fileName);

		try {
			fileOutputStream = new FileOutputStream(fileName);
			if (null != fileOutputStream) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns the name without its directory. Null is returned only when the output stream
		// could not be opened.
		return time_date + IMAGE_TYPE;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing this object, so
	 * handleMessage, and with it sendRequest, runs on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The start message triggers nothing; only the end message sends the request.
			if(msg.what == MSG_IMAGE_PRESS_START){
			}else if(msg.what == MSG_IMAGE_PRESS_END){
				((JsonWork)mActivity).sendRequest();
			}
		}
	};
	
	/**
	 * The worker thread replaces mBaos and then posts the end message. If reading throws, mBaos
	 * keeps its earlier value and sendRequest still runs.
	 */
	private void sendPic(final String imgPath){
		new Thread(){
			public void run() {
				Message msg = new Message();
				msg.what = MSG_IMAGE_PRESS_START;
				handler.sendMessage(msg);
				
				try {
					mBaos = FileUtil.readJPG2Baos(imgPath);
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				Message msg2 = new Message();
				msg2.what = MSG_IMAGE_PRESS_END;
				handler.sendMessage(msg2);
			};
		}.start();
	}
}
