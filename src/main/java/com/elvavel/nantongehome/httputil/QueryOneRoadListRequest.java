/*
 * List query with a String type filter and int page and rows. type stays null unless it is set,
 * while page and rows default to 0.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 一带一路资讯列表查询请求实体类
 */
public class QueryOneRoadListRequest implements Serializable {

	private static final long serialVersionUID = -2578441560064326972L;

	private String type;
	private int page;
	private int rows;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
