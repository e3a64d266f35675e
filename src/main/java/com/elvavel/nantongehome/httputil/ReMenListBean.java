/*
 * One entry of the hot-news list as parsed from JSON: fid identifies the item, and bt, filepath,
 * fbrqmc and flmc hold its display text and picture path. All fields are Strings taken as sent, so
 * fbrqmc is display text, not a parsed date. Unknown keys are skipped and absent ones stay null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 热门资讯列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReMenListBean implements Serializable {

	private static final long serialVersionUID = -8464849990115075399L;

	private String fid;
	private String bt;// 标题
	private String filepath;// 图片路径
	private String fbrqmc;// 发表日期
	private String flmc;// 分类名称

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFbrqmc() {
		return fbrqmc;
	}

	public void setFbrqmc(String fbrqmc) {
		this.fbrqmc = fbrqmc;
	}

	public String getFlmc() {
		return flmc;
	}

	public void setFlmc(String flmc) {
		this.flmc = flmc;
	}

	@Override
	public String toString() {
		return "ReMenListBean [fid=" + fid + ", bt=" + bt + ", filepath=" + filepath + ", fbrqmc=" + fbrqmc + ", flmc=" + flmc + "]";
	}
}
