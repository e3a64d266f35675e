/*
 * One row of the notice list, built by Jackson from each element of the data array in
 * QueryNoticeListResponse. fid identifies the notice, and unknown keys are dropped.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 通知公告列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeListBean implements Serializable {

	private static final long serialVersionUID = 7187103607893137122L;

	private String fid;
	private String title;
	/**
	 * releasetime keeps the server's text as sent; no date parsing happens here, so any format the
	 * server uses passes through unchanged.
	 */
	private String releasetime;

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

	public String getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	@Override
	public String toString() {
		return "NoticeListBean [fid=" + fid + ", title=" + title + ", releasetime=" + releasetime + "]";
	}
}
