/*
 * Standalone reply with a single key string and no rescode, because it does not extend
 * BaseResponse; unknown keys are ignored.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 绿色通道页面地址返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenHtmlResponse implements Serializable {

	private static final long serialVersionUID = 7387375486375619861L;

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "GreenHtmlResponse [key=" + key + "]";
	}
}
