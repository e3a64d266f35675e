/*
 * Adds no fields to BaseResponse; only toString differs, naming this class in log output.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 关联驾驶证返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindLicenceResponse extends BaseResponse {

	private static final long serialVersionUID = -6980994953631771767L;


	@Override
	public String toString() {
		return "BindLicenceResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
