/*
 * Keeps the home-item content provider in step with the server from a started background service.
 * Each start first seeds built-in native apps if the provider has no row with id 1. It then asks
 * the server for a list of items, stores that list in the application, and deletes provider rows
 * whose name matches each item. Runs go to a 5-thread pool, and mHaveStart blocks a second submit
 * while one is pending. A failed run posts message 0, which retries after 15 seconds unless the
 * service was destroyed. setDataToDB upserts server items by name and starts HttpIconTask
 * downloads that write icon bytes into the row found by fid.
 */
package com.elvavel.nantongehome;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.elvavel.nantongehome.datautil.InitData;
import com.elvavel.nantongehome.httputil.HomeToolItemInfo;
import com.elvavel.nantongehome.httputil.HomeToolItemRequest;
import com.elvavel.nantongehome.httputil.HomeToolItemResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.UrlList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HideHomeItemService extends Service
{
    /**
     * Log tag shared by every LOGI and LOGE call in this service and its inner task.
     */
    private static final String TAG = "homeitem";

    /**
     * Delay before a retry after a failed run: 15 * 1000 ms, that is 15 seconds, passed to
     * sendEmptyMessageDelayed.
     */
    private static final long REFRESH_DELAY = 15 * 1000;

    /**
     * Set in onStart. Every query, insert, update and delete here, including those in
     * HttpIconTask, goes through it, so no run may begin before onStart.
     */
    private ContentResolver cr;

    /**
     * Created lazily with 5 threads in startUpdateHomeItem, shut down and nulled after a failed
     * run or in onDestroy. setDataToDB also submits icon downloads to it.
     */
    private ExecutorService mThreadPool;
    /**
     * Bound to the looper of the thread that constructs the service, so a retry starts from that
     * thread and then submits the work to the pool.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Message 0 is the only one handled; it is posted by the failure path of a run.
            case 0:
                // A retry that fires after onDestroy does nothing.
                if (!mDestroyed)
                {
                    startUpdateHomeItem();
                }
                break;
            }
        }
    };

    /**
     * True from the moment a run is submitted until its server call has returned. While
     * true, onStart does not submit another run; the retry message calls startUpdateHomeItem
     * directly and does not check it.
     */
    private volatile boolean mHaveStart = false;
    /**
     * Set once in onDestroy and never cleared.
     */
    private boolean mDestroyed = false;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // The resolver is fetched again on every start, so it is set before the first run uses it.
        cr = getContentResolver();

        BaseApplication.LOGI(TAG, "HideHomeItemService : start");
        
        if(!mHaveStart)
        {
            startUpdateHomeItem();
        }
    }

    private void startUpdateHomeItem()
    {
        BaseApplication.LOGI(TAG, "HideHomeItemService : hideUpdateHomeItem");
        
        // Set before submitting, so another onStart that arrives while this run is queued or
        // working skips the submit.
        mHaveStart = true;
        
        // A failed run or onDestroy leaves the pool null or shut down, so a new one is made here
        // before submitting.
        if (mThreadPool == null || mThreadPool.isShutdown())
        {
            mThreadPool = Executors.newFixedThreadPool(5);
        }

        mThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Seeding runs before the server call, so native rows exist even if the network
                // part fails.
                if (databaseIsNull())
                {
                    addNativeData();
                }
                
                Processor proc = new Processor(
                        ((BaseApplication) getApplication()).getSSID());
                try
                {
                    // Any exception from the request, or from the processing below, skips to the
                    // catch and schedules a retry.
                    HomeToolItemResponse homeToolItemResponse = proc.getDeleteHomeToolItemList(new HomeToolItemRequest());

                    // Only a non-null response whose rescode equals the fixed code is applied. A
                    // null rescode throws here and goes to the retry path.
                    if (homeToolItemResponse != null
                            && homeToolItemResponse.getRescode().equals(
                                    "00000000"))
                    {
                        List<HomeToolItemInfo> list = homeToolItemResponse
                                .getBusinessmodellist();
                        // The list is stored in the application before any deletes, so it is kept
                        // even if every delete fails.
                        if (list != null)
                        {
                            ((BaseApplication) HideHomeItemService.this.getApplication())
                                    .setHideItemList(list);
                            
                            BaseApplication.LOGI(TAG, "delete home item size : " + list.size());
                            
                            // Each listed item removes the provider rows with the same name. A
                            // null name becomes the text "null" through String.valueOf.
                            for(HomeToolItemInfo l : list)
                            {
                                BaseApplication.LOGI(TAG, "home item l : " + l);
                                
                                String name = l.getName();
                                
                                String [] projection = {HomeItemProviderContent.ID};
                                // quotes in the name are doubled so they stay inside the SQL literal
                                String selection = "name='" + String.valueOf(name).replace("'", "''") + "'";
                                
                                try
                                {
                                    // Each delete has its own try, so one failure is logged and
                                    // the remaining items are still processed. The count is 0 when
                                    // no row matches.
                                    int count = cr.delete(HomeItemProviderContent.CONTENT_URI,
                                            selection, null);
                                    
                                    BaseApplication.LOGI(TAG, "count : " + count);
                                }
                                catch (Exception e)
                                {
                                    BaseApplication.LOGI(TAG, "delete home item fail");
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    // Reached whenever the server call returns without an exception, which lets
                    // the next onStart submit a new run.
                    mHaveStart = false;
                }
                catch (Exception e)
                {
                    // mHaveStart stays true here, so onStart will not submit again; only the
                    // delayed message 0 starts the next run. The pool is shut down and nulled, and
                    // startUpdateHomeItem creates a fresh one.
                    BaseApplication.LOGI(TAG, "startUpdateHomeItem : Exception");
                    mHandler.sendEmptyMessageDelayed(0, REFRESH_DELAY);
                    e.printStackTrace();
                    mThreadPool.shutdownNow();
                    mThreadPool = null;
                }
            }
        });
    }

    /**
     * Upserts each server item by name, then downloads its small and big icons. The business model
     * list must be non-null, because the loop dereferences it.
     */
    private void setDataToDB(HomeToolItemResponse homeToolItemResponse)
    {
        List<HomeToolItemInfo> itemList = homeToolItemResponse
                .getBusinessmodellist();

        for (HomeToolItemInfo item : itemList)
        {
            BaseApplication.LOGI(TAG, "HomeToolItemInfo : " + item);
            
            String fid = item.getFid();

            String shortName = item.getShortname();
            String longName = item.getBusinessname();
            String typeName = item.getBusinesstypename();
            String smallIconUrl = item.getPhonegreyimgurl();
            String bigIconUrl = item.getPhoneimgurl();
            String phoneTemplateKey = item.getPhonetemplatekey();
            String processIds = item.getProcessid();
            String name = item.getName();
            // Defaults for a server row: not selected, needs verification, no icon bytes yet.
            // HttpIconTask fills in the icons later.
            int isSelect = 0;
            int needVerify = 1;
            int haveSmallIcon = 0;
            byte[] smallIcon = null;
            int haveBigIcon = 0;
            byte[] bigIcon = null;
            String nativeId = null;
            String target = null;
            int visiableType = 0;
            Cursor cursor = null;
            
            if(name != null && !name.trim().equals(""))
            {
                String [] projection = {HomeItemProviderContent.ID};
                // quotes in the name are doubled so they stay inside the SQL literal
                String selection = "name=" + "'" + name.replace("'", "''") + "'";
                
                try
                {
                    cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, null, null);
                    // Only the first matching row is updated; other rows with the same name keep
                    // their old values.
                    if(cursor != null && cursor.moveToFirst())
                    {
                        BaseApplication.LOGI(TAG, "update item name : " + name);
                        // The id is read before the cursor is closed. Setting cursor to null stops
                        // the finally block from closing it a second time.
                        int id = cursor.getInt(cursor.getColumnIndex(HomeItemProviderContent.ID));
                        
                        if(cursor != null && !cursor.isClosed())
                        {
                            cursor.close();
                            cursor = null;
                        }
                        
                        BaseApplication.LOGI(TAG, "id = " + id);
                        
                        ContentValues updateValues = new ContentValues();
                        
                        // Only non-blank values overwrite columns. For example, shortName "  "
                        // trims to "", so the stored shortname is kept.
                        if (shortName != null && !shortName.trim().equals(""))
                        {
                            updateValues.put("shortname", shortName);
                        }
                        
                        if (longName != null && !longName.trim().equals(""))
                        {
                            updateValues.put("businessname", longName);
                        }
                        
                        if (typeName != null && !typeName.trim().equals(""))
                        {
                            updateValues.put("businesstypename", typeName);
                        }

                        if (smallIconUrl != null && !smallIconUrl.trim().equals(""))
                        {
                            updateValues.put("phonegreyimgurl", smallIconUrl);
                        }
                        
                        if (bigIconUrl != null && !bigIconUrl.trim().equals(""))
                        {
                            updateValues.put("phoneimgurl", bigIconUrl);
                        }

                        if (phoneTemplateKey != null && !phoneTemplateKey.trim().equals(""))
                        {
                            updateValues.put("phonetemplatekey", phoneTemplateKey);
                        }

                        if (processIds != null && !processIds.trim().equals(""))
                        {
                            updateValues.put("processid", processIds);
                        }
                        
                        if (fid != null && !fid.trim().equals(""))
                        {
                            updateValues.put("fid", fid);
                        }
                        
                        // The update targets the single row through its id URI, so no selection is
                        // needed.
                        Uri updateUri = ContentUris.withAppendedId(HomeItemProviderContent.CONTENT_URI, id);
                        BaseApplication.LOGI(TAG, "updateUri = " + updateUri);
                        cr.update(updateUri, updateValues, null, null);
                    }
                    else
                    {
                        BaseApplication.LOGI(TAG, "add item name : " + name);
                        if(cursor != null && !cursor.isClosed())
                        {
                            cursor.close();
                            cursor = null;
                        }
                        // No row has this name, so the item is inserted with the defaults above.
                        add(fid, shortName, longName, typeName,
                                smallIconUrl, bigIconUrl, phoneTemplateKey, processIds, name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId, target, visiableType);
                    }
                }
                finally
                {
                    if(cursor != null && !cursor.isClosed())
                    {
                        cursor.close();
                    }
                }
            }
            // A blank name can't be looked up, so such an item is added only when no row has its
            // fid yet; otherwise each sync would add another copy.
            else if(!UpdateHomeItemService.hasFid(cr, fid))
            {
                BaseApplication.LOGI(TAG, "add item name : " + name);
                add(fid, shortName, longName, typeName,
                        smallIconUrl, bigIconUrl, phoneTemplateKey, processIds, name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId, target, visiableType);
            }
            
            // Both downloads run on mThreadPool, one per icon size. They pass the URL path and
            // fid, so updateBitmap can find the row after the download.
            HttpIconTask taskSmallIcon = new HttpIconTask(HideHomeItemService.this, DOWNLOAD_SMALL_ICON);
            taskSmallIcon.executeOnExecutor(mThreadPool, smallIconUrl, fid);
            HttpIconTask taskBigIcon = new HttpIconTask(HideHomeItemService.this, DOWNLOAD_BIG_ICON);
            taskBigIcon.executeOnExecutor(mThreadPool, bigIconUrl, fid);
        }
    }

    /**
     * Inserts one row per built-in app from InitData. Names come from string resources and icons
     * are PNG-encoded drawables. The rows are marked selected with no verification, and have a
     * null fid and name, so they are told apart by nativeid.
     */
    private void addNativeData()
    {
        InitData init = new InitData();
        ArrayList<HomeItemNativeApp> nativeList = init.getInitNativeAPPList();

        for (HomeItemNativeApp item : nativeList)
        {
            String fid = null;
            String shortName = getResources().getString(item.getShorttName());
            String longName = getResources().getString(item.getLongName());
            String typeName = getResources().getString(item.getTypeName());
            String smallIconUrl = null;
            String bigIconUrl = null;
            String phoneTemplateKey = null;
            String processIds = null;
            String name = null;
            int isSelect = 1;
            int needVerify = 0;
            int haveSmallIcon = 1;
            byte[] smallIcon = bitmap2Bytes(item.getSmallDrawableId());
            int haveBigIcon = 1;
            byte[] bigIcon = bitmap2Bytes(item.getBigDrawableID());
            String nativeId = String.valueOf(item.getNativeAppId());
            BaseApplication.LOGI(TAG, "nativeId : " + nativeId);
            String target = item.getTargetClass();
            int visiableType = 0;

            add(fid, shortName, longName, typeName,
                    smallIconUrl, bigIconUrl, phoneTemplateKey, processIds, name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId, target, visiableType);
        }
    }

    /**
     * Returns true unless a row with ID 1 exists. This means seeding also repeats if that one row
     * is later deleted, even while other rows remain.
     */
    private boolean databaseIsNull()
    {
        boolean isNull = true;

        String [] projection = {HomeItemProviderContent.ID};
        String selection = HomeItemProviderContent.ID + "=1";
        Cursor cursor = null;

        try
        {
            cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, null, null);
            if(cursor != null && cursor.moveToFirst())
            {
                isNull = false;
            }
        }
        finally
        {
            if(cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        BaseApplication.LOGI(TAG, "databaseIsNull : " + isNull);
        return isNull;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mDestroyed = true;

        BaseApplication.LOGI(TAG, "HideHomeItemService : onDestroy");

        // shutdownNow interrupts a running run and drops queued icon tasks.
        if (mThreadPool != null && !mThreadPool.isShutdown())
        {
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }

        // Drops a pending retry, and mDestroyed one that a failing run queues later, so a destroyed
        // service does not start a new run; clearing
        // mHaveStart lets the next start request submit one.
        mHandler.removeMessages(0);
        mHaveStart = false;
    }

    /**
     * Decodes a drawable resource and re-encodes it as PNG bytes. The quality of 100 is ignored
     * for the lossless PNG format. decodeResource returns null for a resource it cannot decode,
     * and compress then throws.
     */
    private byte[] bitmap2Bytes(int drawableId)
    {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Inserts one row with all 18 columns. Null strings and byte arrays are stored as null values.
     * The synchronized keyword serialises inserts made through this service instance.
     */
    public synchronized void add(String fid, String shortName, String longName, String typeName,
            String smallIconUrl, String bigIconUrl, String phoneTemplateKey, String processId, String name,
            int isSelect, int needVerify, int haveSmallIcon, byte[] smallIcon, int haveBigIcon, byte[] bigIcon,
            String nativeId, String target, int visiableType)
    {
        ContentValues values = new ContentValues();
        values.put("fid", fid);
        values.put("shortname", shortName);
        values.put("businessname", longName);
        values.put("businesstypename", typeName);
        values.put("phonegreyimgurl", smallIconUrl);
        values.put("phoneimgurl", bigIconUrl);
        values.put("phonetemplatekey", phoneTemplateKey);
        values.put("processid", processId);
        values.put("name", name);
        values.put("isselect", isSelect);
        values.put("needverify", needVerify);
        values.put("havesmallicon", haveSmallIcon);
        values.put("smallicon", smallIcon);
        values.put("havebigicon", haveBigIcon);
        values.put("bigicon", bigIcon);
        values.put("nativeid", nativeId);
        values.put("target", target);
        values.put("visiabletype", visiableType);

        cr.insert(HomeItemProviderContent.CONTENT_URI, values);
    }
    
    /**
     * The download type tells updateBitmap whether to fill havesmallicon/smallicon or
     * havebigicon/bigicon.
     */
    private final int DOWNLOAD_SMALL_ICON = 0;
    private final int DOWNLOAD_BIG_ICON = 1;

    /**
     * Downloads one icon and stores its bytes in the provider row whose fid matches. params[0] is
     * the path appended to the base URL, and params[1] is the fid. The result is true only when
     * the body was non-empty and the update did not throw.
     */
    class HttpIconTask extends AsyncTask<String, Integer, Boolean>
    {
        private String AGENT = "User-Agent";

        private String TOKEN = "";

        private Context mContext;

        private int mDownloadType;

        /**
         * A 4x5 ColorMatrix, one row each for R, G, B and A, with the offset in the last column.
         * Red gains 10, green and blue lose 10, and alpha is kept. For example, pixel
         * (100,100,100) becomes (110,90,90).
         */
        public final float[] COLOR_FILTER = { 
            1, 0, 0, 0, 10, 
            0, 1, 0, 0, -10, 
            0, 0, 1, 0, -10,
            0, 0, 0, 1, 0 
            };

        public HttpIconTask(Context context, int downloadType)
        {
            this.mContext = context;
            this.mDownloadType = downloadType;
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            String urlStr = params[0];
            String fid = params[1];

            ByteArrayOutputStream baos = null;
            
            BaseApplication.LOGI(TAG, "get fid : " + fid);

            BaseApplication.LOGI(TAG, "need download");
            
            // Download errors are only logged. baos then stays null and the task returns false.
            try
            {
                BaseApplication.LOGI(TAG, "Url : " + UrlList.getBaseURL() + urlStr);
                baos = loadImageFromUrl(UrlList.getBaseURL() + urlStr);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            // Cancellation is checked after the download, so a cancelled task writes nothing to
            // the provider.
            if (isCancelled())
            {
                BaseApplication.LOGI(TAG, "isCancelled");
                return false;
            }

            // An empty body is treated like a failed download.
            if (baos != null && baos.size() > 0)
            {
                BaseApplication.LOGI(TAG, "baos != null");
                boolean hasDownload = false;

                try
                {
                    updateBitmap(baos, fid);
                    baos.close();
                    
                    hasDownload = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    hasDownload = false;
                }
                return hasDownload;
            }
            else
            {
                BaseApplication.LOGI(TAG, "bitmap is null, save cache fail! fid : " + fid);

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean hasDownload)
        {
            // Runs on the main thread and only logs the result.
            BaseApplication.LOGI(TAG, "bitmap save success " + hasDownload);
        }

        /**
         * 给图片设置颜色滤镜
         */
        private BitmapDrawable setColorFilter(Bitmap bitmap)
        {
            // The filter applies when the drawable is drawn; the bitmap's pixels are not changed.
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            bd.setColorFilter(new ColorMatrixColorFilter(COLOR_FILTER));
            return bd;
        }

        /**
         * Looks up the row by a bound fid argument, so the fid needs no quoting. Only the first
         * match is updated. When no row matches, nothing is written but no exception is thrown, so
         * doInBackground still returns true.
         */
        private void updateBitmap(ByteArrayOutputStream baos, String fid)
        {
            BaseApplication.LOGI(TAG, "onPostExecute : fid " + fid);
            
            String [] projection = {HomeItemProviderContent.ID};
            String selection = "fid=?";
            String [] selectionArgs = {fid};
            Cursor cursor = null;
            
            try 
            {
                cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, selectionArgs, null);
                if(cursor != null && cursor.moveToFirst())
                {
                    int id = cursor.getInt(cursor.getColumnIndex(HomeItemProviderContent.ID));
                    
                    if(cursor != null && !cursor.isClosed())
                    {
                        cursor.close();
                        cursor = null;
                    }
                    
                    BaseApplication.LOGI(TAG, "id = " + id);
                    
                    ContentValues updateValues = new ContentValues();
                    
                    if(mDownloadType == DOWNLOAD_SMALL_ICON)
                    {
                        updateValues.put("havesmallicon", 1);
                        updateValues.put("smallicon", baos.toByteArray());
                    }
                    else
                    {
                        updateValues.put("havebigicon", 1);
                        updateValues.put("bigicon", baos.toByteArray());
                    }

                    Uri updateUri = ContentUris.withAppendedId(HomeItemProviderContent.CONTENT_URI, id);
                    BaseApplication.LOGI(TAG, "updateUri = " + updateUri);
                    cr.update(updateUri, updateValues, null, null);
                }
                else
                {
                    BaseApplication.LOGI(TAG, "no data found with : " + fid);
                }
            } 
            finally
            {
                if(cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        /**
         * Opens a URLConnection and returns its stream, or null after logging a malformed URL or
         * I/O error. The caller owns and must close the returned stream.
         */
        private InputStream getNetInputStream(String urlStr)
        {
            try
            {
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                conn.connect();
                return conn.getInputStream();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns null for a non-200 status or a missing entity; otherwise it returns the whole
         * body. Exceptions from execute or from reading propagate. The connection manager is shut
         * down on every path.
         */
        public ByteArrayOutputStream loadImageFromUrl(String url)
                throws Exception
        {

            DefaultHttpClient client = new DefaultHttpClient();
            try
            {
                HttpGet getRequest = new HttpGet(url);
                HttpResponse response = client.execute(getRequest);

                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK)
                {
                    BaseApplication.LOGE(TAG, "Request URL failed, error code =" + statusCode);

                    return null;
                }

                HttpEntity entity = response.getEntity();
                if (entity == null)
                {
                    BaseApplication.LOGE(TAG, "HttpEntity is null");
                    return null;
                }

                InputStream is = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try
                {

                    is = entity.getContent();

                    byte[] buf = new byte[1024];
                    int ch = -1;
                    // Copies the body in 1024-byte chunks until read returns -1.
                    while ((ch = is.read(buf)) != -1)
                    {
                        baos.write(buf, 0, ch);
                    }

                }
                finally
                {
                    // Closing a ByteArrayOutputStream has no effect, so the returned baos can
                    // still be read.
                    if (baos != null)
                    {
                        baos.close();
                    }

                    if (is != null)
                    {
                        is.close();
                    }
                }

                return baos;
            }
            finally
            {
                client.getConnectionManager().shutdown();
            }
        }

    }
}
