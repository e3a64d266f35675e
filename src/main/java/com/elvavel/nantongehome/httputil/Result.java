/*
 * Immutable pair of a code and a message. Both fields are final and set only by the constructor,
 * which accepts null for either.
 */
package com.elvavel.nantongehome.httputil;

/**
 * 请求结果: code 为返回码("00000000" 成功, "00000001" 系统错误), msg 为提示信息
 */
public class Result {

	private final String code;
	private final String msg;

	public Result(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "Result [code=" + code + ", msg=" + msg + "]";
	}
}
