// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource an icon is drawn from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** Test hook: the drawable resource id of this icon. */
	public int getResourceId() {
		return mResourceId;
	}
}
