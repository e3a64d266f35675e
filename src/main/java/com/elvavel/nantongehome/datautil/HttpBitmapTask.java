/*
 * Fetches an image by URL on a background thread and keeps a per-user local copy of its bytes. A
 * SharedPreferences file named user_image maps each cache name to the URL last saved under it.
 * When the entry matches, the bytes are read back through BitmapCache; otherwise loadImageFromUrl
 * downloads them. Loaded bytes are saved, recorded, and turned into a Bitmap that subclasses
 * receive on the UI thread through getHttpBitmap, or null if nothing loaded or the task was
 * cancelled.
 */
package com.elvavel.nantongehome.datautil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.elvavel.nantongehome.BaseApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpBitmapTask extends AsyncTask<String, Integer, Bitmap> {

	private final static  String TAG = "marico"; 
	/*
	 * filter picture color
	 * */
	public static final float COLOR_FILTER[] = new float[] { 1, 0, 0, 0, 10,
															 0, 1, 0, 0, -10,
															 0, 0, 1, 0, -10,
															 0, 0, 0, 1, 0 };
	private String AGENT = "User-Agent";
	private String TOKEN = "";
	private Context mContext;
	
	public HttpBitmapTask(Context context) {
		mContext = context;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		ByteArrayOutputStream baos= null;
		Bitmap compressBitmap = null;
		String urlStr= params[0];
		SharedPreferences imagePref = mContext.getSharedPreferences("user_image",
				Context.MODE_PRIVATE);//create a new file to save the hash map (connect name&URL)
		// This takes the text after the last '/', or the whole URL if it has none. int + String
		// concatenation then prefixes the user id, so user 7 with .../icons/a.png gives the cache
		// name "7a.png".
		String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		BaseApplication.LOGI(TAG, "get cacheName : " + fileName);
		int userId = ((BaseApplication)mContext.getApplicationContext()).getUserId();
		String cacheName = String.valueOf(userId + fileName);
		BaseApplication.LOGI(TAG, "cacheName : " + cacheName);
		String hasDownloadIcon = imagePref.getString(cacheName, "");
		
		BaseApplication.LOGI(TAG, "hasDownloadIcon : " + hasDownloadIcon);

		
		
		// No entry, or an entry recorded for a different URL, forces a download; an empty URL
		// matches neither branch and ends with a null result.
		if(urlStr != null && (!urlStr.equals("")) && (!urlStr.equals(hasDownloadIcon))) {	//if not download
			BaseApplication.LOGI(TAG, "need download");
			try {
				baos = loadImageFromUrl(urlStr);
			} catch (Exception e1) {
				// A failed download is only logged, leaving baos null so the task returns null.
				e1.printStackTrace();
			}
		} else if(urlStr != null && (!urlStr.equals("")) && (urlStr.equals(hasDownloadIcon))) {
			BaseApplication.LOGI("NANTONGEHOME", "get cacheName : " + cacheName);
			BaseApplication.LOGI("NANTONGEHOME", "getNetInputStream BitmapDrawable");
			InputStream is = BitmapCache.getBitmapFromCache(mContext, cacheName) ;
			
			
			if(is != null) {
				baos = new ByteArrayOutputStream();
				BufferedInputStream in = new BufferedInputStream(is);
				byte[] temp = new byte[1024];
				int size = 0;
				try {
					// Copies the cached stream into memory in 1024-byte chunks, so the same bytes
					// can be saved and decoded below.
					while ((size = in.read(temp)) != -1) {
						baos.write(temp, 0, size);
					}
					in.close();			
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {	//cache file missing, download again
				BaseApplication.LOGE(TAG, "get cache file null, restart download !!!");
				android.content.SharedPreferences.Editor iconEditor = imagePref.edit();
				// Dropping the mapping stops it from pointing at a file that is gone; it is
				// written again below if the retry succeeds.
				iconEditor.remove(cacheName);	//remove file name from mapping
				iconEditor.commit();
				try {
					baos = loadImageFromUrl(urlStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// A cancelled task discards whatever was loaded, without saving it or updating the
		// mapping.
		if (isCancelled())
		{
			BaseApplication.LOGI("NANTONGEHOME", "isCancelled");
			compressBitmap=null;
		}
		else if(baos != null && baos.size() > 0)
		{
			BaseApplication.LOGI("NANTONGEHOME", "baos != null");
			BitmapCache.saveBitmapToCache(mContext, cacheName, baos);
			android.content.SharedPreferences.Editor imageEditor = imagePref.edit();//here,the work is same as above.
			// Recording the URL under the cache name is what lets the next run for the same URL
			// take the cached branch.
			imageEditor.putString(cacheName,urlStr);
			imageEditor.commit();
			compressBitmap = BitmapCache.compressImage(mContext, baos);
			try {	//release data source
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			BaseApplication.LOGI(TAG, "bitmap is null, save cache fail!");
		}
		return compressBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		BaseApplication.LOGI("NANTONGEHOME", "onPostExecute : BitmapDrawable " + bitmap);
		getHttpBitmap(bitmap);
	}

	/**
	 * 修改图片的颜色
	 * 
	 * @param temp
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private BitmapDrawable setColorFilter(Bitmap temp) {
		BitmapDrawable bd = new BitmapDrawable(temp);
		// COLOR_FILTER is a 4x5 color matrix whose last column is added as an offset, so a pixel
		// (100, 100, 100) becomes (110, 90, 90).
		bd.setColorFilter(new ColorMatrixColorFilter(COLOR_FILTER));

		return bd;
	}

	private InputStream getNetInputStream(String urlStr) {
		try {
			URL myFileUrl = new URL(urlStr);
			URLConnection conn = myFileUrl.openConnection();
			conn.connect();
			return conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public abstract void getHttpBitmap(Bitmap bp);
	/*
	 * read image from URL into a byte stream
	 * */
	public ByteArrayOutputStream loadImageFromUrl(String url) throws Exception { 
		ByteArrayOutputStream baos = null;
		// 设置超时时间，和传输超时时间
		HttpParams httpParameters = new BasicHttpParams();
		// Connecting and waiting for data each time out after 30 seconds; a timeout throws out of
		// execute to the caller.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
		// 创建请求对象
		DefaultHttpClient client = new DefaultHttpClient (httpParameters);
		try {
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				BaseApplication.LOGE(TAG, "Request URL failed, error code ="
						+ statusCode);
			} else {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					BaseApplication.LOGE(TAG, "HttpEntity is null");
				} else {
					InputStream is = null;
					baos = new ByteArrayOutputStream();
					try {
						is = entity.getContent();
						byte[] buf = new byte[1024];
						int readBytes=0;
						while ((readBytes = is.read(buf)) != -1) {
							baos.write(buf, 0, readBytes);
						}
						// Closing a ByteArrayOutputStream has no effect, so the bytes returned
						// here stay readable after the finally block runs.
						return baos;
					} finally {
						if (baos != null) {
							baos.close();
						}
						if (is != null) {
							is.close();
						}
					}
				}
			}
			return null; 
		} finally {
			// Each call builds its own client, so its connection manager is shut down whether the
			// request succeeded, returned null or threw.
			client.getConnectionManager().shutdown();
		}
	} 


}
