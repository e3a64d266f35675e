/*
 * Update request for a network ID record: fid names the record, and wzdj carries the new level as
 * a String.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 网证等级修改请求实体类
 */
public class UpdataCardMsgRequest implements Serializable {

	private static final long serialVersionUID = -407100176803825277L;

	private String fid;
	private String wzdj;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getWzdj() {
		return wzdj;
	}

	public void setWzdj(String wzdj) {
		this.wzdj = wzdj;
	}
}
