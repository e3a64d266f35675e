/*
 * Logout reply that adds no fields to the inherited rescode and resmsg. It gives Jackson a target
 * type to bind, and toString labels the class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 注销返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutResponse extends BaseResponse {

	private static final long serialVersionUID = 4739589036783126600L;


	@Override
	public String toString() {
		return "LogoutResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
