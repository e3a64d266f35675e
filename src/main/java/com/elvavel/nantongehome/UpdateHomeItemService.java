/*
 * Background service that keeps the home-item table in step with the server. Each start or retry
 * submits one job to a five-thread pool. The job first seeds built-in app entries when row 1 is
 * missing. It then fetches the item list and inserts or updates one row per item that is not on
 * the application's hide list. For each such item, two HttpIconTask downloads are queued on the
 * same pool, and each later stores its icon bytes in the row found by fid. A failed fetch shuts
 * the pool down and posts a retry through mHandler after REFRESH_DELAY; onDestroy stops all of
 * this.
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

public class UpdateHomeItemService extends Service {
	private static final String TAG = "homeitem";
	/**
	 * 15 * 1000 ms, so a failed sync is retried 15 seconds later.
	 */
	private static final long REFRESH_DELAY = 15 * 1000;
	/**
	 * Set in onStart and used by every query, insert and update in this class, including those
	 * made from pool threads.
	 */
	private ContentResolver cr;
	private ExecutorService mThreadPool;
	/**
	 * Built while the service is constructed, so it handles messages on the main thread. A delayed
	 * retry posted from a pool thread lands here and only re-submits the job. Message code 0 is
	 * the only one sent or removed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && !mDestroyed) {
				startUpdateHomeItem();
			}
		};
	};

	/**
	 * Set when a sync starts and cleared once the server call returns or in onDestroy. While it
	 * is set, onStart does not begin another sync, though a queued retry still runs.
	 */
	private volatile boolean mHaveStart = false;
	/**
	 * Written in onDestroy and read in handleMessage, both on the main thread.
	 */
	private boolean mDestroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		// With no binder returned, clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The resolver must be set before startUpdateHomeItem, because the job reads it at once;
		// handler retries reuse the same value.
		cr = getContentResolver();
		BaseApplication.LOGI(TAG, "UpdateHomeItemService : start");
		// A second start while a sync is in flight only refreshes cr and logs.
		if (!mHaveStart) {
			startUpdateHomeItem();
		}
	}

	private void startUpdateHomeItem() {
		BaseApplication.LOGI(TAG, "UpdateHomeItemService : startUpdateHomeItem");
		mHaveStart = true;
		// A pool that an earlier failed run shut down and nulled is replaced here, so each retry
		// gets a fresh pool.
		if (mThreadPool == null || mThreadPool.isShutdown()) {
			mThreadPool = Executors.newFixedThreadPool(5);
		}
		mThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// 首先判断数据库是不是空的
				if (databaseIsNull()) {
					// 给数据库加原生跳转APP
					addNativeData();
				}
				Processor proc = new Processor(((BaseApplication) getApplication()).getSSID());
				try {
					HomeToolItemRequest request = new HomeToolItemRequest();
					HomeToolItemResponse homeToolItemResponse = proc.getHomeToolItemList(request);
					// Anything other than a non-null response with rescode "00000000" leaves the
					// table unchanged and clears mHaveStart without scheduling a retry.
					if ((null != homeToolItemResponse) && homeToolItemResponse.getRescode().equals("00000000")) {
						setDataToDB(homeToolItemResponse);
					}
					mHaveStart = false;
				} catch (Exception e) {
					BaseApplication.LOGI(TAG, "startUpdateHomeItem : Exception");
					mHandler.sendEmptyMessageDelayed(0, REFRESH_DELAY);
					e.printStackTrace();
					mThreadPool.shutdownNow();
					mThreadPool = null;
				}
			}
		});
	}

	/** Whether a row already holds this fid. HideHomeItemService asks it too. */
	static boolean hasFid(ContentResolver cr, String fid) {
		// A null fid goes through String.valueOf as the text "null". The cursor is closed before
		// the result is returned.
		Cursor cursor = cr.query(HomeItemProviderContent.CONTENT_URI, new String[] { HomeItemProviderContent.ID },
				"fid=?", new String[] { String.valueOf(fid) }, null);
		try {
			return cursor != null && cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void setDataToDB(HomeToolItemResponse homeToolItemResponse) {
		List<HomeToolItemInfo> itemList = homeToolItemResponse.getBusinessmodellist();
		for (HomeToolItemInfo item : itemList) {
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

			// Defaults for a server row: not selected, needing verification, no stored icons, no
			// native id or target.
			int isSelect = 0;
			int needVerify = 1;
			int haveSmallIcon = 0;
			byte[] smallIcon = null;
			int haveBigIcon = 0;
			byte[] bigIcon = null;
			String nativeId = null;
			String target = null;
			int visiableType = 0;

			// check whether need hide a item
			boolean needHide = false;
			// The name comparison runs over the whole hide list without stopping, and one match is
			// enough. A hidden item gets no insert, update or icon download, and a row already
			// stored for it is left in place.
			List<HomeToolItemInfo> hideItemList = ((BaseApplication) getApplication()).getHideItemList();
			if (null != hideItemList) {
				for (HomeToolItemInfo hideItem : hideItemList) {
					BaseApplication.LOGI(TAG, "hideItem : " + hideItem.getName());
					if (hideItem.getName().equals(name)) {
						needHide = true;
					}
				}
			}

			if (!needHide) {
				// A blank name can't be looked up, so such an item is added only when no row has its
				// fid yet; otherwise each sync would add another copy.
				if (name == null || name.trim().equals("")) {
					if (!hasFid(cr, fid)) {
						BaseApplication.LOGI(TAG, "add item name : " + name);
						add(fid, shortName, longName, typeName, smallIconUrl, bigIconUrl, phoneTemplateKey, processIds,
								name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId,
								target, visiableType);
					}
				} else {
					// Name is the lookup key for non-blank names. For example, with server items
					// "A" and "B" and only "A" stored, A's row is updated and a new row is added
					// for B.
					String[] projection = { HomeItemProviderContent.ID };
					String selection = "name=?";
					String[] selectionArgs = { name };
					Cursor cursor = null;
					try {
						cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, selectionArgs, null);
						if (cursor != null && cursor.moveToFirst()) {// 有这个item
							BaseApplication.LOGI(TAG, "update item name : " + name);
							int id = cursor.getInt(cursor.getColumnIndex(HomeItemProviderContent.ID));
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
								cursor = null;
							}
							BaseApplication.LOGI(TAG, "id = " + id);
							// Only non-blank server fields are written, so a blank value keeps the
							// stored one. This update never changes name, isselect, needverify or
							// the icon columns.
							ContentValues updateValues = new ContentValues();

							if (shortName != null && !shortName.trim().equals("")) {
								updateValues.put("shortname", shortName);
							}
							if (longName != null && !longName.trim().equals("")) {
								updateValues.put("businessname", longName);
							}
							if (typeName != null && !typeName.trim().equals("")) {
								updateValues.put("businesstypename", typeName);
							}
							if (smallIconUrl != null && !smallIconUrl.trim().equals("")) {
								updateValues.put("phonegreyimgurl", smallIconUrl);
							}
							if (bigIconUrl != null && !bigIconUrl.trim().equals("")) {
								updateValues.put("phoneimgurl", bigIconUrl);
							}
							if (phoneTemplateKey != null && !phoneTemplateKey.trim().equals("")) {
								updateValues.put("phonetemplatekey", phoneTemplateKey);
							}
							if (processIds != null && !processIds.trim().equals("")) {
								updateValues.put("processid", processIds);
							}
							if (fid != null && !fid.trim().equals("")) {
								// Writing fid keeps the row findable by the fid-keyed icon updates
								// queued below.
								updateValues.put("fid", fid);
							}
							Uri updateUri = ContentUris.withAppendedId(HomeItemProviderContent.CONTENT_URI, id);
							BaseApplication.LOGI(TAG, "updateUri = " + updateUri);
							cr.update(updateUri, updateValues, null, null);
						} else {
							BaseApplication.LOGI(TAG, "add item name : " + name);
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
								cursor = null;
							}
							add(fid, shortName, longName, typeName, smallIconUrl, bigIconUrl, phoneTemplateKey,
									processIds, name, isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon,
									bigIcon, nativeId, target, visiableType);
						}
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
				
				// Both downloads are queued only after this item's row has been written, so
				// updateBitmap can find it by fid. They run on the free threads of mThreadPool
				// alongside this loop.
				HttpIconTask taskSmallIcon = new HttpIconTask(UpdateHomeItemService.this, DOWNLOAD_SMALL_ICON);
				taskSmallIcon.executeOnExecutor(mThreadPool, smallIconUrl, fid);
				
				HttpIconTask taskBigIcon = new HttpIconTask(UpdateHomeItemService.this, DOWNLOAD_BIG_ICON);
				taskBigIcon.executeOnExecutor(mThreadPool, bigIconUrl, fid);
			}
		}
	}

	/**
	 * Downloads one icon path, taken relative to UrlList.getBaseURL(), and stores the bytes in the
	 * row with the given fid; mDownloadType picks the small or big icon columns. The parameters
	 * are the url path, then the fid.
	 */
	class HttpIconTask extends AsyncTask<String, Integer, Boolean> {
		private Context mContext;
		private int mDownloadType;
		private String AGENT = "User-Agent";
		private String TOKEN = "";
		/**
		 * In ColorMatrix's 4x5 row layout this keeps each channel and adds an offset: red +10,
		 * green -10, blue -10, alpha unchanged. A pixel (100,100,100) becomes (110,90,90).
		 */
		public final float[] COLOR_FILTER = { 1, 0, 0, 0, 10, 0, 1, 0, 0, -10, 0, 0, 1, 0, -10, 0, 0, 0, 1, 0 };

		public HttpIconTask(Context context, int downloadType) {
			this.mContext = context;
			mDownloadType = downloadType;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			ByteArrayOutputStream baos = null;
			final String urlStr = params[0];
			final String fid = params[1];
			BaseApplication.LOGI(TAG, "get fid : " + fid);

			BaseApplication.LOGI(TAG, "need download");
			try {
				BaseApplication.LOGI(TAG, "Url : " + UrlList.getBaseURL() + urlStr);
				// Download errors are only printed; baos stays null and the task returns false
				// below.
				baos = loadImageFromUrl(UrlList.getBaseURL() + urlStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// A cancelled task stops before touching the database.
			if (isCancelled()) {
				BaseApplication.LOGI(TAG, "isCancelled");
				return false;
			}

			if (baos != null && baos.size() > 0) {
				BaseApplication.LOGI(TAG, "baos != null");
				try {
					// The bytes are stored as downloaded, without being decoded.
					updateBitmap(baos, fid);
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			} else {
				BaseApplication.LOGI(TAG, "bitmap is null, save cache fail! fid : " + fid);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean hasDownload) {
			BaseApplication.LOGI(TAG, "bitmap save success " + hasDownload);
		}

		private BitmapDrawable setColorFilter(Bitmap bitmap) {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			bd.setColorFilter(new ColorMatrixColorFilter(COLOR_FILTER));
			return bd;
		}

		private void updateBitmap(ByteArrayOutputStream baos, String fid) {
			BaseApplication.LOGI(TAG, "onPostExecute : fid " + fid);
			String[] projection = { HomeItemProviderContent.ID };
			String selection = "fid=?";
			String[] selectionArgs = { String.valueOf(fid) };
			Cursor cursor = null;
			try {
				cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, selectionArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(HomeItemProviderContent.ID));
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
					BaseApplication.LOGI(TAG, "id = " + id);
					ContentValues updateValues = new ContentValues();
					// DOWNLOAD_SMALL_ICON writes havesmallicon and smallicon; any other type
					// writes the big-icon pair.
					if (mDownloadType == DOWNLOAD_SMALL_ICON) {
						updateValues.put("havesmallicon", 1);
						updateValues.put("smallicon", baos.toByteArray());
					} else {
						updateValues.put("havebigicon", 1);
						updateValues.put("bigicon", baos.toByteArray());
					}
					Uri updateUri = ContentUris.withAppendedId(HomeItemProviderContent.CONTENT_URI, id);
					BaseApplication.LOGI(TAG, "updateUri = " + updateUri);
					cr.update(updateUri, updateValues, null, null);
				} else {
					BaseApplication.LOGI(TAG, "no data found with : " + fid);
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		private InputStream getNetInputStream(String urlStr) {
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				conn.connect();
				return conn.getInputStream();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}

		public ByteArrayOutputStream loadImageFromUrl(String url) throws Exception {
			// Each download gets a new client, and its connection manager is shut down in the
			// finally block whether the call returns or throws.
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpGet getRequest = new HttpGet(url);
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				ByteArrayOutputStream baos = null;
				// A non-200 status or a missing entity returns null. An exception from execute or
				// from the read propagates to doInBackground.
				if (statusCode != HttpStatus.SC_OK) {
					BaseApplication.LOGE(TAG, "Request URL failed, error code =" + statusCode);
				} else {
					HttpEntity entity = response.getEntity();
					if (entity == null) {
						BaseApplication.LOGE(TAG, "HttpEntity is null");
					} else {
						InputStream is = null;
						baos = new ByteArrayOutputStream();
						try {
							is = entity.getContent();
							// Reads in 1024-byte chunks until read returns -1. Closing the
							// ByteArrayOutputStream afterwards does not clear its contents, so the
							// caller can still read them.
							byte[] buf = new byte[1024];
							int readBytes;
							while (true) {
								readBytes = is.read(buf);
								if (readBytes == -1) {
									break;
								}
								baos.write(buf, 0, readBytes);
							}
						} finally {
							if (null != baos) {
								baos.close();
							}
							if (is != null) {
								is.close();
							}
						}
						if (baos == null) {
							baos = null;
						}
					}
				}
				return baos;
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Passed to HttpIconTask to choose which icon columns updateBitmap writes.
	 */
	private final int DOWNLOAD_SMALL_ICON = 0;
	private final int DOWNLOAD_BIG_ICON = 1;

	/**
	 * Inserts one row per built-in app from InitData. Labels come from string resources, and icons
	 * are embedded as PNG bytes with the have-icon flags set. Rows start selected and not needing
	 * verification, with nativeId and target filled and the server fields left null.
	 */
	private void addNativeData() {
		InitData init = new InitData();
		ArrayList<HomeItemNativeApp> nativeList = init.getInitNativeAPPList();
		for (HomeItemNativeApp item : nativeList) {
			String fid = null;

			String shortName = getResources().getString(item.getShorttName());
			String longName = getResources().getString(item.getLongName());
			String typeName = getResources().getString(item.getTypeName());
			String smallIconUrl = null;
			String bigIconUrl = null;
			String phoneTemplateKey = null;
			String processId = null;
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
			add(fid, shortName, longName, typeName, smallIconUrl, bigIconUrl, phoneTemplateKey, processId, name,
					isSelect, needVerify, haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId, target, visiableType);

		}
	}

	/**
	 * Only the row whose ID is 1 is looked for, so "empty" means that row is missing. If it is
	 * gone while other rows remain, the built-in entries are inserted again.
	 */
	private boolean databaseIsNull() {
		boolean isNull = true;
		String[] projection = { HomeItemProviderContent.ID };
		String selection = HomeItemProviderContent.ID + "=1";
		Cursor cursor = null;
		try {
			cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				isNull = false;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		BaseApplication.LOGI(TAG, "databaseIsNull : " + isNull);
		return isNull;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		BaseApplication.LOGI(TAG, "UpdateHomeItemService : onDestroy");
		// Stops the sync and running downloads. The pending retry is dropped too, and mDestroyed
		// drops one that a failing run queues later, so no work restarts after destruction.
		if (mThreadPool != null && !mThreadPool.isShutdown()) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
		mHandler.removeMessages(0);
		mHaveStart = false;
	}

	private byte[] bitmap2Bytes(int drawableId) {
		// The id must name a bitmap resource, since a null result from decodeResource would make
		// compress throw. PNG is lossless, so the quality of 100 has no effect.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Inserts one row with all eighteen columns exactly as given, nulls included. The method is
	 * synchronized on the service, so concurrent callers insert one at a time.
	 */
	public synchronized void add(String fid, String shortName, String longName, String typeName, String smallIconUrl,
			String bigIconUrl, String phoneTemplateKey, String processId, String name, int isSelect, int needVerify,
			int haveSmallIcon, byte[] smallIcon, int haveBigIcon, byte[] bigIcon, String nativeId, String target,
			int visiableType) {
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

}
