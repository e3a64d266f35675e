/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * cache directory as well. It returns the summed size of the files that were actually deleted.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录和外部缓存目录下的所有文件。
 */
public class DataCleanManager {

	/**
	 * @return 清除的文件总大小（字节）
	 */
	public static long cleanApplicationData(Context context) {
		long size = deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += deleteContents(context.getExternalCacheDir());
		}
		return size;
	}

	/** 删除目录下的文件和子目录（保留目录本身），返回删除的文件大小 */
	private static long deleteContents(File dir) {
		long size = 0;
		if (dir == null) {
			return size;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return size;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += deleteContents(file);
				// Deleted after its contents, because a directory that is not empty cannot be
				// deleted.
				file.delete();
			} else {
				// The length is read before deleting, and a file whose delete fails adds nothing.
				long length = file.length();
				if (file.delete()) {
					size += length;
				}
			}
		}
		return size;
	}
}
