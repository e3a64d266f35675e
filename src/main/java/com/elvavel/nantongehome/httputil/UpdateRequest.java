/*
 * Version check request that holds only the software name, which is null until set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 版本更新查询请求实体类
 */
public class UpdateRequest implements Serializable {

	private static final long serialVersionUID = -1176149154134567360L;

	private String softwarename;

	public String getSoftwarename() {
		return softwarename;
	}

	public void setSoftwarename(String softwarename) {
		this.softwarename = softwarename;
	}
}
