/*
 * Plain mutable holder for one grid cell: resource ids for its text, background and selection
 * images, a selected flag, a clickable flag, and click targets as a URL string or a class. Each
 * field has one setter and one getter, and nothing is checked or derived.
 */
package com.elvavel.nantongehome;

public class AddApp {

	/**
	 * An id of 0, the default here and for both drawable ids, counts as unset; the grid adapter
	 * only applies ids above 0.
	 */
	private int textID = 0;		  		 	//	文本id
	private boolean isSelected = false;		//	是否选中
	private int drawableID;					// 	背景图片id
	private int selectDrawableID;			// 	选择图片id
	private boolean isActivity = false;		// 	是否启动activity
	private String targetUrl = "";			//	链接
	private boolean isClickable = false;	//	是否可点击
	private Class targetClass;				//	点击对应的目标类
	
	public void setDrawableID(int id) {
		drawableID = id;
	}
	
	public void setSelectDrawableID(int id) {
		selectDrawableID = id;
	}
	
	public void setText(int id) {
		textID = id;
	}
	
	public void setIsSelected(boolean bool) {
		isSelected = bool;
	}
	
	public void setIsActivity(boolean bool) {
		isActivity = bool;
	}
	
	public void setTargetUrl(String str) {
		targetUrl = str;
	}
	
	public void setClickable(boolean bool) {
		isClickable = bool;
	}
	
	public void setTargetClass(Class targetClass) {
		this.targetClass = targetClass;
	}
	
	public int getDrawableID() {
		return drawableID;
	}

	public int getSelectDrawableID() {
		return selectDrawableID;
	}
	
	public int getText() {
		return textID;
	}

	public boolean getIsSelected() {
		return isSelected;
	}
	
	public boolean getIsActivity() {
		return isActivity;
	}
	
	public String getTargetUrl() {
		return targetUrl;
	}
	
	public boolean getClickable() {
		return isClickable;
	}
	
	public Class getTargetClass() {
		return targetClass;
	}
}
