/*
 * Request holding the fid string of the licence link to remove.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 驾驶证解绑请求实体类
 */
public class DeleteBindLicenceRequest implements Serializable {

	private static final long serialVersionUID = -5634460440572608789L;

	private String fid;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
