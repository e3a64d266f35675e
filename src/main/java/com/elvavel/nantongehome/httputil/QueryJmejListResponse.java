/*
 * Reply for the jmyj list: result is a plain String status, and transactlist holds JmejListBean
 * rows. It does not extend BaseResponse, so it has no rescode. A missing transactlist key makes
 * the getter return null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 其他办件(jmyj)列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryJmejListResponse implements Serializable {

	private static final long serialVersionUID = -4021486606259751262L;

	private String result;
	private List<JmejListBean> transactlist;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<JmejListBean> getTransactlist() {
		return transactlist;
	}

	public void setTransactlist(List<JmejListBean> transactlist) {
		this.transactlist = transactlist;
	}

	@Override
	public String toString() {
		return "QueryJmejListResponse [result=" + result + ", transactlist=" + transactlist + "]";
	}
}
