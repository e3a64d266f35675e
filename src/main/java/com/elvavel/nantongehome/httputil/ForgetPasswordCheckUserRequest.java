/*
 * Request body for the forgot-password user check, carrying an account name and an identity card
 * number. Jackson ignores unknown JSON properties when binding it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgetPasswordCheckUserRequest implements Serializable {
	
	private String useraccount;
	/**
	 * Stored exactly as given, with no trimming or format check in this class.
	 */
	private String idcardnumber;

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	@Override
	public String toString() {
		return "ForgetPasswordCheckUserRequest [useraccount=" + useraccount + ", idcardnumber=" + idcardnumber + "]";
	}
}
