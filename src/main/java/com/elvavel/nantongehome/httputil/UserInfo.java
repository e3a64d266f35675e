/*
 * Plain data holder for one user's record, filled from JSON by Jackson and kept as Serializable.
 * It holds each personal detail twice: once as given, once in the 2-suffixed copy. The class never
 * derives one copy from the other, so whoever fills it must set both. Unknown JSON keys are
 * skipped rather than failing the read.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户信息(带 2 的字段为脱敏后用于显示的值)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

	/**
	 * Deserializing an instance written under a different value of this constant fails with
	 * InvalidClassException, so change it only when old serialized copies may be dropped.
	 */
	private static final long serialVersionUID = 2437070017177652766L;

	/**
	 * Primitive, so a reply without this key leaves 0 rather than null.
	 */
	private int userid;
	/**
	 * A missing key also leaves 0 here, which reads the same as the 0 case in the trailing note.
	 */
	private int usertype;// 0 群众, 1 警员
	private String secretkey;
	private String username;
	private String useraccount;
	private String idcardnumber;
	private String phonenumber;
	private String email;
	private String address;
	/**
	 * Set independently of username; nothing here masks or copies the plain value into it.
	 */
	private String username2;
	private String useraccount2;
	private String idcardnumber2;
	private String phonenumber2;
	private String email2;
	private String address2;
	/**
	 * The push fields are kept as raw strings; any splitting or parsing happens in the callers.
	 */
	private String pushgroups;
	private String pushtag;
	private String pushindustry;
	private String pushintersectiontag;
	/**
	 * Primitive flags default to false when the JSON omits them, so "absent" and "false" cannot be
	 * told apart.
	 */
	private boolean isfwry;
	private boolean isleader;
	private boolean iskzqy;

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

	public String getSecretkey() {
		return secretkey;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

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

	public String getUsername2() {
		return username2;
	}

	public void setUsername2(String username2) {
		this.username2 = username2;
	}

	public String getUseraccount2() {
		return useraccount2;
	}

	public void setUseraccount2(String useraccount2) {
		this.useraccount2 = useraccount2;
	}

	public String getIdcardnumber2() {
		return idcardnumber2;
	}

	public void setIdcardnumber2(String idcardnumber2) {
		this.idcardnumber2 = idcardnumber2;
	}

	public String getPhonenumber2() {
		return phonenumber2;
	}

	public void setPhonenumber2(String phonenumber2) {
		this.phonenumber2 = phonenumber2;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getPushgroups() {
		return pushgroups;
	}

	public void setPushgroups(String pushgroups) {
		this.pushgroups = pushgroups;
	}

	public String getPushtag() {
		return pushtag;
	}

	public void setPushtag(String pushtag) {
		this.pushtag = pushtag;
	}

	public String getPushindustry() {
		return pushindustry;
	}

	public void setPushindustry(String pushindustry) {
		this.pushindustry = pushindustry;
	}

	public String getPushintersectiontag() {
		return pushintersectiontag;
	}

	public void setPushintersectiontag(String pushintersectiontag) {
		this.pushintersectiontag = pushintersectiontag;
	}

	/**
	 * Jackson strips the "is" prefix and lowercases the rest, so isIsfwry and setIsfwry both map
	 * to the JSON key "isfwry", matching the field.
	 */
	public boolean isIsfwry() {
		return isfwry;
	}

	public void setIsfwry(boolean isfwry) {
		this.isfwry = isfwry;
	}

	public boolean isIsleader() {
		return isleader;
	}

	public void setIsleader(boolean isleader) {
		this.isleader = isleader;
	}

	public boolean isIskzqy() {
		return iskzqy;
	}

	public void setIskzqy(boolean iskzqy) {
		this.iskzqy = iskzqy;
	}
}
