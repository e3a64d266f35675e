/*
 * Request holding the fid string of the vehicle link to remove.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 行驶证解绑请求实体类
 */
public class DeleteBindCarRequest implements Serializable {

	private static final long serialVersionUID = -4078572808429891484L;

	private String fid;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
