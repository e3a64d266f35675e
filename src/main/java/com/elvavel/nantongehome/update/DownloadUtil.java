package com.elvavel.nantongehome.update;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DownloadUtil {
    /**
     * 获取SDCard的目录路径功能
     */

    public static String getSDPath() {
        File sdDir = null;
        /* 判断sd卡是否存在 */
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        // Returns null unless external storage is mounted.
        if (sdDir == null) {
            return null;
        }
        String sdPath = sdDir.toString();
        return sdPath;
    }

    /**
     * 删除之前下载的旧版本文件
     */
    public static void deleteOldVersion(String path) {
        if (path == null) {
            return;
        }
        File apkfile = new File(path);
        if (apkfile.exists()) {
            // The result of delete is ignored, so a failed delete leaves the old file in place.
            apkfile.delete();
        }
    }


    public static void showToast(Context mContext, String title) {
        Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
    }
}
