/*
 * Adds a list of BusinessmodelListBean to rescode and resmsg.
 */
package com.elvavel.nantongehome.httputil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 绿色通道业务列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenListResponse extends BaseResponse {

	private static final long serialVersionUID = 5631319224746517181L;

	/**
	 * Null when the key is missing, so check it before iterating.
	 */
	private List<BusinessmodelListBean> businessmodellist;

	public List<BusinessmodelListBean> getBusinessmodellist() {
		return businessmodellist;
	}

	public void setBusinessmodellist(List<BusinessmodelListBean> businessmodellist) {
		this.businessmodellist = businessmodellist;
	}

	@Override
	public String toString() {
		return "GreenListResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", businessmodellist=" + businessmodellist + "]";
	}
}
