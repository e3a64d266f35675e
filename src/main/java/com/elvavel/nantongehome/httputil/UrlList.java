/*
 * Holds the host and port of three servers in static fields and turns each pair into an http base
 * address. It also holds fixed relative paths and local photo file paths. The fields start at the
 * loopback host and port 8080 and change only through the setters, so each getter reflects the
 * last value set anywhere in the process. The main and second servers can be set as a pair or one
 * part at a time; the file server has only the single-part setters.
 */
package com.elvavel.nantongehome.httputil;

/**
 * 服务器地址: 主服务器, 文件服务器和第二(nt)服务器的地址与端口, 以及各接口和页面的路径。
 * 地址由 BaseApplication/SplashActivity/ConfigureActivity 从设置(AppConfigureSP)读出后通过 set 方法写入。
 */
public class UrlList {
	/**
	 * 主服务器地址
	 */
	private static String mServerName = "127.0.0.1";
	/**
	 * 主服务器端口号
	 */
	private static String mServerPort = "8080";
	/**
	 * 文件服务器地址
	 */
	private static String mFileServerName = "127.0.0.1";
	/**
	 * 文件服务器端口号
	 */
	private static String mFileServerPort = "8080";
	/**
	 * 第二服务器地址
	 */
	private static String mOurServerName = "127.0.0.1";
	/**
	 * 第二服务器端口号
	 */
	private static String mOurServerPort = "8080";

	/**
	 * 首页轮播图片(POST JSON)
	 */
	public static final String NewsHasImageUrl = "/mien/phone/queryMienList";
	/**
	 * 首页滚动通知(POST JSON)
	 */
	public static final String NewsRollLUrl = "/notice/phone/queryRollNotice";
	/**
	 * 通知公告页面, 带参数 ?cid=
	 */
	public static final String NewsUrl = "/notice/phone/noticeIndex";
	/**
	 * 警营风采页面
	 */
	public static final String NewsLodUrl = "/mien/phone/mienIndex";
	/**
	 * 办事页面, 依次填入 phonetemplatekey, processid, name
	 */
	public static final String ThingsCenterAPPUrl = "/phonelinks/businessmodel/modelIndex?key=%s&processId=%s&name=%s";
	/**
	 * 身份证正面照片(本地文件, 身份证相机拍摄保存的位置)
	 */
	public static final String FRONT_PIC_PATH = "/sdcard/WildmaIDCardCamera/idCardFrontCrop.jpg";
	/**
	 * 身份证反面照片(本地文件, 身份证相机拍摄保存的位置)
	 */
	public static final String VERSON_PIC_PAHT = "/sdcard/WildmaIDCardCamera/idCardBackCrop.jpg";

	private static String buildUrl(String server, String port) {
		return "http://" + server + ":" + port;
	}

	//配置主服务器地址和端口
	public static void setBaseURL(String server, String port) {
		// Replaces host and port together without checking them. getBaseURL rebuilds the address
		// on each call, so the next call shows the change.
		mServerName = server;
		mServerPort = port;
	}

	//取得主服务器baseUrl
	public static String getBaseURL() {
		return buildUrl(mServerName, mServerPort);
	}

	//配置IP
	public static void setServer(String server) {
		mServerName = server;
	}

	//取得IP
	public static String getServer() {
		return mServerName;
	}

	//配置Port
	public static void setPort(String port) {
		mServerPort = port;
	}

	//取得Port
	public static String getPort() {
		return mServerPort;
	}

	//配置文件服务器IP
	public static void setFileServer(String server) {
		// The file server has no combined setter, so host and port take two calls. Between those
		// calls, getFileServerURL combines the new host with the old port.
		mFileServerName = server;
	}

	//取得文件服务器IP
	public static String getFileServer() {
		return mFileServerName;
	}

	//配置文件服务器Port
	public static void setFileServerPort(String port) {
		mFileServerPort = port;
	}

	//取得文件服务器Port
	public static String getFileServerPort() {
		return mFileServerPort;
	}

	//取得文件服务器地址
	public static String getFileServerURL() {
		return buildUrl(mFileServerName, mFileServerPort);
	}

	//配置第二服务器地址和端口
	public static void setOurBaseUrl(String server, String port) {
		mOurServerName = server;
		mOurServerPort = port;
	}

	//取得第二服务器地址
	public static String getOurBaseURL() {
		// Built like getBaseURL, but from the second server's own pair, which is independent of
		// the main server's values.
		return buildUrl(mOurServerName, mOurServerPort);
	}

	//配置第二服务器IP
	public static void setmOurServerName(String server) {
		// Writes the same field as setOurBaseUrl, so the later of the two calls wins.
		mOurServerName = server;
	}

	//取得第二服务器IP
	public static String getmOurServerName() {
		return mOurServerName;
	}

	//配置第二服务器Port
	public static void setmOurServerPort(String port) {
		mOurServerPort = port;
	}

	//取得第二服务器Port
	public static String getmOurServerPort() {
		return mOurServerPort;
	}
}
