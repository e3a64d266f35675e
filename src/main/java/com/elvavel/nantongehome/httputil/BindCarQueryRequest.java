/*
 * Request body carrying only the int user id for the linked-vehicle query; it stays 0 until set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 用户关联车辆信息查询请求实体类
 */
public class BindCarQueryRequest implements Serializable {

	private static final long serialVersionUID = 9033141472597920078L;

	private int userid;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
