/*
 * Feedback reply with only the inherited rescode and resmsg. Extra keys are skipped, and toString
 * labels the class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户建议提交返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserFeedbackResponse extends BaseResponse {

	private static final long serialVersionUID = 6324012520777442563L;


	@Override
	public String toString() {
		return "UserFeedbackResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
