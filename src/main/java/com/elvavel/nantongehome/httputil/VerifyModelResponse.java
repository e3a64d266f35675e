/*
 * Result of a module-existence check. success is read as text, so callers must compare it with
 * equals against "true". A reply without that key leaves it null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 验证模块是否存在返回实体类(success 为字符串 "true"/"false")
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyModelResponse implements Serializable {

	private static final long serialVersionUID = 1635185132999156671L;

	/**
	 * Kept as String, not boolean; a JSON true or "true" both arrive as text here.
	 */
	private String success;
	private String msg;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// Prints null for any field the reply omitted.
		return "VerifyModelResponse [success=" + success + ", msg=" + msg + "]";
	}
}
