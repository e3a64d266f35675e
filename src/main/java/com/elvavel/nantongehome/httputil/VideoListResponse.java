/*
 * Reply to a video-list request: a message plus the entries. Jackson learns the element type from
 * the List<VideoBean> setter and builds one VideoBean per array item.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 视频列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoListResponse implements Serializable {

	private static final long serialVersionUID = 8082733631755131804L;

	private String msg;
	/**
	 * Null, not an empty list, when the reply has no data key, so check before iterating.
	 */
	private List<VideoBean> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<VideoBean> getData() {
		return data;
	}

	public void setData(List<VideoBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VideoListResponse [msg=" + msg + ", data=" + data + "]";
	}
}
