package com.elvavel.nantongehome.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture files at a reduced size.
 */
public class BitmapUtil {

	/**
	 * Decodes the file with the largest power-of-two inSampleSize that keeps it at least w x h
	 * (or the whole picture when it is smaller). Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * True when the picture is larger than w x h in either direction, so it should be scaled down
	 * before it is uploaded. A file that cannot be read as a picture throws
	 * IllegalArgumentException.
	 */
	public static boolean isNeedScale(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("not a picture: " + path);
		}
		return options.outWidth > w || options.outHeight > h;
	}

	private static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (outWidth / (inSampleSize * 2) >= reqWidth
				&& outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
