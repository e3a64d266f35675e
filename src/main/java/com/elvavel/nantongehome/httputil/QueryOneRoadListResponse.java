/*
 * Reply for the news list: a msg text plus OneRoadNewsListBean rows, with no rescode or resmsg.
 * Jackson drops unknown keys. A reply without data leaves the list null, not empty.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 一带一路资讯列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryOneRoadListResponse implements Serializable {

	private static final long serialVersionUID = -7003745517010093959L;

	private String msg;
	private List<OneRoadNewsListBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<OneRoadNewsListBean> getData() {
		return data;
	}

	public void setData(List<OneRoadNewsListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "QueryOneRoadListResponse [msg=" + msg + ", data=" + data + "]";
	}
}
