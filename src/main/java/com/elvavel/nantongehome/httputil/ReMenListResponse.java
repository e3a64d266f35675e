/*
 * Reply for the hot-news list: a msg text and ReMenListBean rows, with no rescode or resmsg.
 * Unknown keys are ignored. A missing data key leaves getData returning null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 热门资讯列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReMenListResponse implements Serializable {

	private static final long serialVersionUID = 2828993551568609126L;

	private String msg;
	private List<ReMenListBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ReMenListBean> getData() {
		return data;
	}

	public void setData(List<ReMenListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ReMenListResponse [msg=" + msg + ", data=" + data + "]";
	}
}
