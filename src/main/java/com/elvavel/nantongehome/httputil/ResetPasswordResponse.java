/*
 * Password change reply with only the inherited rescode and resmsg. Unknown keys are ignored, and
 * toString labels the class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 修改密码返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPasswordResponse extends BaseResponse {

	private static final long serialVersionUID = -6266473198234308390L;


	@Override
	public String toString() {
		return "ResetPasswordResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
