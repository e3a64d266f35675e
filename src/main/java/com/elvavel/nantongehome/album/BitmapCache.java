/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache keyed by file path, and loads images
 * for ImageViews. displayBmp serves thumbnails from that cache when it can. Otherwise it decodes
 * the file on a new thread, stores thumbnail results through put, and passes the bitmap to an
 * ImageCallback through a Handler bound to the calling thread. The cache is shared only through
 * the eagerly created singleton.
 */
package com.elvavel.nantongehome.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

public class BitmapCache {
	public final String TAG = "BitmapCache" ;
	private static BitmapCache mInstance = new BitmapCache();
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	private BitmapCache() {
		// maxMemory can be Long.MAX_VALUE when the heap has no limit, so it is clamped to int;
		// with a 256 MB heap, 268435456 / 15 gives a budget of 17895697 bytes.
		int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
		int cacheSize = maxMemory / 15;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes to match that budget; a 200x200 ARGB_8888 bitmap
				// counts 800 * 200 = 160000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}
	
	public static BitmapCache getInstance() {
		return mInstance;
	}
	
	public void put(String path, Bitmap bmp) {	//put bitmap into cache
		if (!TextUtils.isEmpty(path) && bmp != null) {
			mMemoryCache.put(path, bmp);
		}
	}
	
	public Bitmap get(String path) {	//get bitmap by path
		return !TextUtils.isEmpty(path) ? mMemoryCache.get(path) : null;
	}
	
	@SuppressLint("HandlerLeak")
	public void displayBmp(final ImageView iv, final String sourcePath,
			final int imageViewWidth, final boolean isThumb, final ImageCallback callback) { 
		//defined callback method for asynchronous load image 
		if (TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
		} else {
			if (isThumb) {	//if is thumb load from memory
				final Bitmap cache = mMemoryCache.get(sourcePath);
				// A cached thumbnail reaches the callback synchronously on the caller's thread,
				// with sourcePath and isThumb as the extra arguments.
				if (cache != null) {
					if (callback != null) {
						callback.imageLoad(iv, cache, sourcePath, isThumb);
					}
					return;
				}
			}
			// The no-argument Handler binds to the calling thread's Looper, so displayBmp must be
			// called from a thread that has one, such as the UI thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) { 
					//handler runs on UI thread
					super.handleMessage(msg);
					if (callback != null) {
						callback.imageLoad(iv,  (Bitmap) msg.obj, sourcePath, isThumb);
					}
				} 
			};
			
			new Thread() {
				@Override
				public void run() {
					Bitmap mBitmap = null;
					try {
						mBitmap = BitmapUtil.decodeThumbBitmapForFile(sourcePath,
								imageViewWidth, imageViewWidth);
					} catch (Throwable e1) {
						// Any decode failure, including running out of memory, leaves the bitmap
						// null; put then skips caching it, but the callback still receives null.
						Log.e(TAG, String.valueOf(e1.getMessage()), e1);
					}
					
					if (isThumb) {
						BitmapCache.this.put(sourcePath, mBitmap);
					}
					
					Message msg = handler.obtainMessage();
					msg.obj = mBitmap;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	public interface ImageCallback {
		public void imageLoad(ImageView iv, Bitmap bitmap, Object... obj);
	}
}
