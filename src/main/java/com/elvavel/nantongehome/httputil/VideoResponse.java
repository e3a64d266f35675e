/*
 * Reply for a single video: a message and one VideoBean, null when the reply has no data key or it
 * is JSON null.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 视频详情返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoResponse implements Serializable {

	private static final long serialVersionUID = -9017158361686642188L;

	private String msg;
	private VideoBean data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public VideoBean getData() {
		return data;
	}

	public void setData(VideoBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VideoResponse [msg=" + msg + ", data=" + data + "]";
	}
}
