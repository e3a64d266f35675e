/*
 * Holds process-wide app state and starts the app's libraries and services. Most user and session
 * fields are static, so every reference to the application sees the same values. onCreate
 * initializes the libraries and the image loader, caches the version name, builds a one-thread
 * pool, opens the "AppConfigureSP" preferences and clears cookies. It then branches on the process
 * name: the main process starts JPush and DownloadService, while the ":vitamio" process refills
 * the download queue from the database. The server address getters read those preferences, so they
 * need onCreate to have run. cleanData resets the login state.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.elvavel.nantongehome.httputil.AreaFragmentTitleListData;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.HomeToolItemInfo;
import com.elvavel.nantongehome.httputil.LocalVideoBean;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.util.DatabaseHandler;
import com.elvavel.nantongehome.util.StoragePathsManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;
import org.xutils.x;

@SuppressLint("NewApi") public class BaseApplication extends MultiDexApplication
{
	//*********************for debug use only,after debug,need set to false*********************
	public static final boolean DEBUG 				= true;
	/**
	 * Created in onCreate with mThreadPoolSize threads; exit shuts it down and getThreadPool
	 * builds a new one on demand.
	 */
	private ExecutorService mThreadPool;
	private boolean isPoliceleader;
	private boolean hasModifyInfo;
	/**
	 * The static session fields start at false, -1 or null, and cleanData puts them back to these
	 * values.
	 */
	private static boolean   mLogin 				= false;
	private static int       mUserId    			= -1;
	private static int       mUserType  			= -1;
	private static String 	 mSecretKey 			= null;
	private static String 	 mUserName  			= null;
    private static String    mUseraccount         = null;
	/**
	 * The field is static even though its getter and setter are instance methods, so setFid on any
	 * instance changes the value every caller sees.
	 */
	private static String    fid                             = null;
	private static String 	 photoStr					   = null;
	private static String cardName   				= null;
	private static String cardNum   				= null;

	private static String startTime   				= null;
	private static String endTime   				= null;
	private static String sfsqgwz   				= null;
	private static String wzdj   					= null;

	/**
	 * Card name, card number, start time and end time return "" when unset. photoStr, sfsqgwz,
	 * wzdj and the account getters can return null.
	 */
	public static String getCardName() {
		return cardName!= null ? cardName : "";
	}

	public static void setCardName(String cardName) {
		BaseApplication.cardName = cardName;
	}
	public static String getPhotoStr() {
		return photoStr;
	}

	public static void setPhotoStr(String photoStr) {
		BaseApplication.photoStr = photoStr;
	}

	public static String getCardNum() {
		return cardNum!= null ? cardNum : "";
	}

	public static void setCardNum(String cardNum) {
		BaseApplication.cardNum = cardNum;
	}
	public static String getStartTime( ) {
		return startTime != null ? startTime : "";
	}

	public static void setStartTime(String startTime) {
		BaseApplication.startTime = startTime;
	}

	public static String getEndTime( ) {
		return endTime != null ? endTime : "";
	}

	public static void setEndTime(String endTime) {
		BaseApplication.endTime = endTime;
	}
	public static String getSfsqgwz() {
		return sfsqgwz;
	}

	public static void setSfsqgwz(String sfsqgwz) {
		BaseApplication.sfsqgwz = sfsqgwz;
	}

	public static String getWzdj() {
		return wzdj;
	}

	public static void setWzdj(String wzdj) {
		BaseApplication.wzdj = wzdj;
	}

	public static String getmUseraccount() {
        return mUseraccount;
    }

    public static void setmUseraccount(String mUseraccount) {
        BaseApplication.mUseraccount = mUseraccount;
    }

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * Session id stored by setSSID and cleared by cleanData.
	 */
	private static String 	mSSID      			= null;
	private String pushGroup;
	private boolean iskzqy;

	private List<HomeToolItemInfo> mHideItemList;					//不显示的首页菜单项列表
	private static String	areaUrl	= null;

	/**
	 * The list object is never replaced, so a list returned by getAreaPopwinTitleList reflects
	 * later set and clear calls.
	 */
	private   ArrayList<AreaFragmentTitleListData>  mAreaPopwinTitleList	   		= new ArrayList<AreaFragmentTitleListData>();

	/**
	 * Copies into a new list, so later changes to the caller's list do not show here. The clear on
	 * the fresh list empties nothing, and a null argument makes addAll throw NullPointerException.
	 */
	public void setHideItemList(List<HomeToolItemInfo> mItemList)
	{
		mHideItemList = new ArrayList<HomeToolItemInfo>();
		mHideItemList.clear();
		mHideItemList.addAll(mItemList);
	}

	public List<HomeToolItemInfo> getHideItemList()
	{
		return mHideItemList;
	}


	/**
	 * Writes the static field through this, so every instance shares the value; cleanData sets it
	 * back to null.
	 */
	public void setAreaUrl(String areaUrl)			//专门记录资源中心url
	{
		this.areaUrl = areaUrl;

	}

	public String getAreaUrl()
	{
		return areaUrl;
	}

	public   void setAreaPopwinTitleList(ArrayList<AreaFragmentTitleListData> mAreaPopwinTitleList)
	{
		this.mAreaPopwinTitleList.clear();
		this.mAreaPopwinTitleList.addAll(mAreaPopwinTitleList);
	}

	public   void clearAreaPopwinTitleList()
	{
		this.mAreaPopwinTitleList.clear();
	}

	public   ArrayList<AreaFragmentTitleListData> getAreaPopwinTitleList()
	{
		return mAreaPopwinTitleList;
	}

	public static final int   USER_TYPE_COMMON            = 0; //普通用户
    public static final int   USER_TYPE_POLICE            = 1; //警察

	public static final String	TAG					   		= "NANTONGEHOME";
	/**
	 * The two values accepted by setMailImageStatus; the status starts at MAIL_NO_MESSAGE.
	 */
	public final int		   	MAIL_NO_MESSAGE				= 0;
	public final int		   	MAIL_NEW_MESSAGE			= 1;
	private int					mailImage					= MAIL_NO_MESSAGE;

	/**
	 * These counts are only stored here; callers set them and cleanData does not reset them.
	 */
	private int 				mToDoCount					= 0;	// 待办总数
	private int 				mHandleCount				= 0;	// 已办总数
	private int 				mCase_state_0				= 0;	// 处理案件状态数
	private int 				mCase_state_1				= 0;	// 评议案件状态数
	private int 				mCase_state_2				= 0;	// 提交案件状态数

	public void setToDoCount(int size) {
		mToDoCount = size;
	}

	public void setHandleCount(int size) {
		mHandleCount = size;
	}

	public void setCase_state_0(int size) {
		mCase_state_0 = size;
	}

	public void setCase_state_1(int size) {
		mCase_state_1 = size;
	}

	public void setCase_state_2(int size) {
		mCase_state_2 = size;
	}

	public int getToDoCount() {
		return mToDoCount;
	}

	public int getHandleCount() {
		return mHandleCount;
	}

	public int getCase_state_0() {
		return mCase_state_0;
	}

	public int getCase_state_1() {
		return mCase_state_1;
	}

	public int getCase_state_2() {
		return mCase_state_2;
	}

	public void setMailImageStatus(int status)
	{
		mailImage = status;
	}

	public int getMailImageStatus()
	{
		return mailImage;
	}

	/**
	 * With one thread, tasks submitted to getThreadPool run one at a time in submission order.
	 */
	private int 				mThreadPoolSize    			= 1;
	private String 				mSharePreferenceName     	= "AppConfigureSP";
	private boolean 			isBusinessCountServiceStarted = false;

	/**
	 * Preference keys whose stored values override the UrlList defaults in the server getters
	 * below.
	 */
	public final String         IP                   	= "ip";
	public final String         PORT                 	= "port";
	public final String         NT_IP                	= "ntip";
	public final String         NT_PORT              	= "ntport";

	public final String 		FILE_SERVER_IP 			="fileserverip";
	public final String 		FILE_SERVER_PORT 		="fileserverport";

	public final String LOGIN_BROADCAST              = "com.elvavel.nantongehome.LOGIN";
	public final String LOGIN_SUCCESS_BROADCAST    = "com.elvavel.nantongehome.LOGIN_SUCCESS";
	public final String FIRST_START_APP            = "FIRST_START_APP";

	public final static String DOWNLOAD_BROADCAST		= "com.elvavel.nantongehome.DOWNLOAD";

	private BusinessCountService mUserMessageService = null;

	/**
	 * Stays null until onCreate assigns it, so calling any preference-based getter earlier throws
	 * NullPointerException.
	 */
	private static SharedPreferences mConfigSettingSP   	= null;
	private static SharedPreferences.Editor mConfigSettingEditor        	= null;

    private static String mLocalVersion                	= null;

	public void setIsBusinessCountServiceStarted(boolean isStarted)
	{
		isBusinessCountServiceStarted = isStarted;
	}

	public boolean getIsBusinessCountServiceStarted()
	{
		return isBusinessCountServiceStarted;
	}

	/**
	 * Returns the stored value for the key, or the UrlList default when the key has never been
	 * written.
	 */
	public String getFileServerIP () {return mConfigSettingSP.getString(FILE_SERVER_IP, UrlList.getFileServer());}
	public String getFileServerPort() {return mConfigSettingSP.getString(FILE_SERVER_PORT, UrlList.getFileServerPort());}

	public BusinessCountService getUserMessageService()
	{
		return mUserMessageService;
	}

	public void setUserMessageService(BusinessCountService service)
	{
		mUserMessageService = service;
	}

	public static SharedPreferences getConfSettingSP() {
		return mConfigSettingSP;
	}

	public static SharedPreferences.Editor getConfSettingSPEdit() {
		return mConfigSettingEditor;
	}

	public String getServerIP()
	{
		// For example, if "ip" was never saved, this returns UrlList.getServer().
		return mConfigSettingSP.getString(IP, UrlList.getServer());
	}

	public String getServerPort()
	{
		return mConfigSettingSP.getString(PORT, UrlList.getPort());
	}

	public String getNtServerIP()
	{
		return mConfigSettingSP.getString(NT_IP, UrlList.getmOurServerName());
	}

	public String getNtServerPort()
	{
		return mConfigSettingSP.getString(NT_PORT, UrlList.getmOurServerPort());
	}
	
	/**
	 * Reads the versionName of this app's own package with flags 0. onCreate caches it in
	 * mLocalVersion so the static getLocalVersion can return it.
	 */
	private String localVersion()
	{
		PackageManager pm = this.getApplicationContext().getPackageManager();
		PackageInfo pi = null;
		try
		{
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(),
					0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String version = pi.versionName;
		return version;
		
	}

	public static String getLocalVersion()
	{
		return mLocalVersion;
	}

    /**
     * Runs at every application start in every process, before the process-specific setup.
     */
    private void clearCookie() {
		FableCookieManager fableCookieManager = new FableCookieManager(this);
		fableCookieManager.removeCookie();
	}

	/**
	 * Also assigns mStoragePathsManager as a side effect. If the internal path is "/sdcard",
	 * images are cached under "/sdcard/Android/data/<package>/cache/".
	 */
	public void initImageLoader(Context context) {

		mStoragePathsManager = new StoragePathsManager(this);
		String mSdPath = mStoragePathsManager.getInternalStoragePath();
		String mPath = mSdPath + "/Android/data/" + context.getPackageName() + "/cache/";
		File cacheDir = new File(mPath);

		// Uses 3 loader threads at priority 3 (NORM_PRIORITY 5 minus 2), a 2 MB weak memory cache,
		// MD5 cache file names and an unlimited disk cache. LIFO ordering loads the most recently
		// requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5) s, readTimeout (30) s超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		// Intialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Filled by onActivityCreated and emptied by onActivityDestroyed in the callbacks registered
	 * below; closeAllActivity walks it.
	 */
	static List<Activity> sActivityList = new LinkedList<>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		com.blankj.utilcode.util.Utils.init(this);
		com.elvavel.nantongehome.subutil.util.Utils.init(this);
		LitePal.initialize(this);
		x.Ext.init(this);
		// 启用MultiDex
		MultiDex.install(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		
		initImageLoader(getApplicationContext());
		mLocalVersion = localVersion();
		mThreadPool = Executors.newFixedThreadPool(mThreadPoolSize);
		// Must be set before any code calls getServerIP, getFileServerIP or the other preference
		// getters.
		mConfigSettingSP = getSharedPreferences(mSharePreferenceName,
                Context.MODE_PRIVATE);

		mConfigSettingEditor = mConfigSettingSP.edit();

		LOGV(TAG, "=============onCreate==============");
		
		//clear cookie
		clearCookie();
		// getProcessName returns null when no running process matches, and equals then fails, so
		// neither branch runs.
		if (getPackageName().equals(getProcessName(this,android.os.Process.myPid()))){
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);

			//启动下载后台service
			Intent downLoadService = new Intent(this,DownloadService.class);
			// The main process starts the service with preStart true; the ":vitamio" branch starts
			// it without the extra.
			downLoadService.putExtra("preStart",true);
			this.startService(downLoadService);

		}else if((getPackageName()+":vitamio").equals(getProcessName(this,android.os.Process.myPid()))){

			//进行下载任务队列初始化操作
			DownloadService.dwonLoadVideos.clear();
			DatabaseHandler db = new DatabaseHandler(this);
			List<LocalVideoBean> list =  db.getNotDownLoadedVideos();
			// The service is only started when at least one video is still pending.
			if(list.size() > 0){
				Log.i("lzx","need download video size:"+ list.size());
				Log.i("lzx","localUri:"+list.get(0).getVideoLocalUri());
				DownloadService.dwonLoadVideos.addAll(list);
				Intent downLoadService = new Intent(this,DownloadService.class);
				this.startService(downLoadService);
			}

		}
		// Registered in every process, so each process tracks only its own activities.
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				sActivityList.remove(activity);
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityStarted(Activity activity) {
			}
			@Override
			public void onActivityStopped(Activity activity) {
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				sActivityList.add(activity);
				Log.d("BaseApplication","activity:"+activity.getClass().getName());
			}
        });
	}

	/**
	 * Scans the running app processes linearly for the given pid. Returns null when the list is
	 * null or no entry matches.
	 */
	public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the pool when exit has cleared it or it has been shut down, so callers always get a
	 * pool that accepts tasks.
	 */
	public ExecutorService getThreadPool() {
		if (mThreadPool == null || mThreadPool.isShutdown()) {
			mThreadPool = Executors.newFixedThreadPool(mThreadPoolSize);
		}
		return mThreadPool;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. Setting the field to null lets
	 * getThreadPool create a new pool later.
	 */
	public void exit() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
	}
	
	public void setLogin(boolean isLogin)
	{
		mLogin = isLogin;
	}

	public boolean getLogin()
	{
		return mLogin;
	}

	public int getUserId()
	{
		return mUserId;
	}

	public void setUserId(int userId)
	{
		mUserId = userId;
	}

	public int getUserType()
	{
		return mUserType;
	}

	public void setUserType(int userType)
	{
		mUserType = userType;
	}

	public void setSSID(String sessionid)
	{
		mSSID = sessionid;
	}

	public String getSSID()
	{
		return mSSID;
	}
	public String getSecretKey()
	{
		return mSecretKey;
	}
	public void setSecretKey(String SecretKey)
	{
		mSecretKey =  SecretKey;
	}
	public String getmUserName()
	{
		return mUserName;
	}
	public void setmUserName(String UserName)
	{
		mUserName =  UserName;
	}

	public boolean isHasModifyInfo() {
		return hasModifyInfo;
	}

	public void setHasModifyInfo(boolean hasModifyInfo) {
		this.hasModifyInfo = hasModifyInfo;
	}

	public boolean isPoliceleader() {
		return isPoliceleader;
	}

	public void setPoliceleader(boolean policeleader) {
		isPoliceleader = policeleader;
	}

	public String getPushGroup() {
		return pushGroup;
	}

	public void setPushGroup(String pushGroup) {
		this.pushGroup = pushGroup;
	}

	/**
	 * Resets only the login and session fields and the hidden menu list. Card, time, fid, photo,
	 * account, counts, mail status and the area title list keep their values.
	 */
	public void cleanData()
	{
		mUserId = -1;
		mUserType = -1;
		mSecretKey = null;
		mLogin = false;
		mSSID      			= null;
		mUserName = null;
		areaUrl          = null;
		hasModifyInfo = false;
		isPoliceleader = false;
		pushGroup = null;
		iskzqy = false;
		if (mHideItemList != null)
		{
			mHideItemList.clear();
			mHideItemList = null;
		}
		
	}

    public boolean isIskzqy() {
        return iskzqy;
    }

    public void setIskzqy(boolean iskzqy) {
        this.iskzqy = iskzqy;
    }

    /**
     * Sets the list to null rather than empty, so getHideItemList returns null afterwards.
     */
    public void cleanHideItemList()
	{
		if (mHideItemList != null)
		{
			mHideItemList.clear();
			mHideItemList = null;
		}
	}

	private StoragePathsManager mStoragePathsManager;

	/**
	 * These helpers log only while DEBUG is true; since DEBUG is a constant true, they always log.
	 */
	public static void  LOGI(String TAG,String msg)
	{
		if(DEBUG)
		{
			Log.i(TAG,msg);
		}
	}

	public static void  LOGV(String TAG,String msg)
	{
		if(DEBUG)
		{
			Log.v(TAG,msg);
		}
	}

	public static void  LOGE(String TAG,String msg)
	{
		if(DEBUG)
		{
			Log.e(TAG,msg);
		}
	}



	/**
	 * Calls finish on each tracked activity; entries leave the list through the
	 * onActivityDestroyed callback, not here.
	 */
	public static void closeAllActivity() {
		for (Activity v : sActivityList) {
			v.finish();
		}
	}

}
