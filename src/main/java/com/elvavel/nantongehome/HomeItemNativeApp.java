/*
 * Holds one built-in home item as resource ids plus a target class name and a numeric id.
 * addNativeData resolves the ids through getResources and stores the result as a provider row.
 */
package com.elvavel.nantongehome;

public class HomeItemNativeApp
{
    /**
     * Drawable resource ids, decoded and PNG-encoded by bitmap2Bytes.
     */
    private int bigDrawableID;
    private int smallDrawableId;
    /**
     * String resource ids, not text; getString turns them into the stored names.
     */
    private int shorttName;
    private int longName;
    private int typeName;
    /**
     * Stored as-is in the target column.
     */
    private String targetClass;
    /**
     * Stored as a string in the nativeid column.
     */
    private int nativeAppId;

    public int getBigDrawableID()
    {
        return bigDrawableID;
    }

    public void setBigDrawableID(int bigDrawableID)
    {
        this.bigDrawableID = bigDrawableID;
    }

    public int getSmallDrawableId()
    {
        return smallDrawableId;
    }

    public void setSmallDrawableId(int smallDrawableId)
    {
        this.smallDrawableId = smallDrawableId;
    }

    public int getShorttName()
    {
        return shorttName;
    }

    public void setShorttName(int shorttName)
    {
        this.shorttName = shorttName;
    }

    public int getLongName()
    {
        return longName;
    }

    public void setLongName(int longName)
    {
        this.longName = longName;
    }

    public int getTypeName()
    {
        return typeName;
    }

    public void setTypeName(int typeName)
    {
        this.typeName = typeName;
    }

    public String getTargetClass()
    {
        return targetClass;
    }

    public void setTargetClass(String targetClass)
    {
        this.targetClass = targetClass;
    }

    public int getNativeAppId()
    {
        return nativeAppId;
    }

    public void setNativeAppId(int nativeAppId)
    {
        this.nativeAppId = nativeAppId;
    }

    @Override
    public String toString()
    {
        // Prints the resource ids as raw ints, not the resolved strings or images.
        return "HomeItemNativeApp [bigDrawableID=" + bigDrawableID
                + ", smallDrawableId=" + smallDrawableId + ", shorttName="
                + shorttName + ", longName=" + longName + ", typeName="
                + typeName + ", targetClass=" + targetClass + ", nativeAppId="
                + nativeAppId + "]";
    }
    
    

}
