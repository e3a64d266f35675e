/*
 * Traffic report submission with a title, body text and needsavefid. needsavefid is a single
 * String, so two uploaded pictures with fids a1 and b2 are sent as "a1,b2". Nothing here splits or
 * checks the list.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 交通举报信息提交请求实体类(needsavefid 为以逗号分隔的图片 fid)
 */
public class TrafficbrokenewsRequest implements Serializable {

	private static final long serialVersionUID = 7039665162082098206L;

	private String title;
	private String content;
	private String needsavefid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNeedsavefid() {
		return needsavefid;
	}

	public void setNeedsavefid(String needsavefid) {
		this.needsavefid = needsavefid;
	}
}
