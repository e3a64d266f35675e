/*
 * Keeps a local SQLite table of video records keyed by a unique video id, with a numeric download
 * state that splits rows into finished (state 3) and unfinished lists. Each method opens the
 * database, does one insert, query, update or batch of deletes, and closes it again, so callers
 * hold no connection between calls. addVideo writes rows in full, while updateVideo changes only
 * the state and local path.
 */
package com.elvavel.nantongehome.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.elvavel.nantongehome.httputil.LocalVideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number runs onUpgrade, which discards every stored row.
     */
    private static final int VERSION = 2;
    private static final String DATABASE_NAME = "myData";
    private static final String TABLE_NAME = "videos";

    private static final String VIDEO_ID = "videoId";
    private static final String VIDEO_NAME = "videoName";
    private static final String VIDEO_SIZE = "videoSize";
    private static final String VIDEO_IMAGE_URI = "videoImageUri";
    private static final String VIDEO_URI = "videoUri";
    private static final String VIDEO_LOCAL_URI = "videoLocalUri";
    private static final String DOWNLOAD_STATE = "downLoadState";
    private static final String VIDEO_DESC = "videoDesc";
    private static final String VIDEO_DATE = "videoDate";
    /**
     * The unique videoId lets lookups, updates and deletes work by that id; the autoincrement id
     * only orders the finished list.
     */
    private static final String CREATE_TABLE = "create table if not exists videos(id INTEGER PRIMARY KEY AUTOINCREMENT, videoId text unique, videoName text, videoSize INTEGER, videoImageUri text, videoUri text, "
            + "videoLocalUri text, downLoadState INTEGER, videoDesc text, videoDate text)";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // There is no migration: the table is dropped and rebuilt empty, whatever the old and new
        // versions are.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    // Add new Video
    public void addVideo(LocalVideoBean video) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_ID, video.getVideoId());
        values.put(VIDEO_NAME, video.getVideoName());
        values.put(VIDEO_SIZE, video.getVideoSize());
        values.put(VIDEO_IMAGE_URI, video.getVideoImageUri());
        values.put(VIDEO_URI, video.getVideoUri());
        values.put(VIDEO_LOCAL_URI, video.getVideoLocalUri());
        values.put(DOWNLOAD_STATE, video.getDownLoadState());
        values.put(VIDEO_DESC, video.getVideoDesc());
        values.put(VIDEO_DATE, video.getVideoDate());
        // A second record with an existing videoId breaks the unique constraint;
        // SQLiteDatabase.insert then returns -1 and the row is not stored, which this method does
        // not report.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    // Getting video
    public LocalVideoBean getVideo(String videoId) {
        LocalVideoBean video = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Column indices read below follow this projection order, from videoId at 0 to videoDate
        // at 8.
        Cursor cursor = db.query(TABLE_NAME, new String[]{VIDEO_ID, VIDEO_NAME, VIDEO_SIZE, VIDEO_IMAGE_URI, VIDEO_URI, VIDEO_LOCAL_URI, DOWNLOAD_STATE, VIDEO_DESC, VIDEO_DATE},
                VIDEO_ID + "=?", new String[]{videoId}, null, null, null, null);
        // Only the first matching row is read, and since videoId is unique there is at most one;
        // null is returned when none matches.
        if (cursor.moveToFirst()) {
            video = new LocalVideoBean();
            video.setVideoId(cursor.getString(0));
            video.setVideoName(cursor.getString(1));
            video.setVideoSize(cursor.getLong(2));
            video.setVideoImageUri(cursor.getString(3));
            video.setVideoUri(cursor.getString(4));
            video.setVideoLocalUri(cursor.getString(5));
            video.setDownLoadState(cursor.getInt(6));
            video.setVideoDesc(cursor.getString(7));
            video.setVideoDate(cursor.getString(8));
        }
        cursor.close();
        db.close();
        return video;
    }

    /*
     * 获取下载成功的视频列表
     * 3：下载成功
     */
    public List<LocalVideoBean> getDownLoadedVideos() {
        //下载成功的视频集合
        List<LocalVideoBean> videos = new ArrayList<LocalVideoBean>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Description and date are not selected, so these beans leave them unset; ordering by id
        // desc puts the most recently inserted rows first.
        Cursor cursor = db.query(TABLE_NAME, new String[]{VIDEO_ID, VIDEO_NAME, VIDEO_SIZE, VIDEO_IMAGE_URI, VIDEO_URI, VIDEO_LOCAL_URI, DOWNLOAD_STATE},
                DOWNLOAD_STATE + " = 3", null, null, null, "id desc", null);
        // 遍历游标
        while (cursor.moveToNext()) {
            LocalVideoBean video = new LocalVideoBean();
            video.setVideoId(cursor.getString(0));
            video.setVideoName(cursor.getString(1));
            video.setVideoSize(cursor.getLong(2));
            video.setVideoImageUri(cursor.getString(3));
            video.setVideoUri(cursor.getString(4));
            video.setVideoLocalUri(cursor.getString(5));
            video.setDownLoadState(cursor.getInt(6));
            videos.add(video);
        }
        cursor.close();
        db.close();
        return videos;
    }

    // 获取未下载成功的视频列表
    public List<LocalVideoBean> getNotDownLoadedVideos() {
        List<LocalVideoBean> videos = new ArrayList<LocalVideoBean>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row whose state is not 3 is returned, in no set order, including rows never
        // started.
        Cursor cursor = db.query(TABLE_NAME, new String[]{VIDEO_ID, VIDEO_NAME, VIDEO_SIZE, VIDEO_IMAGE_URI, VIDEO_URI, VIDEO_LOCAL_URI, DOWNLOAD_STATE},
                DOWNLOAD_STATE + " != 3", null, null, null, null, null);
        // 遍历游标
        while (cursor.moveToNext()) {
            LocalVideoBean video = new LocalVideoBean();
            video.setVideoId(cursor.getString(0));
            video.setVideoName(cursor.getString(1));
            video.setVideoSize(cursor.getLong(2));
            video.setVideoImageUri(cursor.getString(3));
            video.setVideoUri(cursor.getString(4));
            video.setVideoLocalUri(cursor.getString(5));
            video.setDownLoadState(cursor.getInt(6));
            // Progress is taken from the file on disk: no local path gives 0, and File.length also
            // gives 0 for a path whose file does not exist.
            if(TextUtils.isEmpty(video.getVideoLocalUri())){
                video.setCurrentSize(0L);
            }else {
                File file = new File(video.getVideoLocalUri());
                video.setCurrentSize(file.length());
            }
            videos.add(video);
        }
        cursor.close();
        db.close();
        return videos;
    }

    /**
     * Writes only the download state and, when non-empty, the local path; an empty path leaves the
     * stored one unchanged. Returns the number of rows changed, which is 0 when the videoId is not
     * in the table.
     */
    public int updateVideo(LocalVideoBean video) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowId;
        ContentValues values = new ContentValues();
        Log.i("lzx", "update downLoadState:" + video.getDownLoadState());
        values.put(DOWNLOAD_STATE, video.getDownLoadState());
        if (!TextUtils.isEmpty(video.getVideoLocalUri())) {
            values.put(VIDEO_LOCAL_URI, video.getVideoLocalUri());
        }
        rowId = db.update(TABLE_NAME, values, VIDEO_ID + " = ?", new String[]{video.getVideoId()});
        db.close();
        return rowId;
    }

    // 把videoIds里的id对应的视频从数据库删除
    public void deleteVideos(List<String> videoIds) {
        // A null list does nothing; each id is deleted on its own, and ids not in the table are
        // skipped silently.
        if (videoIds != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            for (String videoId : videoIds) {
                db.delete(TABLE_NAME, VIDEO_ID + " = ?", new String[]{videoId});
            }
            db.close();
        }
    }
}
