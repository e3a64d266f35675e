/*
 * Code check request that carries the record id fid and the entered number num, both as Strings.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 网证验证码校验请求实体类
 */
public class RequestYanzheng implements Serializable {

	private static final long serialVersionUID = 6347263461163715295L;

	private String fid;
	private String num;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
