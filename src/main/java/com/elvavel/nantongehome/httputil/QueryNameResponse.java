/*
 * Duplicate-name check reply. count is an int, so a reply with no count key leaves 0, which cannot
 * be told apart from an explicit 0 sent by the server.
 */
package com.elvavel.nantongehome.httputil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 重名查询返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryNameResponse extends BaseResponse {

	private static final long serialVersionUID = -4606976378728146484L;

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "QueryNameResponse [rescode=" + getRescode() + ", resmsg=" + getResmsg() + ", count=" + count + "]";
	}
}
