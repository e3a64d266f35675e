/*
 * Plain holder for one vehicle record: an id, the licence and engine numbers, and two flags. All
 * are set once in the constructor and only read back through getters.
 */
package com.elvavel.nantongehome;

public class CarInformation {
	private String mFid;
	private String mCarLicenceNumber;
	private String mCarEngineNumber;
	private boolean mHasBind;
	private boolean mAddNew;
	
	
	public CarInformation(String fid,String carLicenceNumber,String carEngineNumber,boolean hasBind,boolean addNew){
		mFid=fid;
		mCarLicenceNumber=carLicenceNumber;
		mCarEngineNumber=carEngineNumber;
		mHasBind=hasBind;
		mAddNew=addNew;
	}
	public String getFid(){
		return mFid;
	}
	public String getCarLicenceNumber(){
		return mCarLicenceNumber;
	}
	
	public String getCarEngineNumber(){
		return mCarEngineNumber;
	}
	
	public boolean getHasBind(){
		return mHasBind;
	}
	public boolean getAddNew(){
		return mAddNew;
	}

}
