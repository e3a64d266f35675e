/*
 * Adds no fields to BaseResponse; only toString differs, naming this class in log output.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 行驶证解绑返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteBindCarResponse extends BaseResponse {

	private static final long serialVersionUID = 2953685534569287771L;


	@Override
	public String toString() {
		return "DeleteBindCarResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
