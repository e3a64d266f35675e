/*
 * Profile lookup reply: the inherited rescode and resmsg plus a nested UserInfo, the same type
 * that LoginResponse carries. userinfo stays null when the reply has no such key.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 查询个人信息返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryPersonalInformationResponse extends BaseResponse {

	private static final long serialVersionUID = -6783230155932020556L;

	private UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	@Override
	public String toString() {
		return "QueryPersonalInformationResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", userinfo=" + userinfo + "]";
	}
}
