/*
 * Forgotten-password request: the ID card number and phone number identify the user, securitycode
 * is the code the user entered, and newpassword is the value to set. Unlike ResetPasswordRequest,
 * it carries no current password. All fields are unchecked Strings that stay null until set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 找回密码请求实体类
 */
public class RetrievePasswordRequest implements Serializable {

	private static final long serialVersionUID = 6542710594164063796L;

	private String idcardnumber;
	private String phonenumber;
	private String newpassword;
	private String securitycode;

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

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getSecuritycode() {
		return securitycode;
	}

	public void setSecuritycode(String securitycode) {
		this.securitycode = securitycode;
	}
}
