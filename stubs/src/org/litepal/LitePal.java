// Stand-in for the LitePal ORM's LitePal class: initialize records the application context; no model of
// the app is stored through LitePal, so no database is opened.
package org.litepal;

import android.content.Context;

public class LitePal {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Test hook: the context given to initialize. */
	public static Context getContext() {
		return sContext;
	}
}
