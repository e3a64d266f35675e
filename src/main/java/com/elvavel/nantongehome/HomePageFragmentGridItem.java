/*
 * Plain data for one cell of the home fragment grid: names, target activity, a verification flag
 * and optional icon bytes. The flags isAddIcon, for the add cell, and isNull, for a blank filler
 * cell, are checked by the adapter before any other field.
 */
package com.elvavel.nantongehome;

import java.util.Arrays;

/*
 * GirdView 的内容
 */
public class HomePageFragmentGridItem {
	// 需不需要验证
	private int needVerify;
	// 别名
	private String shortName;
	// 模板Key
	private String phonetemplateKey;
	// 进程名
	private String processId;
	// 名字
	private String name;
	// 目标Activity名称
	private String targetActivity;
	// 是否有图标
	private int haveBigIcon;
	// 大图标
	private byte[] bigIcon;
	// 是否是添加Icon
	private boolean isAddIcon;
	// 是否为空Icon
	private boolean isNull;

	/**
	 * The adapter treats the value 1 as "needs verification" and hands the item to the fragment's
	 * clickAppItem.
	 */
	public int getNeedVerify() {
		return needVerify;
	}

	public void setNeedVerify(int needVerify) {
		this.needVerify = needVerify;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPhonetemplateKey() {
		return phonetemplateKey;
	}

	public void setPhonetemplateKey(String phonetemplateKey) {
		this.phonetemplateKey = phonetemplateKey;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A class name relative to the app package; the adapter prefixes the package name and a dot.
	 */
	public String getTargetActivity() {
		return targetActivity;
	}

	public void setTargetActivity(String targetActivity) {
		this.targetActivity = targetActivity;
	}

	/**
	 * Only the value 1 makes the adapter decode getBigIcon into a bitmap.
	 */
	public int getHaveBigIcon() {
		return haveBigIcon;
	}

	public void setHaveBigIcon(int haveBigIcon) {
		this.haveBigIcon = haveBigIcon;
	}

	/**
	 * Encoded image bytes, decoded by BitmapFactory in the adapter.
	 */
	public byte[] getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(byte[] bigIcon) {
		this.bigIcon = bigIcon;
	}

	public boolean isAddIcon() {
		return isAddIcon;
	}

	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	/**
	 * Prints every field, including the full icon byte array.
	 */
	@Override
	public String toString() {
		return "HomePageFragmentGridItem [needVerify=" + needVerify + ", shortName=" + shortName
				+ ", phonetemplateKey=" + phonetemplateKey + ", processId=" + processId + ", name=" + name
				+ ", targetActivity=" + targetActivity + ", haveBigIcon=" + haveBigIcon + ", bigIcon="
				+ Arrays.toString(bigIcon) + ", isAddIcon=" + isAddIcon+", isNull="+isNull + "]";
	}
	
}
