/*
 * Profile update request: userid (int) and usertype (String) pick the account, while email,
 * address and phonenumber carry the new values. In QueryPersonalInformationRequest usertype is an
 * int, so a caller copying between the two must convert. Unset Strings stay null, and userid
 * defaults to 0.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 保存个人信息请求实体类
 */
public class SavePersonalInformationRequest implements Serializable {

	private static final long serialVersionUID = 626730372898766892L;

	private int userid;
	private String usertype;
	private String email;
	private String address;
	private String phonenumber;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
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

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
