/*
 * Wraps one String that is null until setFid runs; nothing here trims or checks it.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 二维码查询请求实体类(fid 为扫描得到的二维码内容)
 */
public class ScanRequest implements Serializable {

	private static final long serialVersionUID = -335602977636821229L;

	private String fid;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
