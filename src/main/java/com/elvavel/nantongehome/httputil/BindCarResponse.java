/*
 * Adds no fields to BaseResponse; only toString differs, naming this class in log output.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 关联车辆(行驶证)返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindCarResponse extends BaseResponse {

	private static final long serialVersionUID = -6729398571913178557L;


	@Override
	public String toString() {
		return "BindCarResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
