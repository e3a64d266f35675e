/*
 * One row of a user's suggestion list inside QueryMySuggestionResponse: fid identifies it, title
 * is its heading, and lxmc, createdtm and ztmc are display names and a timestamp kept as server
 * text. Nothing is parsed, so createdtm keeps whatever format the server uses. Unknown keys are
 * ignored and missing ones stay null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的意见列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestionListBean implements Serializable {

	private static final long serialVersionUID = -6807282049136278909L;

	private String fid;
	private String title;
	private String lxmc;// 类型名称
	private String createdtm;// 创建时间
	private String ztmc;// 状态名称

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

	public String getLxmc() {
		return lxmc;
	}

	public void setLxmc(String lxmc) {
		this.lxmc = lxmc;
	}

	public String getCreatedtm() {
		return createdtm;
	}

	public void setCreatedtm(String createdtm) {
		this.createdtm = createdtm;
	}

	public String getZtmc() {
		return ztmc;
	}

	public void setZtmc(String ztmc) {
		this.ztmc = ztmc;
	}

	@Override
	public String toString() {
		return "SuggestionListBean [fid=" + fid + ", title=" + title + ", lxmc=" + lxmc + ", createdtm=" + createdtm + ", ztmc=" + ztmc + "]";
	}
}
