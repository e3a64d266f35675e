// Stand-in for the Baidu location SDK's BDLocation: one location fix (position, accuracy radius, city and address).
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mCity;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, float radius, String city, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCity = city;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return mRadius;
	}

	/** The city, or "" when no address is known. */
	public String getCity() {
		return mCity;
	}

	/** The address, or "" when no address is known. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
