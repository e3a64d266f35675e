package com.elvavel.nantongehome.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Acts only on the completion broadcast whose id equals DownloadApp.getID().
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadApp";
    private Context mContext;
    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseApplication.LOGV("tao", "BroadcastReceiver");
        mContext = context;
        long id = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (DownloadApp.getID() == id) {
            queryDownloadStatus();
        }
    }

    private void installApk() {

        //获取存放下载后的apk文件的路径
        File apkfile = new File(DownloadUtil.getSDPath() + DownloadPath.DOWNLOADDIR + mContext.getString(DownloadPath.APPNAME));
        // 只安装与当前应用包名和签名一致的APK
        if (!matchesInstalledApp(apkfile)) {
            BaseApplication.LOGV(TAG, "apk package or signature mismatch");
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The receiver's context is not an activity, so a new task is required.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

    /**
     * Returns true only when the archive parses, has signatures, has this app's package name, and
     * has exactly the same signature set. Set comparison ignores order.
     */
    private boolean matchesInstalledApp(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // NameNotFoundException is treated as a mismatch.
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(DownloadApp.getID());
        downloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            // PAUSED and PENDING fall through to RUNNING. All three only log and keep the ID, so
            // the download still counts as active.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    BaseApplication.LOGV(TAG, "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    BaseApplication.LOGV(TAG, "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    BaseApplication.LOGV(TAG, "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    BaseApplication.LOGV(TAG, "download STATUS_SUCCESSFUL");
                    // 安装下载好的APK，并将下载ID设置为初始值
                    installApk();
                    // The ID is reset even when installApk declined the file, so a new download
                    // can start.
                    reinitID();
                    break;
                case DownloadManager.STATUS_FAILED:
                    /***
                     * 当下载过程中出现错误时，将该下载删除，同时将本次下载的ID设置为初始值
                     */
                    BaseApplication.LOGV(TAG, "STATUS_FAILED");
                    // 把下载失败的文件删除
                    downloadManager.remove(DownloadApp.getID());
                    reinitID();
                    showFailureReason(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    private void showFailureReason(int reason) {
        switch (reason) {
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                // 未找到存储卡
                showToast(R.string.toast_sdcard_not_found);
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                // 存储卡容量不足
                showToast(R.string.toast_sdcard_space);
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                // 由于网络连接问题导致下载错误
                showToast(R.string.toast_network_error);
                break;
            default:
                break;
        }
    }

    /**
     * 将下载ID设置为初始值
     */
    private void reinitID() {
        DownloadApp.setID(DownloadApp.getDefaultID());
    }

    private void showToast(int resId) {
        Toast.makeText(mContext.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

}
