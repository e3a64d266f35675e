/*
 * Paging query for the wjw list. It has the same four String fields as QueryJmejListRequest but is
 * a separate type. Page and count travel as text such as "1" and "20", and nothing here checks
 * them.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 其他办件(wjw)查询请求实体类
 */
public class QueryWeijwListRequest implements Serializable {

	private static final long serialVersionUID = -8666981269529327847L;

	private String type;
	private String page;
	private String count;
	private String username;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
