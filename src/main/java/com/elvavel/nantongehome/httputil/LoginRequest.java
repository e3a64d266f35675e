/*
 * Serializable bean that holds the account name and password for a login request. Both fields stay
 * null until their setters run, and nothing here checks their content.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 登录请求实体类
 */
public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 3174389064266433189L;

	private String useraccount;
	private String password;

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
