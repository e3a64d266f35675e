/*
 * Rolling-notice entry with only an id and a title. Unknown JSON keys are ignored, and any field
 * left out of the reply stays null. toString prints both fields.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 滚动通知项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeOurBeanBo implements Serializable {

	private static final long serialVersionUID = 919982716085812824L;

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
		return "NoticeOurBeanBo [fid=" + fid + ", title=" + title + "]";
	}
}
