/*
 * Password change request: userid and usertype pick the account, password is the current value and
 * newpassword is the replacement. All four are Strings, unlike SavePersonalInformationRequest,
 * where userid is an int, so numeric ids are converted to text before they are set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 修改密码请求实体类
 */
public class ResetPasswordRequest implements Serializable {

	private static final long serialVersionUID = -224675439210533297L;

	private String userid;
	private String usertype;
	private String password;
	private String newpassword;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
