/*
 * Stores downloaded picture bytes as files under the app's cache directory, named by the caller,
 * and reads them back as streams. Saving and reading both go through cacheFile, so a given name
 * always maps to the same file. compressImage decodes a byte buffer sampled toward the screen
 * size.
 */
package com.elvavel.nantongehome.datautil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.elvavel.nantongehome.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的磁盘缓存，以缓存名为文件名放在应用缓存目录下（ShowFullScreenImage 保存图片时按此位置读取）。
 */
public class BitmapCache {

	private static final String TAG = "BitmapCache";

	/** 读取缓存的图片，没有缓存时返回 null */
	public static InputStream getBitmapFromCache(Context context, String name) {
		File file = cacheFile(context, name);
		// isFile also rejects a directory with that name. The caller owns the returned stream and
		// must close it.
		if (!file.isFile()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把图片数据写入缓存 */
	public static void saveBitmapToCache(Context context, String name, ByteArrayOutputStream baos) {
		File file = cacheFile(context, name);
		File dir = file.getParentFile();
		// A name containing subfolders, such as a/b.png, needs its parent created first.
		if (!dir.exists() && !dir.mkdirs()) {
			BaseApplication.LOGE(TAG, "mkdirs fail : " + dir);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			baos.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write deletes the partial file, so a later read never gets a truncated
			// picture.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 按屏幕大小采样解码图片，解码失败返回 null */
	public static Bitmap compressImage(Context context, ByteArrayOutputStream baos) {
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxWidth = Math.max(dm.widthPixels, 1);
		int maxHeight = Math.max(dm.heightPixels, 1);
		int sampleSize = 1;
		// When the bounds pass cannot read the data, the sample size stays 1 and the final decode
		// returns null.
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubles only while both halved sides still reach the screen's. A 4000x6000 picture
			// on a 1080x1920 screen gets sample 2 and decodes to about 2000x3000, because halving
			// again would give 1000, which is below 1080.
			while (options.outWidth / (sampleSize * 2) >= maxWidth
					&& options.outHeight / (sampleSize * 2) >= maxHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static File cacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}
}
