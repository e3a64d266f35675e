/*
 * Reply for the carousel picture list: a msg text and a list of OneRoadPicBean items. Unlike the
 * BaseResponse subclasses it has no rescode or resmsg. If the data key is absent, getData returns
 * null, not an empty list.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 轮播图片列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OneRoadPicResponse implements Serializable {

	private static final long serialVersionUID = -171052328630173725L;

	private String msg;
	private List<OneRoadPicBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<OneRoadPicBean> getData() {
		return data;
	}

	public void setData(List<OneRoadPicBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OneRoadPicResponse [msg=" + msg + ", data=" + data + "]";
	}
}
