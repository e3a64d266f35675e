/*
 * Version check reply: the inherited rescode and resmsg plus a VersionInfo read from the JSON key
 * phoneversionbean. That object stays null when the key is absent, so callers test it before
 * reading version data.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 版本更新查询返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateResponse extends BaseResponse {

	private static final long serialVersionUID = -1933840522438179574L;

	private VersionInfo phoneversionbean;

	public VersionInfo getPhoneversionbean() {
		return phoneversionbean;
	}

	public void setPhoneversionbean(VersionInfo phoneversionbean) {
		this.phoneversionbean = phoneversionbean;
	}

	@Override
	public String toString() {
		return "UpdateResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", phoneversionbean=" + phoneversionbean + "]";
	}
}
