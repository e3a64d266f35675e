/*
 * Stores the Application as a static Context. init must run before anything reads it, and it keeps
 * that reference for the whole process.
 */
package com.elvavel.nantongehome.subutil.util;

import android.app.Application;
import android.content.Context;

/**
 * 保存应用的 Context，供本包的工具类使用。
 */
public final class Utils {

	private static Context sContext;

	private Utils() {
	}

	public static void init(Application app) {
		sContext = app;
	}
}
