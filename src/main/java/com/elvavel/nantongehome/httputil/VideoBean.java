/*
 * One video entry as read from JSON, shared by the list and detail replies. All values, including
 * size and date, stay as display strings with no parsing.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 视频信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 7740003658720278247L;

	/**
	 * Kept as a string, so an id like "007" keeps its leading zeros.
	 */
	private String spwhid;// 视频id
	private String bt;// 标题
	private String jj;// 简介
	/**
	 * Text with its unit attached, so arithmetic needs parsing the number out first.
	 */
	private String wjdx;// 文件大小, 如 "1024 KB"
	private String fbrq;// 发布日期
	/**
	 * Jackson maps getSpUrl/setSpUrl to the key "spUrl" by lowercasing the first letter after
	 * "get"/"set", so the JSON key must match this exact case.
	 */
	private String spUrl;// 视频地址
	private String tpUrl;// 缩略图地址

	public String getSpwhid() {
		return spwhid;
	}

	public void setSpwhid(String spwhid) {
		this.spwhid = spwhid;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getJj() {
		return jj;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public String getWjdx() {
		return wjdx;
	}

	public void setWjdx(String wjdx) {
		this.wjdx = wjdx;
	}

	public String getFbrq() {
		return fbrq;
	}

	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
	}

	public String getSpUrl() {
		return spUrl;
	}

	public void setSpUrl(String spUrl) {
		this.spUrl = spUrl;
	}

	public String getTpUrl() {
		return tpUrl;
	}

	public void setTpUrl(String tpUrl) {
		this.tpUrl = tpUrl;
	}

	@Override
	public String toString() {
		// Used when a VideoListResponse prints its list, since List.toString calls each element's
		// toString.
		return "VideoBean [spwhid=" + spwhid + ", bt=" + bt + ", jj=" + jj + ", wjdx=" + wjdx + ", fbrq=" + fbrq + ", spUrl=" + spUrl + ", tpUrl=" + tpUrl + "]";
	}
}
