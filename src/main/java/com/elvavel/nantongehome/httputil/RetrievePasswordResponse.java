/*
 * Forgotten-password reply with only the inherited rescode and resmsg. Unrecognised JSON keys are
 * skipped, and toString names this class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 找回密码返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetrievePasswordResponse extends BaseResponse {

	private static final long serialVersionUID = -3463453564742356913L;


	@Override
	public String toString() {
		return "RetrievePasswordResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
