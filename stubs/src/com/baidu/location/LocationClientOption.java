// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates (GPS on or off,
// interval between fixes, whether to look up the address).
package com.baidu.location;

public class LocationClientOption {
	String mCoorType = "gcj02";
	boolean mOpenGps;
	int mScanSpan;
	boolean mIsNeedAddress;

	/** The stand-in hands on the device's coordinates as they are, whatever system is named here. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** Milliseconds between fixes; below 1000 means a single fix after start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
