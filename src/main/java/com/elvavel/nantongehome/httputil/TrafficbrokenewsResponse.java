/*
 * Report submit reply with only the inherited rescode and resmsg. Unknown JSON keys are ignored,
 * and toString names this class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 交通举报信息提交返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrafficbrokenewsResponse extends BaseResponse {

	private static final long serialVersionUID = -7982589757636779683L;


	@Override
	public String toString() {
		return "TrafficbrokenewsResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
