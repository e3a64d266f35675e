// Stand-in for the Baidu map SDK's SDKInitializer: records that the SDK was initialised (nothing else to set up).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Test hook: whether initialize has been called. */
	public static boolean isInitialized() {
		return sContext != null;
	}
}
