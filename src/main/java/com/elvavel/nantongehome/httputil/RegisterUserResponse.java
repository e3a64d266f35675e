/*
 * Registration reply with only the inherited rescode and resmsg. Extra JSON keys are ignored, and
 * toString names this class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户注册返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterUserResponse extends BaseResponse {

	private static final long serialVersionUID = -7391057134728306303L;


	@Override
	public String toString() {
		return "RegisterUserResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
