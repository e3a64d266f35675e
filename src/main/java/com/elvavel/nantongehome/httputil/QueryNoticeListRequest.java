/*
 * Page request for the notice list. page and rows are ints that default to 0 when they are not
 * set.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 通知公告列表查询请求实体类
 */
public class QueryNoticeListRequest implements Serializable {

	private static final long serialVersionUID = -4819430358822578152L;

	private int page;
	private int rows;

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
