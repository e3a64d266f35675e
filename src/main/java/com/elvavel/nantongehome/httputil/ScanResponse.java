/*
 * QR lookup reply: the inherited rescode and resmsg plus the url string. The url is taken as sent
 * and is not parsed or checked as a URL here.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 二维码查询返回实体类(url 为二维码对应的地址)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanResponse extends BaseResponse {

	private static final long serialVersionUID = -9173792956532721405L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ScanResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", url=" + url + "]";
	}
}
