/*
 * Names the user whose profile is fetched, by numeric userid and usertype. Both are ints, so a
 * request left unset holds 0 for each.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 查询个人信息请求实体类
 */
public class QueryPersonalInformationRequest implements Serializable {

	private static final long serialVersionUID = -979550768577128089L;

	private int userid;
	private int usertype;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
