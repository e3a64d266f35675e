/*
 * New-password request with an int userid and usertype plus the new password string; both ints
 * default to 0 if not set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 忘记密码修改密码请求实体类
 */
public class ForgetPasswordSubmitRequest implements Serializable {

	private static final long serialVersionUID = 7568150167974537850L;

	private int userid;
	private int usertype;
	private String newpassword;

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

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
