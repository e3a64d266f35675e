/*
 * Feedback submission with a numeric userid and free-text content. userid defaults to 0 and
 * content to null when they are not set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 用户建议提交请求实体类
 */
public class UserFeedbackRequest implements Serializable {

	private static final long serialVersionUID = -1576562890024895430L;

	private int userid;
	private String content;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
