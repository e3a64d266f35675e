/*
 * Keeps the server host and port in static fields and builds the base URL from them. The static
 * fields make the values shared process-wide.
 */
package com.example.mapdemo.utils;

public class UrlList {
	/**
	 * 服务器端口号
	 */
	private static String mServerPort="80";
	/**
	 * 服务器地址
	 */
	private static String mServerName="192.168.1.2";
	private static String baseUrl="http://"+mServerName+":"+mServerPort+"/nt";
    //配置baseUrl
	public static void setBaseURL(String server,String port){
		baseUrl="http://"+server+":"+port;
		mServerName=server;
		mServerPort=port;
	}
	//取得baseUrl
	public static String getBaseURL(){
		// The base URL is rebuilt from the current host and port on each call, so the stored value
		// and its "/nt" suffix are replaced. Port "80" is left out of the result.
		if (mServerPort.equals("80")) {
			baseUrl="http://"+mServerName;
		} else {
			baseUrl="http://"+mServerName+":"+mServerPort;
		}
		return baseUrl;
	}
	   //配置IP
	public static void setServer(String server){
		mServerName=server;
	}
	//取得IP
	public static String getServer(){
		return mServerName;
	}
	  //配置Port
	public static void setPort(String port){
		mServerPort=port;
	}
	//取得Port
	public static String getPort(){
		return mServerPort;
	}	
	
	/**
	 * A relative service path, kept apart from the host settings.
	 */
	public static final String GetPoliceDeptInfoUrl = "/ServicePoliceDept.asmx";
}
