/*
 * One application-type option with an fid and a display name; unknown JSON keys are ignored, so
 * extra server fields do not fail parsing.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 区域政策申请类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainExpoTypeBeanBo implements Serializable {

	private static final long serialVersionUID = -7600306310340726226L;

	private String fid;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "DomainExpoTypeBeanBo [fid=" + fid + ", name=" + name + "]";
	}
}
