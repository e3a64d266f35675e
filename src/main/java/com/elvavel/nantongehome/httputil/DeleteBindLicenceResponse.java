/*
 * Adds no fields to BaseResponse; only toString differs, naming this class in log output.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 驾驶证解绑返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteBindLicenceResponse extends BaseResponse {

	private static final long serialVersionUID = -1030297819733769918L;


	@Override
	public String toString() {
		return "DeleteBindLicenceResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
