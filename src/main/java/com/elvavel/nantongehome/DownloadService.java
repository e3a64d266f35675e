/*
 * Runs a background queue of video downloads kept in the shared static list. onStartCommand starts
 * one worker thread, which repeatedly picks the entry in state 1, or else the first in state 0,
 * and fetches it over HTTP into the app's files directory. Each fetch resumes from the length of
 * the partly written file by sending a Range header and appending to that file. Progress and
 * completion go as messages to a main-thread handler, which updates a custom notification, the
 * database and any open list screens. The worker waits on the canNextTask flag, which the handler
 * sets again after it removes a finished entry, so only one file is fetched at a time.
 */
package com.elvavel.nantongehome;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.DownlodingVideoBean;
import com.elvavel.nantongehome.httputil.LocalVideoBean;
import com.elvavel.nantongehome.util.DatabaseHandler;
import com.elvavel.nantongehome.util.StoragePathsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadService extends Service {

    public static final int DOWNLOAD_PROGRESS_UPDATE_CODE = 0xc8;// 下载进度更新
    private static final int DOWNLOAD_SUCCESS_CODE = 0xc9;// 下载完成
    /**
     * Queue shared by screens and the worker thread. The copy-on-write list lets the worker
     * iterate it while the main thread removes finished entries, without a concurrent modification
     * error. States 0 and 1 count as still to download.
     */
    public static CopyOnWriteArrayList<LocalVideoBean> dwonLoadVideos = new CopyOnWriteArrayList<LocalVideoBean>();
    private LocalVideoBean downloadingVideo;
    private String dirPath;
    private DatabaseHandler dbHandler;
    private NotificationManager manager;
    private Notification notify;
    /**
     * Read by the worker loop and the copy loop to end work. It is set by a stop extra, a non-206
     * reply, low storage or an exception. An intent without the stop extra resets it to false.
     */
    private boolean stop = false;
    private boolean isRunning = false;
    /**
     * Gate for the worker. It is cleared before each downloadSchedule call. It is set again when
     * that call ends early or, after a full download, by the handler once the finished entry
     * leaves the list.
     */
    private boolean canNextTask = true;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not alive.
     */
    private static DownloadService instance;

    @Override
    public void onCreate() {
        instance = this;
        mStoragePathsManager = new StoragePathsManager(this);
        if(!mStoragePathsManager.ExistSDCard()) {
            Toast.makeText(this, R.string.toast_sdcard_not_found, Toast.LENGTH_SHORT).show();
            stopService(new Intent(this, DownloadService.class));
        }
        // Downloads go under Android/data/<package>/files/ of the internal storage path, and the
        // folder is created below if absent.
        dirPath = mStoragePathsManager.getInternalStoragePath()
                + "/Android/data/" + getPackageName() + "/files/";
        manager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notify = new Notification();
        notify.icon = R.drawable.app_icon_jpush;
        // One notification object is built once, and the handler edits its RemoteViews in place
        // for every update.
        notify.contentView = new RemoteViews(getPackageName(),R.layout.download_layout);
        File dirs = new File(dirPath);
        if(!dirs.exists()){
        	dirs.mkdirs();
        }
    }

    public static DownloadService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the video the worker last picked. If there is none, it returns the same choice that
     * getDownloadingVideo(list) makes from the queue.
     */
    public LocalVideoBean getDownloadingVideo() {
        if (downloadingVideo != null)
            return downloadingVideo;
        return getDownloadingVideo(dwonLoadVideos);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeMessages(DOWNLOAD_PROGRESS_UPDATE_CODE);
        // A preStart intent only brings the service up and starts no download.
        if(intent!=null && intent.getBooleanExtra("preStart",false)){
            Log.i("lzx","preStart");
            return super.onStartCommand(intent, flags, startId);
        }
        // Only one worker thread runs at a time, and isRunning turns false when its loop exits.
        if(!isRunning){
            download();
        }
        // A null intent leaves stop and canNextTask as they were. Otherwise a missing stop extra
        // clears stop and opens the gate for the next task.
        if (intent != null) {
            stop = intent.getBooleanExtra("stop", false);
            if(!stop){
                canNextTask = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download() {
        Log.i("lzx", "download");
        isRunning = true;
        new Thread() {
            @Override
            public void run() {
                // The database handler is created on the worker thread before the first
                // downloadSchedule call, which uses it.
                dbHandler=new DatabaseHandler(DownloadService.this);
                // Loops until no entry is in state 0 or 1, or until stop is set. While canNextTask
                // is false it spins without fetching, so a finished video is not picked again
                // before the handler removes it.
                while(hasNeedDownload(dwonLoadVideos)&&!stop){
                    if(canNextTask){
                        canNextTask = false;
                        downloadSchedule();
                    }
                }
                Log.i("lzx", "download thread end");
                isRunning = false;
            }
        }.start();
    }

    private boolean hasNeedDownload(CopyOnWriteArrayList<LocalVideoBean> dwonLoadVideos) {
        for(LocalVideoBean video : dwonLoadVideos){
            if(video.getDownLoadState()==0 || video.getDownLoadState()==1){
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers an entry in state 1, then the first in state 0, and falls back to the first entry
     * whatever its state. It returns null only for an empty list. For states [3, 0, 1] it returns
     * the third entry.
     */
    public static LocalVideoBean getDownloadingVideo(CopyOnWriteArrayList<LocalVideoBean> dwonLoadVideos){
        for (LocalVideoBean video : dwonLoadVideos) {
            if (video.getDownLoadState() == 1)
                return video;
        }
        for (LocalVideoBean video : dwonLoadVideos) {
            if (video.getDownLoadState() == 0)
                return video;
        }
        if (dwonLoadVideos.size() > 0)
            return dwonLoadVideos.get(0);
        return null;
    }

    /**
     * Uses the same preference as getDownloadingVideo but without the fallback, returning -1 when
     * no entry is in state 0 or 1. For states [3, 0, 0] it returns 1.
     */
    public static int getDownloadingPosition(CopyOnWriteArrayList<LocalVideoBean> dwonLoadVideos){
        for (int i = 0; i < dwonLoadVideos.size(); i++) {
            if (dwonLoadVideos.get(i).getDownLoadState() == 1)
                return i;
        }
        for (int i = 0; i < dwonLoadVideos.size(); i++) {
            if (dwonLoadVideos.get(i).getDownLoadState() == 0)
                return i;
        }
        return -1;
    }

    private StoragePathsManager mStoragePathsManager;
    /**
     * Runs on the worker thread and fetches one queue entry synchronously. Each early return
     * either sets canNextTask again or sets stop. After a full read, the handler's success message
     * reopens the gate.
     */
    private void downloadSchedule() {
        int length;// 每次读取的数据
        FileOutputStream out=null;
        InputStream in =null;
        int position = getDownloadingPosition(dwonLoadVideos);
        if(position<0){
            return;
        }
        downloadingVideo = dwonLoadVideos.get(position);
        String uri = downloadingVideo.getVideoUri();
        DecimalFormat df;
        double unit;
        try {
            // An entry switched to state 2 after it was picked is left alone.
            if(downloadingVideo.getDownLoadState()==2){
                canNextTask = true;
                return;
            }
            downloadingVideo.setDownLoadState(1);
            Log.i("lzx", "downloadingVideo:" + downloadingVideo.getVideoName());
            URL url = new URL(uri);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            File downfile = null;
            // A new download gets a file named by the current time in milliseconds plus the URI's
            // extension. The path is saved to the database at once, so a later run resumes the
            // same file.
            if (TextUtils.isEmpty(downloadingVideo.getVideoLocalUri())) {
                String fileSuffix = uri.substring(uri.lastIndexOf("."));
                downfile = new File(dirPath,System.currentTimeMillis()+ fileSuffix);
                downloadingVideo.setVideoLocalUri(downfile.getPath());
            } else
                downfile = new File(downloadingVideo.getVideoLocalUri());
            dbHandler.updateVideo(downloadingVideo);
            Log.i("lzx", "Range:" + downfile.length() + "-");
            // Asks only for bytes from the current file length onward. A fresh file sends
            // bytes=0-, and a file holding 1048576 bytes sends bytes=1048576-.
            conn.setRequestProperty("Range", "bytes="+ downfile.length() + "-");
            conn.setConnectTimeout(60000);
            conn.connect();
            unit=1*1024*1024.0;
            df = new DecimalFormat("#.##");
            Message msg = mHandler.obtainMessage();
            msg.what = DOWNLOAD_PROGRESS_UPDATE_CODE;
            DownlodingVideoBean bean=new DownlodingVideoBean();
            bean.setPosition(position);
            bean.setVideoId(downloadingVideo.getVideoId());
            bean.setVideoName(downloadingVideo.getVideoName());
            // Sizes are shown in MiB with up to two decimals, so 5242880 of 20971520 bytes gives
            // 5M/20M.
            String progressText = df.format(downfile.length() / unit) + "M/"
                    + df.format(downloadingVideo.getVideoSize() / unit) + "M";
            Log.i("lzx", "conn.getResponseCode():" + conn.getResponseCode());
            // A range starting at or past the end of the file gets 416, so the entry is marked 3
            // and reported at 100 percent without reading a body.
            if (conn.getResponseCode() == 416) {// 请求的资源不可用(视频已下载)
                if(downloadingVideo.getDownLoadState()==1){
                    downloadingVideo.setDownLoadState(3);
                    dbHandler.updateVideo(downloadingVideo);
                }
                bean.setProgress(100);
                bean.setState(downloadingVideo.getDownLoadState());
                bean.setProgressText(progressText);
                msg.obj = bean;
                mHandler.sendMessage(msg);
                canNextTask = true;
                return;
            }
            bean.setState(downloadingVideo.getDownLoadState());
            // Long arithmetic keeps the product from overflowing int for large files, as in
            // 5242880 * 100 / 20971520 = 25.
            bean.setProgress((int) (downfile.length() * 100L / downloadingVideo
                    .getVideoSize()));// 显示已下载的进度
            bean.setProgressText(progressText);
            msg.obj = bean;
            mHandler.sendMessage(msg);
            if (conn.getResponseCode() == 206) {// 206 断点续传，返回部分内容
                in = conn.getInputStream();// 读取返回的内容
                // The 206 reply's length is only the part still to come. The check adds a
                // 10240-byte margin to it before comparing against free space.
                long length1 = conn.getContentLength();
                Log.i("lzx", "length:" + length1);
                // Stops the whole service when the remaining bytes plus the margin exceed the free
                // space reported by StoragePathsManager.
                if(length1 + 10240 > mStoragePathsManager.getSDFreeSize()){
                    stop = true;
                    // This runs on the download thread, which has no Looper, so the toast is
                    // shown through the main-thread handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DownloadService.this, R.string.toast_sdcard_space, Toast.LENGTH_SHORT).show();
                        }
                    });
                    stopService(new Intent(this, DownloadService.class));
                    return;
                }
                stop = false;
                byte[] buffer = new byte[1024 * 4];
                // Append mode places the new bytes after those already on disk, matching the Range
                // offset sent.
                out=new FileOutputStream(downfile, true);
                int temp=0;
                while ((length = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a change to state 0 or 2, or
                    // a stop, ends the copy before the next chunk is written. The partial file
                    // stays for a later resume.
                    if(downloadingVideo.getDownLoadState()==0 || downloadingVideo.getDownLoadState() == 2 || stop){
                        dbHandler.updateVideo(downloadingVideo);
                        canNextTask = true;
                        return;
                    }
                    out.write(buffer, 0, length);
                    int schedule = (int) (downfile.length() * 100L / downloadingVideo.getVideoSize());
                    progressText = df.format(downfile.length() / unit) + "M/"
                            + df.format(downloadingVideo.getVideoSize() / unit) + "M";
                    // Updates go out only when the percent changes to a multiple of 4 below 100
                    // (4, 8, ... 96), so a file sends at most 24 progress messages from this loop.
                    if (temp!= schedule && schedule < 100 && schedule%4==0) {// 更新界面
                        downloadingVideo.setCurrentSize(downfile.length());
                        temp=schedule;
                        msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_PROGRESS_UPDATE_CODE;
                        bean.setProgress(schedule);
                        bean.setProgressText(progressText);
                        bean.setState(downloadingVideo.getDownLoadState());
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    }
                }
                out.flush();
                // Pending progress messages are dropped so none is handled after the success
                // message and hides the completion tip again.
                mHandler.removeMessages(DOWNLOAD_PROGRESS_UPDATE_CODE);
                msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_SUCCESS_CODE;
                bean.setState(downloadingVideo.getDownLoadState());
                bean.setProgress(100);
                bean.setProgressText(df.format(downloadingVideo.getVideoSize() / unit)
                        + "M/"
                        + df.format(downloadingVideo.getVideoSize() / unit) + "M");
                msg.obj = bean;
                mHandler.sendMessage(msg);
            } else {
                // Any reply other than 206 or 416, such as a plain 200, ends the worker without
                // touching the file.
                stop = true;
                return;
            }
        } catch (Exception e) {
            Log.e("lzx", "Exception:" + e.toString());
            e.printStackTrace();
            // An exception stops the worker. The entry keeps state 1, so it is chosen first next
            // time.
            stop = true;
        }finally{
            Log.i("lzx", "finally");
            try {
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference stops getInstance from returning a destroyed service.
        instance = null;
    }

    /**
     * Created on the main thread with the no-argument constructor, so it handles messages on the
     * main looper. Every message must carry a DownlodingVideoBean in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownlodingVideoBean bean = (DownlodingVideoBean) msg.obj;
            Log.i("lzx","msg.what---" + msg.what);
            Log.i("lzx","progress:" + bean.getProgress());
            switch (msg.what) {
                case DOWNLOAD_PROGRESS_UPDATE_CODE:// 更新通知栏下载进度
                    notify.contentView.setTextViewText(R.id.progress_value, bean.getProgressText());
                    notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, bean.getProgress(), false);
                    notify.contentView.setTextViewText(R.id.title,bean.getVideoName());
                    notify.contentView.setViewVisibility(R.id.complete_tip,View.GONE);
                    notify.contentView.setViewVisibility(R.id.notify_updata_progress,View.VISIBLE);
                    break;
                case DOWNLOAD_SUCCESS_CODE:
                    //更新完成
                    downloadingVideo = null;
                    notify.contentView.setTextViewText(R.id.progress_value, bean.getProgressText());
                    notify.contentView.setViewVisibility(R.id.complete_tip,View.VISIBLE);
                    notify.contentView.setViewVisibility(R.id.notify_updata_progress,View.GONE);
                    // The database row is updated through a new bean holding only the id and state
                    // 3.
                    LocalVideoBean downloadVideo = new LocalVideoBean();
                    downloadVideo.setVideoId(bean.getVideoId());
                    downloadVideo.setDownLoadState(3);
                    dbHandler.updateVideo(downloadVideo);
                    // The list may have changed since the fetch began, so the entry at the saved
                    // position is removed only if it still has the same video id.
                    if (bean.getPosition() < dwonLoadVideos.size() && dwonLoadVideos.get(bean.getPosition()).getVideoId().equals(bean.getVideoId()))
                        dwonLoadVideos.remove(bean.getPosition());
                    if (!hasNeedDownload(dwonLoadVideos)) {
                        notify.flags |= Notification.FLAG_AUTO_CANCEL;
                        //设置为自动取消
                        Intent intent=new Intent(DownloadService.this, MineVideoActivity.class);
                        PendingIntent pi = PendingIntent.getActivity(DownloadService.this, 100,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notify.contentIntent=pi;
                    }
                    // Reopening the gate only after the removal lets the worker move on to the
                    // next entry instead of the finished one.
                    canNextTask = true;
                    break;
            }
            // Both kinds of message repost the notification under the same id, 100, so it is
            // updated in place.
            manager.notify(100, notify);
            //更新界面
            if(DownLoadVideoActivity.getInstance() != null){
                DownLoadVideoActivity.getInstance().mAdapter.notifyDataSetChanged();
                DownLoadVideoActivity.getInstance().updateView(bean.getVideoId(), bean.getProgress());
            }
            if(MineVideoActivity.getInstance() != null){
                Log.i("lzx","MineVideoActivity updateView");
                MineVideoActivity.getInstance().updateView(bean.getState(),bean.getProgress(),bean.getProgressText(),bean.getVideoName());
            }

        }
    };

}
