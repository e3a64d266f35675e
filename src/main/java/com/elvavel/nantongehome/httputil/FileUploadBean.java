/*
 * Server fid and file-server path for one upload; the field names become output keys when Gson
 * passes it to the page, so renaming a field changes what the page receives.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上传文件信息(由 Gson 原样转给页面的 photo_res)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadBean implements Serializable {

	private static final long serialVersionUID = -2746245951792450730L;

	private String fid;
	private String filepath;// 文件服务器上的路径

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	@Override
	public String toString() {
		return "FileUploadBean [fid=" + fid + ", filepath=" + filepath + "]";
	}
}
