/*
 * Request body carrying only the int user id for the linked-licence query; it stays 0 until set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 用户关联驾驶证信息查询请求实体类
 */
public class BindLicenceQueryRequst implements Serializable {

	private static final long serialVersionUID = 5262994948563847140L;

	private int userid;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
