/*
 * Adds a UserInfo to rescode and resmsg; it stays null when the key is absent, so check it before
 * use.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 忘记密码验证用户返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgetPasswordCheckUserResponse extends BaseResponse {

	private static final long serialVersionUID = -4448241512794585341L;

	private UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	@Override
	public String toString() {
		return "ForgetPasswordCheckUserResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", userinfo=" + userinfo + "]";
	}
}
