/*
 * Paged query for the suggestions created by the user named in createbyuser. page and rows are
 * ints and default to 0 when never set, unlike the String paging fields of the jmyj request.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 我的意见列表查询请求实体类
 */
public class QueryMySuggestionRequest implements Serializable {

	private static final long serialVersionUID = 2790573410377212716L;

	private String createbyuser;
	private int page;
	private int rows;

	public String getCreatebyuser() {
		return createbyuser;
	}

	public void setCreatebyuser(String createbyuser) {
		this.createbyuser = createbyuser;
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
