/*
 * Loads an image into an ImageView in the background, reusing a disk copy when one exists for the
 * same URL. doInBackground derives a cache name from the text after the URL's last slash and looks
 * that name up in a private SharedPreferences file. It then either reads the cached bytes through
 * BitmapCache or fetches them with loadImageFromUrl. Non-empty bytes are written back to the
 * cache, the preference is set to the URL, and the decoded Bitmap goes to onPostExecute, which
 * sets it on the view on the UI thread. Cancellation is checked both before and after the read or
 * download.
 */
package com.elvavel.nantongehome.httputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.datautil.BitmapCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载网络图片
 */
public class NewsDownloadImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private String TAG = NewsDownloadImageAsyncTask.class.getSimpleName();
    /**
     * Names the preference file whose entries map a cache name to the URL last saved under that
     * name.
     */
    public static String SPName = "NewsDownloadImageAsyncTask";
    private Context mContext;
    private ImageView mImageView;

    public NewsDownloadImageAsyncTask(Context context, ImageView imageView) {
        mContext = context;
        mImageView = imageView;
    }

    /**
     * Only params[0] is read; it is the image URL.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        ByteArrayOutputStream baos = null;
        String urlString = params[0];
        Bitmap bitmap = null;
        // Without a Context the preferences cannot be opened, so the task returns null before
        // doing any lookup or download.
        if (mContext == null) {
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SPName, Context.MODE_PRIVATE);

        String spUrl = null;
        // For a URL ending in /img/a.jpg the key is a.jpg; with no slash lastIndexOf gives -1, the
        // start becomes 0 and the whole string is the key. Two URLs with the same file name share
        // one key.
        String fileName = urlString.substring(
                urlString.lastIndexOf("/") + 1);
        String cacheName = fileName;
        spUrl = sp.getString(cacheName, "");
        if (isCancelled()) {
            BaseApplication.LOGI("NANTONGEHOME", "isCancelled");
            return null;
        }
        //在缓存中找不到时
        if ((urlString != null && !urlString.equals("")) && !urlString.equals(spUrl)) {
            BaseApplication.LOGI(TAG, "need download");
            try {
                // A thrown exception is only logged, which leaves baos null so the method ends up
                // returning null.
                baos = loadImageFromUrl(urlString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //在缓存中找到时
        else if ((urlString != null && !urlString.equals("")) && urlString.equals(spUrl)) {
            BaseApplication.LOGI(TAG, "get cacheName : " + cacheName);
            //返回图片的输入流显示
            BaseApplication.LOGI(TAG, "getNetInputStream BitmapDrawable");
            InputStream inputStream = BitmapCache.getBitmapFromCache(mContext, cacheName);
            if (inputStream != null) {
                baos = new ByteArrayOutputStream();
                BufferedInputStream unsafeStream = new BufferedInputStream(inputStream);
                byte[] temp = new byte[1024];
                try {
                    int size = 0;
                    try {
                        while ((size = unsafeStream.read(temp)) != -1) {
                            baos.write(temp, 0, size);
                        }
                    } finally {
                        unsafeStream.close();
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                BaseApplication.LOGE(TAG, "get cache file null, restart download !!!");
                // The preference said the file was cached but BitmapCache gave no stream, so the
                // stale key is removed before downloading again.
                SharedPreferences.Editor shareEditor = sp.edit();
                shareEditor.remove(cacheName);
                shareEditor.commit();
                try {
                    baos = loadImageFromUrl(urlString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checking again after the slow read or download means a task cancelled meanwhile neither
        // writes the cache nor returns a bitmap.
        if (isCancelled()) {
            BaseApplication.LOGI("NANTONGEHOME", "isCancelled");
            return null;
        }
        // This runs for downloaded and cache-read bytes alike, so a cache hit rewrites the same
        // file and preference entry.
        if (baos != null && baos.size() > 0) {
            BaseApplication.LOGI("NANTONGEHOME", "baos != null");
            BitmapCache.saveBitmapToCache(mContext, cacheName, baos);

            SharedPreferences.Editor shareEditor = sp.edit();
            shareEditor.putString(cacheName, urlString);
            shareEditor.commit();
            // The returned Bitmap comes from BitmapCache.compressImage applied to the same bytes
            // that were just saved.
            bitmap = BitmapCache.compressImage(mContext, baos);
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            BaseApplication.LOGI(TAG, "bitmap is null, save cache fail!");
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        BaseApplication.LOGI(TAG, "onPostExecute : BitmapDrawable "
                + result);
        // On null the view keeps whatever image it already had; for a cancelled task AsyncTask
        // calls onCancelled instead of this method.
        if (result != null) {
            mImageView.setImageBitmap(result);
        }
    }

    /**
     * 加载图片
     */
    public ByteArrayOutputStream loadImageFromUrl(String urlStr)
            throws Exception {
        ByteArrayOutputStream baos = null;
        // Each call builds its own client, and the finally block shuts its connection manager down
        // even on an early return or an exception.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(urlStr);
            HttpResponse getResponse = client.execute(getRequest);
            int statusCode = getResponse.getStatusLine().getStatusCode();
            // Any status other than 200 returns null rather than throwing; exceptions from execute
            // or from reading the body propagate to the caller.
            if (statusCode != HttpStatus.SC_OK) {
                BaseApplication.LOGE(TAG, "Request URL failed, error code =" + statusCode);
                return null;
            }

            HttpEntity getEntity = getResponse.getEntity();
            if (null != getEntity) {
                InputStream inputStream = null;
                baos = new ByteArrayOutputStream();
                try {
                    inputStream = getEntity.getContent();
                    byte[] temp = new byte[1024];
                    int size = 0;
                    // Copies the body in 1024-byte chunks until read returns -1.
                    while ((size = inputStream.read(temp)) != -1) {
                        baos.write(temp, 0, size);
                    }
                } finally {
                    if (baos != null) {
                        baos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } else {
                BaseApplication.LOGE(TAG, "HttpEntity is null");
                return null;
            }

            return baos;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
