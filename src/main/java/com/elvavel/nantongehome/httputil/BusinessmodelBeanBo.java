/*
 * Three optional string filters (name, business type, custom type) for the service-centre query; a
 * null field stays out of Gson's output rather than being sent empty.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 办事中心查询条件(由 Gson 转为页面的 requestParam, 空字段不输出)
 */
public class BusinessmodelBeanBo implements Serializable {

	private static final long serialVersionUID = 2581139348242484044L;

	private String businessname;
	private String businesstype;
	private String customtype;

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getCustomtype() {
		return customtype;
	}

	public void setCustomtype(String customtype) {
		this.customtype = customtype;
	}
}
