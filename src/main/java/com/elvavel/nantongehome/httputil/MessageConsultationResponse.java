/*
 * Consultation submit reply with only the inherited rescode and resmsg. Unknown keys in the reply
 * are ignored, and toString names this class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 交通咨询提交返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageConsultationResponse extends BaseResponse {

	private static final long serialVersionUID = 2926169844702474572L;


	@Override
	public String toString() {
		return "MessageConsultationResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
