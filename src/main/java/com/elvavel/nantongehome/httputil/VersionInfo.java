/*
 * Release information for the app, read from JSON. Every field is text, so nothing checks that the
 * version number or download address is well formed.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 版本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = -7082033747308485119L;

	private String softwarename;
	private String versionname;
	/**
	 * Being a String, versions compare as text: "1.10.0".compareTo("1.9.0") is negative because
	 * '1' < '9', so ordering needs splitting on dots and comparing the parts as numbers.
	 */
	private String versionnumber;// 如 "1.0.2"
	/**
	 * May be null if the reply omits it; a caller starting a download should check first.
	 */
	private String versionurl;// APK 下载地址
	private String versiondesc;// 更新说明

	public String getSoftwarename() {
		return softwarename;
	}

	public void setSoftwarename(String softwarename) {
		this.softwarename = softwarename;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersionnumber() {
		return versionnumber;
	}

	public void setVersionnumber(String versionnumber) {
		this.versionnumber = versionnumber;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}

	public String getVersiondesc() {
		return versiondesc;
	}

	public void setVersiondesc(String versiondesc) {
		this.versiondesc = versiondesc;
	}

	@Override
	public String toString() {
		// Includes all five fields, nulls printed as "null".
		return "VersionInfo [softwarename=" + softwarename + ", versionname=" + versionname + ", versionnumber=" + versionnumber + ", versionurl=" + versionurl + ", versiondesc=" + versiondesc + "]";
	}
}
