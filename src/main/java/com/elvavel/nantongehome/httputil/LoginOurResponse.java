/*
 * Holds the second server's login reply: the inherited rescode and resmsg plus success. Success is
 * kept as a String, so callers compare text, not a boolean. Jackson skips unknown JSON keys.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 第二服务器登录返回实体类(success 为字符串 "true" 时表示成功)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginOurResponse extends BaseResponse {

	private static final long serialVersionUID = 6532733908085670393L;

	private String success;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "LoginOurResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", success=" + success + "]";
	}
}
