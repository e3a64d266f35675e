/*
 * Reply for the suggestion list: a msg text plus a list of SuggestionListBean rows, with no
 * rescode or resmsg. Jackson ignores unrecognised keys. data is null if the server leaves it out.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的意见列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryMySuggestionResponse implements Serializable {

	private static final long serialVersionUID = 3776722545875473267L;

	private String msg;
	private List<SuggestionListBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<SuggestionListBean> getData() {
		return data;
	}

	public void setData(List<SuggestionListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "QueryMySuggestionResponse [msg=" + msg + ", data=" + data + "]";
	}
}
