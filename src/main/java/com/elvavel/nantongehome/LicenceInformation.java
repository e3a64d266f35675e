/*
 * Value holder for one licence entry: an id, a licence number, a record number and a bound flag,
 * all set once by the constructor.
 */
package com.elvavel.nantongehome;

public class LicenceInformation {
    public LicenceInformation(String fid,String licenceNumber,String recordNumber,boolean hasBind){
        mFid = fid;
        mLicenceNumber = licenceNumber;
        mRecordNumber = recordNumber;
        mHasBind = hasBind;
    }
    private String mFid;
    private String mLicenceNumber;
    private String mRecordNumber;
    /**
     * The initializer's true is always replaced, because the constructor assigns the hasBind
     * argument.
     */
    private boolean mHasBind=true;
    
    public String getFid(){
        return mFid;
    }
    
    public String getLicenceNumber(){
        return mLicenceNumber;
    }
    
    public String getRecordNumber(){
        return mRecordNumber;
    }
    public boolean getHasBind(){
        return mHasBind;
    }
}
