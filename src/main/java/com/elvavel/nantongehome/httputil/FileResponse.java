/*
 * Upload reply that holds either one result or a list of results.
 */
package com.elvavel.nantongehome.httputil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 文件上传返回实体类: 单个上传返回 fileuploadbean, 多个上传返回 fileuploadbeans (多个上传由 Gson 解析, 键名即字段名)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileResponse extends BaseResponse {

	private static final long serialVersionUID = 9009958749929770485L;

	/**
	 * A single upload fills this field and a multiple upload fills the list; the other stays null,
	 * so read the one that matches the call.
	 */
	private FileUploadBean fileuploadbean;
	/**
	 * Gson sets this by key name; a missing key leaves it null, not an empty list.
	 */
	private List<FileUploadBean> fileuploadbeans;

	public FileUploadBean getFileuploadbean() {
		return fileuploadbean;
	}

	public void setFileuploadbean(FileUploadBean fileuploadbean) {
		this.fileuploadbean = fileuploadbean;
	}

	public List<FileUploadBean> getFileuploadbeans() {
		return fileuploadbeans;
	}

	public void setFileuploadbeans(List<FileUploadBean> fileuploadbeans) {
		this.fileuploadbeans = fileuploadbeans;
	}

	@Override
	public String toString() {
		return "FileResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", fileuploadbean=" + fileuploadbean + ", fileuploadbeans=" + fileuploadbeans + "]";
	}
}
