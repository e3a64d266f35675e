/*
 * Generic reply with a success flag, a message and data kept as a raw string. Because Gson maps
 * keys to field names, renaming a field breaks parsing, and a missing success key leaves it false.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 网证接口通用返回实体类(由 Gson 解析, 键名即字段名)
 */
public class BaseOutResponse implements Serializable {

	private static final long serialVersionUID = -2735189654333500682L;

	private boolean success;
	private String message;
	private String data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BaseOutResponse [success=" + success + ", message=" + message + ", data=" + data + "]";
	}
}
