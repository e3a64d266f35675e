/*
 * Serializable item for the area page's title pop-up list: an fid and a display title, both
 * printed by toString for logs.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 区域页面标题弹出列表项(由 Gson 从页面数据解析)
 */
public class AreaFragmentTitleListData implements Serializable {

	private static final long serialVersionUID = 5222421360097214475L;

	private String fid;
	private String title;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AreaFragmentTitleListData [fid=" + fid + ", title=" + title + "]";
	}
}
