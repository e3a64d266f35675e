/*
 * Shared base for replies that carry rescode and resmsg; ignoreUnknown lets Jackson skip extra
 * keys instead of failing, and subclasses add their payloads.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 返回结果的公共类: rescode 为 "00000000" 表示成功, resmsg 为提示信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -6412305183569457386L;

	private String rescode;
	private String resmsg;

	public BaseResponse() {
		super();
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getResmsg() {
		return resmsg;
	}

	public void setResmsg(String resmsg) {
		this.resmsg = resmsg;
	}

	@Override
	public String toString() {
		return "BaseResponse [rescode=" + rescode + ", resmsg=" + resmsg + "]";
	}
}
