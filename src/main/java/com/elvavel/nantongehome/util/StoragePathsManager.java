/*
 * Picks the root to store downloads in and reports its free space. External storage is used when
 * mounted; otherwise the app's private files directory is used.
 */
package com.elvavel.nantongehome.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径：手机存储（外部存储根目录）是否可用、路径及剩余空间。
 */
public class StoragePathsManager {

	private Context mContext;

	public StoragePathsManager(Context context) {
		mContext = context;
	}

	/** 外部存储是否已挂载 */
	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 手机存储根目录；外部存储未挂载时用应用私有的 files 目录 */
	public String getInternalStoragePath() {
		if (ExistSDCard()) {
			// Read fresh on each call, so the result follows mount changes.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return mContext.getFilesDir().getAbsolutePath();
	}

	/** 手机存储根目录（同上）的剩余可用空间（字节），调用者与下载文件的字节数比较 */
	public long getSDFreeSize() {
		// getUsableSpace returns 0 if the path cannot be read, so a comparison treats it as full.
		return new File(getInternalStoragePath()).getUsableSpace();
	}
}
