/*
 * Profile save reply with only the inherited rescode and resmsg. Unknown keys are dropped, and
 * toString labels the class.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 保存个人信息返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SavePersonalInformationResponse extends BaseResponse {

	private static final long serialVersionUID = 1547259369941020979L;


	@Override
	public String toString() {
		return "SavePersonalInformationResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + "]";
	}
}
