/*
 * Registration form sent to the server: account name, real name, password, ID card number, phone,
 * email, address and a security code. It is a plain serializable bean with no validation, so empty
 * or malformed values are held unchanged.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 用户注册请求实体类
 */
public class RegisterUserRequest implements Serializable {

	private static final long serialVersionUID = 4060822394164245316L;

	private String useraccount;
	private String username;
	private String password;
	/**
	 * Kept as a String, so leading zeros and any letters in the number stay intact.
	 */
	private String idcardnumber;
	private String phonenumber;
	private String email;
	private String address;
	/**
	 * Holds the code as the user entered it; this class does not compare it with anything.
	 */
	private String securitycode;

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSecuritycode() {
		return securitycode;
	}

	public void setSecuritycode(String securitycode) {
		this.securitycode = securitycode;
	}
}
