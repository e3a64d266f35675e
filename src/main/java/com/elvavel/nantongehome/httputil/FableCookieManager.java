/*
 * Sets or clears the WebView session cookie. Each method creates the CookieSyncManager before
 * using it and ends with sync() to push the change to storage. The cookie is bound to
 * UrlList.getBaseURL().
 */
package com.elvavel.nantongehome.httputil;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * WebView 的会话 Cookie 管理: 登录后把 "JSESSIONID=xxx" 设到主服务器地址上, 注销或启动时清除。
 */
public class FableCookieManager {

	private Context mContext;

	public FableCookieManager(Context context) {
		// Keeps the application context if there is one, so the manager does not hold on to a
		// short-lived Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 设置会话Cookie
	 * 
	 * @param cookie
	 *            格式: JSESSIONID=XXXXXX
	 */
	public void setCookie(String cookie) {
		// createInstance must run before CookieSyncManager.getInstance; repeat calls return the
		// existing manager.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie is bound to the base URL, so pages on other hosts do not receive it.
		cookieManager.setCookie(UrlList.getBaseURL(), cookie);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 清除会话Cookie
	 */
	public void removeCookie() {
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes only session cookies, those without an expiry; persistent cookies stay.
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}
}
