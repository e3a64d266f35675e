/*
 * Carries one app row read by AddAppListActivity.getInfoFromDB, with a field per provider column
 * plus the decoded icon. The activity's list grouping uses childBusinessType, and its verify and
 * launch steps read name, processid and phonetemplatekey.
 */
package com.elvavel.nantongehome;

import android.graphics.Bitmap;

public class AddAppListContentOneItem {
	private String childBusinessType;
	/**
	 * Stays null when the row had no icon blob.
	 */
	private Bitmap childIcon;
	private String childTitle;
	private String childContent;
	/**
	 * Set from the isselect column, where any nonzero value means selected.
	 */
	private boolean childIsSelected;
	private String target;
	/**
	 * True only when the needverify column held exactly 1.
	 */
	private boolean needverify;
	private String name;
	/**
	 * May be null or empty; the launch URL then uses an empty string in its place.
	 */
	private String processid;
	private String phonetemplatekey;

	private String fid;

	/**
	 * Filled from the provider's nativeid column.
	 */
	private String nativefid;
	
	public String getNativefid() {
		return nativefid;
	}

	public void setNativefid(String nativefid) {
		this.nativefid = nativefid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getPhonetemplatekey() {
		return phonetemplatekey;
	}

	public void setPhonetemplatekey(String phonetemplatekey) {
		this.phonetemplatekey = phonetemplatekey;
	}

	public String getProcessid() {
		return processid;
	}

	public void setProcessid(String processid) {
		this.processid = processid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getNeedverify() {
		return needverify;
	}

	public void setNeedverify(boolean needverify) {
		this.needverify = needverify;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getChildBusinessType() {
		return childBusinessType;
	}

	public void setChildBusinessType(String childBusinessType) {
		this.childBusinessType = childBusinessType;
	}

	public Bitmap getChildIcon() {
		return childIcon;
	}

	public void setChildIcon(Bitmap childIcon) {
		this.childIcon = childIcon;
	}

	public String getChildTitle() {
		return childTitle;
	}

	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
	}

	public String getChildContent() {
		return childContent;
	}

	public void setChildContent(String childContent) {
		this.childContent = childContent;
	}

	public boolean isChildIsSelected() {
		return childIsSelected;
	}

	public void setChildIsSelected(boolean childIsSelected) {
		this.childIsSelected = childIsSelected;
	}

	@Override
	public String toString() {
		return "AddAppListContentOneItem [childBusinessType="
				+ childBusinessType + ", childIcon=" + childIcon
				+ ", childTitle=" + childTitle + ", childContent="
				+ childContent + ", childIsSelected=" + childIsSelected + "]";
	}
	
	
	
	
}
