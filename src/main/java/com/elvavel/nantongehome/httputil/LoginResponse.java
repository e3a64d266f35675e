/*
 * Maps a login reply: the inherited rescode and resmsg, plus a session id string and a nested
 * UserInfo object. Jackson ignores keys it does not know, so extra server fields do not break
 * parsing. toString prints userinfo through string concatenation, so a missing userinfo shows as
 * null.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 登录返回实体类(sessionid 作为 JSESSIONID 使用)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse extends BaseResponse {

	private static final long serialVersionUID = 5974957326078276014L;

	private String sessionid;
	private UserInfo userinfo;

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	@Override
	public String toString() {
		return "LoginResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", sessionid=" + sessionid + ", userinfo=" + userinfo + "]";
	}
}
