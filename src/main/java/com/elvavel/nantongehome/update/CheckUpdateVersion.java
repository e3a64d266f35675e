package com.elvavel.nantongehome.update;

import com.elvavel.nantongehome.BaseApplication;

/**
 * 版本检测
 *
 * @ClassName: CheckUpdateVersion
 */
public class CheckUpdateVersion {

    private static final String TAG = "CheckUpdateVersion";
    /**
     * Only the first three dot-separated parts are compared, and missing parts count as 0. For
     * example, "2.1" and "2.1.0" are equal, so no update is needed.
     */
    private static final int VERSION_NUMBER_LENTH = 3;

    /**
     * 判断是否需要更新版本
     */
    public boolean isNeedUpdate(String mServerVersion) {
        if (mServerVersion == null) {
            return false;
        }
        String serverVersion = mServerVersion;
        String localVersion = BaseApplication.getLocalVersion();
        String[] str1 = localVersion.split("\\.");
        String[] str2 = serverVersion.split("\\.");

        BaseApplication.LOGV(TAG, "localVersion = " + localVersion);
        BaseApplication.LOGV(TAG, "serverVersion = " + serverVersion);

        int[] localVer = new int[VERSION_NUMBER_LENTH];
        int[] serverVer = new int[VERSION_NUMBER_LENTH];
        for (int i = 0; i < VERSION_NUMBER_LENTH; i++) {
            if (str1.length > i) {
                // Integer.parseInt throws NumberFormatException on a non-numeric part such as
                // "0-beta".
                localVer[i] = Integer.parseInt(str1[i]);
            }
            if (str2.length > i) {
                serverVer[i] = Integer.parseInt(str2[i]);
            }
            // 版本号位置从大到小依次比较
            if (serverVer.length > i && localVer.length > i) {
                // The first differing part decides. For example, server 1.10.0 against local 1.9.5
                // returns true, because 10 > 9.
                if (serverVer[i] > localVer[i]) {
                    return true;
                } else {
                    // 比较下一位之前需要查看本位是否相等，如果不相等，即可知晓最后的结果了
                    if (serverVer[i] != localVer[i]) {
                        return false;
                    }
                }
            }
        }

        // All three parts are equal.
        return false;
    }
}
