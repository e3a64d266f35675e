/*
 * Query conditions for a case search, turned into JSON by Gson rather than Jackson. Gson reads
 * fields directly, so the field names themselves become the JSON keys.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 办件查询条件(由 Gson 转为页面的 requestParam, 空字段不输出)
 */
public class WorkFlowHandleTaskBean implements Serializable {

	private static final long serialVersionUID = 3278004396423810040L;

	/**
	 * Renaming this field changes the key Gson writes, for example "fbs_state", which the page
	 * reading requestParam must accept.
	 */
	private String fbs_state;// 0 在办, 1 办结, 2 退回
	private String businessname;
	/**
	 * Both time strings are passed through unchecked; their format is up to the caller.
	 */
	private String start_timestr;
	private String end_timestr;

	public String getFbs_state() {
		return fbs_state;
	}

	public void setFbs_state(String fbs_state) {
		this.fbs_state = fbs_state;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getStart_timestr() {
		return start_timestr;
	}

	public void setStart_timestr(String start_timestr) {
		this.start_timestr = start_timestr;
	}

	public String getEnd_timestr() {
		return end_timestr;
	}

	public void setEnd_timestr(String end_timestr) {
		this.end_timestr = end_timestr;
	}
}
