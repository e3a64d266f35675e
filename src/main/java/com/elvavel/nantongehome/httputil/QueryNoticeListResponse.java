/*
 * Reply for the notice list: a msg text and NoticeListBean rows, without the rescode and resmsg of
 * BaseResponse. Unknown keys are skipped. If data is absent, getData returns null, so callers
 * check for null before iterating.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 通知公告列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryNoticeListResponse implements Serializable {

	private static final long serialVersionUID = -8297640999756106735L;

	private String msg;
	private List<NoticeListBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<NoticeListBean> getData() {
		return data;
	}

	public void setData(List<NoticeListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "QueryNoticeListResponse [msg=" + msg + ", data=" + data + "]";
	}
}
