package com.elvavel.nantongehome;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvavel.nantongehome.datautil.MyMessageCount;
import com.elvavel.nantongehome.httputil.BusinessCountRequest;
import com.elvavel.nantongehome.httputil.BusinessCountResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusinessCountService extends Service
{

	private static final String TAG = "UserMessageService";

	/**
	 * Name of the preferences file; getSPName exposes it so getInfoFromSP opens the same file that
	 * initSP opened.
	 */
	private static final String SPName = "BusinessCountService";
	public static final String isNewMessage = "isNewMessage";
	/** 广播Action，用于home页面更新自己的界面 */
	public static final String BROADCAST_NOMAL_ACTION =
			"com.elvavel.nantongehome.HomePageAllActivity";
	public static final String BROADCAST_LOGIN_ACTION =
			"com.elvavel.nantongehome.BusinessCountService.login";
	/**
	 * These four extra keys carry the server's counts, not the cached ones.
	 */
	public static final String TodocountExtra = "Todocount";
	public static final String CaseStateDoingExtra = "Case_state_0";
	public static final String CaseStateDoneExtra = "Case_state_1";
	public static final String CaseStateBackExtra = "Case_state_2";

	/**
	 * 延迟刷新30秒
	 */
	private static final long REFRESH_DELAY = 30 * 1000;

	/**
	 * The only message value the handler reacts to; removeMessages on it cancels a queued poll.
	 */
	private static final int UPDATE_MESSAGE = 0;
	/**
	 * Set by initSP on each start command; the worker thread reads mSP, so these must be set
	 * before startGetNewMessage.
	 */
	private SharedPreferences mSP;
	private SharedPreferences.Editor mSPEditor;
	private ExecutorService mThreadPool;
	/**
	 * Set only in onDestroy; the runnable posted at the end of each poll checks it so that no
	 * further poll is queued.
	 */
	private boolean mDestroyed = false;

	/**
	 * Key holding the JSON array of per-user MyMessageCount records.
	 */
	public static final String SPKey = "businesscount";
	private MyMessageCount mMessageData;
	/**
	 * Replaced on every poll by parsing the cache; saveInfo2SP appends to it and writes the whole
	 * list back.
	 */
	private List<MyMessageCount> mMyMessageCountList;
	private boolean isChanged = false;
	private int Count = 0;

	/**
	 * Built with no explicit Looper, so it runs on the thread that creates the service; the worker
	 * posts a runnable here that queues UPDATE_MESSAGE for the next poll.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == UPDATE_MESSAGE)
			{
				startGetNewMessage();
			}
		}
	};

	public static String getSPName()
	{
		return SPName;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		BaseApplication.LOGV(TAG, "onStartCommand =====");
		// Registers this instance with the application before any polling starts.
		getApp().setUserMessageService(this);
		initSP();
		BaseApplication.LOGI(TAG, "UserMessageService : start");
		// Zeroes the application's counters, so readers see 0 until a successful response replaces
		// them.
		init();
		// 启动获取最新动态消息线程
		startGetNewMessage();
		return super.onStartCommand(intent, flags, startId);
	}

	private void init()
	{
		getApp().setToDoCount(0);
		getApp().setCase_state_0(0);
		getApp().setCase_state_1(0);
		getApp().setCase_state_2(0);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	private BaseApplication getApp()
	{
		return (BaseApplication) getApplication();
	}

	/**
	 * The default Service.onStartCommand calls onStart, so the super call in onStartCommand also
	 * reaches this log.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		BaseApplication.LOGV(TAG, "onStart =====");
	}

	private void initSP()
	{
		mSP = this.getSharedPreferences(SPName,
				Context.MODE_PRIVATE);
		mSPEditor = mSP.edit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mDestroyed = true;
		// Drops a queued poll so handleMessage cannot restart the pool after destruction.
		mHandler.removeMessages(UPDATE_MESSAGE);
		if (null != mThreadPool && !mThreadPool.isShutdown())
		{
			// shutdownNow interrupts a running poll; its finally block still posts, but the
			// mDestroyed check stops the reschedule.
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
	}

	/**
	 * The pool is rebuilt whenever it is null or shut down, since after every run the main thread
	 * shuts it down and clears the field.
	 */
	private void startGetNewMessage()
	{
		if (null == mThreadPool || mThreadPool.isShutdown())
		{
			// A single thread keeps polls on this pool strictly one after another.
			mThreadPool = Executors.newFixedThreadPool(1);
		}
		// Captured so the posted runnable shuts down only this pool, and not one created by a
		// later call.
		final ExecutorService pool = mThreadPool;
		pool.submit(new Runnable()
		{
			public void run()
			{
				BaseApplication.LOGV(TAG, "run");
				BaseApplication.LOGV(TAG, "mToDoCount = " + getApp().getToDoCount());
				// An empty string when nothing is cached yet; Gson then yields null, which the
				// check below turns into an empty list.
				String data = mSP.getString(SPKey, "");
				BaseApplication.LOGV(TAG, data);
				// GSON解析缓存的计数JSON
				Gson gson = new Gson();
				mMyMessageCountList =
						gson.fromJson(data, new TypeToken<List<MyMessageCount>>()
				{}.getType());
				if (mMyMessageCountList == null)
				{
					mMyMessageCountList = new ArrayList<MyMessageCount>();
					mMyMessageCountList.clear();
				}
				Processor proc =
						new Processor(((BaseApplication) getApplication()).getSSID());
				try
				{
					BusinessCountResponse businessCountResponse = null;
					String url;
					if (getApp().getUserType() == 0)
					{
						url = "/phonelinks/business/registercount";
					} else if (getApp().getUserType() == 1)
					{
						url = "/phonelinks/business/todolistcount";
					} else
					{
						// Any other user type skips the request, but the finally block still
						// queues the next poll.
						return;
					}
					BusinessCountRequest request = new BusinessCountRequest();
					businessCountResponse = proc.getBusinessCount(request, url);
					if (null != businessCountResponse)
					{
						// Only a response whose rescode equals this constant is processed; any
						// other code leaves the counters and broadcast untouched until the next
						// poll.
						if (businessCountResponse.getRescode().equals("00000000"))
						{

							if (null != businessCountResponse)
							{
								businessCountResponse.getTodocount();
								Intent intent = new Intent();
								intent.setAction(BROADCAST_NOMAL_ACTION);
								int i = 0;
								// Linear search for the current user's record; when none matches,
								// i ends equal to the size, e.g. 2 for a two-record list.
								for (i = 0; i < mMyMessageCountList.size(); i++)
								{
									if (mMyMessageCountList.get(i).getUserid() == getApp()
											.getUserId())
									{
										break;
									}
								}
								if (i == mMyMessageCountList.size())
								{
									BusinessCountResponse initResponese = new BusinessCountResponse();
									initResponese.setCase_state_0(0);
									initResponese.setCase_state_1(0);
									initResponese.setCase_state_2(0);
									initResponese.setTodocount(0);
									saveInfo2SP(initResponese);
								}
								// Rereads the preferences, which saveInfo2SP has just committed,
								// rather than using the in-memory list.
								BusinessCountResponse response = getInfoFromSP();
								if (null != response)
								{
									// All four counts equal means nothing changed, so the flag is
									// false.
									if (response.getCase_state_0() == businessCountResponse
											.getCase_state_0()
											&& response.getCase_state_1() == businessCountResponse
													.getCase_state_1()
											&& response.getCase_state_2() == businessCountResponse
													.getCase_state_2()
											&& response.getTodocount() == businessCountResponse
													.getTodocount())
									{
										intent.putExtra(isNewMessage, false);
										intent.putExtra(TodocountExtra,
												businessCountResponse.getTodocount());
										intent.putExtra(CaseStateDoingExtra,
												businessCountResponse.getCase_state_0());
										intent.putExtra(CaseStateDoneExtra,
												businessCountResponse.getCase_state_1());
										intent.putExtra(CaseStateBackExtra,
												businessCountResponse.getCase_state_2());
										sendBroadcast(intent);
									} else
									{
										if (businessCountResponse.getTodocount() < response
												.getTodocount())
										{
											intent.putExtra(isNewMessage, false);
										} else
										{
											intent.putExtra(isNewMessage, true);
										}
										intent.putExtra(TodocountExtra,
												businessCountResponse.getTodocount());
										intent.putExtra(CaseStateDoingExtra,
												businessCountResponse.getCase_state_0());
										intent.putExtra(CaseStateDoneExtra,
												businessCountResponse.getCase_state_1());
										intent.putExtra(CaseStateBackExtra,
												businessCountResponse.getCase_state_2());
										sendBroadcast(intent);
									}
								}

								// Copies the server counts into the application after the
								// broadcast, so other screens can read them without a broadcast.
								getApp().setToDoCount(
										businessCountResponse.getTodocount());
								getApp().setCase_state_0(
										businessCountResponse.getCase_state_0());
								getApp().setCase_state_1(
										businessCountResponse.getCase_state_1());
								getApp().setCase_state_2(
										businessCountResponse.getCase_state_2());
							}
						}
					}
				} catch (Exception e)
				{
					// Network, parsing or other runtime failures are only logged; finally still
					// reschedules, so polling continues after errors.
					BaseApplication.LOGI(TAG, "startUpdateHomeItem : Exception");
					e.printStackTrace();
				} finally
				{
					BaseApplication.LOGI(TAG, "finally");
					// This delayed message keeps the loop going: every run, whether failed,
					// skipped or successful, queues the next one 30 s later while the service
					// is alive.
					mHandler.post(new Runnable()
					{
						public void run()
						{
							if (mDestroyed)
							{
								return;
							}
							mHandler.removeMessages(UPDATE_MESSAGE);
							mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, REFRESH_DELAY);
							// If another call has already replaced the pool, the newer pool is
							// left running.
							if (pool == mThreadPool)
							{
								mThreadPool.shutdown();
								mThreadPool = null;
							}
						}
					});
					isChanged = false;
				}
			}
		});
	}

	/**
	 * Always appends a new record for the current user and never replaces one; getInfoFromSP
	 * returns the first record whose user id matches. commit writes synchronously, so the read
	 * that follows sees the new list.
	 */
	protected void saveInfo2SP(BusinessCountResponse businessCountResponse)
	{
		MyMessageCount myMessageCount = new MyMessageCount();
		BaseApplication.LOGE("Gao",
				"SP==businessCountResponse.getTodocount()"
						+ businessCountResponse.getTodocount());
		myMessageCount.setUserid(getApp().getUserId());
		myMessageCount.setTodocount(businessCountResponse.getTodocount());
		myMessageCount.setCase_state_0(businessCountResponse.getCase_state_0());
		myMessageCount.setCase_state_1(businessCountResponse.getCase_state_1());
		myMessageCount.setCase_state_2(businessCountResponse.getCase_state_2());
		// SharedPreferences中储存待办的个数
		Gson gson = new Gson();
		mMyMessageCountList.add(myMessageCount);
		String userinfo = gson.toJson(mMyMessageCountList);
		mSPEditor.putString(SPKey, userinfo);
		mSPEditor.commit();

	}

	/**
	 * Returns the first cached record for the current user as a response object. It returns null
	 * when nothing is cached, parsing yields null, or no user id matches.
	 */
	private BusinessCountResponse getInfoFromSP()
	{
		BusinessCountResponse businessCountResponse = new BusinessCountResponse();
		SharedPreferences sp =
				this.getSharedPreferences(BusinessCountService.getSPName(),
						Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sp.getString(SPKey, "");
		// This local list shadows the field, so reading here leaves the worker's list unchanged.
		List<MyMessageCount> mMyMessageCountList =
				gson.fromJson(json, new TypeToken<List<MyMessageCount>>()
		{}.getType());
		if (mMyMessageCountList != null)
		{
			for (int i = 0; i < mMyMessageCountList.size(); i++)
			{
				if (mMyMessageCountList.get(i).getUserid() == getApp().getUserId())
				{
					businessCountResponse.setCase_state_0(mMyMessageCountList.get(i)
							.getCase_state_0());
					businessCountResponse.setCase_state_1(mMyMessageCountList.get(i)
							.getCase_state_1());
					businessCountResponse.setCase_state_2(mMyMessageCountList.get(i)
							.getCase_state_2());
					businessCountResponse.setTodocount(mMyMessageCountList.get(i)
							.getTodocount());
					return businessCountResponse;
				}
			}
		}
		return null;
	}
}
