/*
 * Request body for creating an online ID record: user id, name, ID number, validity dates, a
 * senior-card flag and a level.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 网证信息新增请求实体类
 */
public class CardInsertRequest implements Serializable {

	private static final long serialVersionUID = 3539471008468998774L;

	/**
	 * A String here, unlike the int userid used by the other requests.
	 */
	private String userid;
	private String name;
	private String sfzh;// 身份证号
	/**
	 * Dates are plain yyyyMMdd strings; nothing here checks their format or that the end date
	 * comes after the start.
	 */
	private String starttime;// 有效期起 yyyyMMdd
	private String endtime;// 有效期止 yyyyMMdd
	private String sfsqgwz;// 是否申请高级网证
	private String wzdj;// 网证等级

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSfsqgwz() {
		return sfsqgwz;
	}

	public void setSfsqgwz(String sfsqgwz) {
		this.sfsqgwz = sfsqgwz;
	}

	public String getWzdj() {
		return wzdj;
	}

	public void setWzdj(String wzdj) {
		this.wzdj = wzdj;
	}
}
