/*
 * Adds no fields to BaseResponse; only toString differs, naming this class in log output.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 忘记密码修改密码返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgetPasswordSubmitResponse extends BaseResponse {

	private static final long serialVersionUID = 4647909952009258851L;


	@Override
	public String toString() {
		return "ForgetPasswordSubmitResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
