/*
 * Upload request: an int user id, an object type and the file content as a Base64 string.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 文件上传请求实体类(stream 为 Base64 编码的文件内容)
 */
public class FileRequest implements Serializable {

	private static final long serialVersionUID = 8973132675849560843L;

	private int userid;
	private String objecttype;
	/**
	 * Base64 grows data by about 4/3, so a 3 MB file becomes roughly 4 MB of text held in memory.
	 */
	private String stream;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}
}
