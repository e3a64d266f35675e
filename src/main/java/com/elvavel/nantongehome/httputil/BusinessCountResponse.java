/*
 * Flat response bean carrying five per-user counts together with a result code and message, read
 * by Jackson with unknown JSON keys ignored. It repeats the five int counts of
 * BusinessCountResponseInfo and adds rescode and resmsg next to them.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 根据用户id获取各项业务数量返回结果(包含业务数量 todo handle case_state_0 case_state_1 case_state_2)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCountResponse implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream id stable when the class is recompiled or its
	 * methods change, so instances serialized earlier can still be read.
	 */
	private static final long serialVersionUID = 4834443100252997228L;
	/**
	 * The counts are primitive ints, so a count missing from the JSON reads as 0, not null.
	 */
	private int todocount;//字段值
    private int handlecount;//字段值
    private int case_state_0;//字段值
    private int case_state_1;//字段值
    private int case_state_2;//字段值
    private String rescode;
	private String resmsg;

	public int getTodocount() {
		return todocount;
	}
	public void setTodocount(int todocount) {
		this.todocount = todocount;
	}
	public int getHandlecount() {
		return handlecount;
	}
	public void setHandlecount(int handlecount) {
		this.handlecount = handlecount;
	}
	public int getCase_state_0() {
		return case_state_0;
	}
	public void setCase_state_0(int case_state_0) {
		this.case_state_0 = case_state_0;
	}
	public int getCase_state_1() {
		return case_state_1;
	}
	public void setCase_state_1(int case_state_1) {
		this.case_state_1 = case_state_1;
	}
	public int getCase_state_2() {
		return case_state_2;
	}
	public void setCase_state_2(int case_state_2) {
		this.case_state_2 = case_state_2;
	}
	public String getRescode() {
		return rescode;
	}
	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
	public String getResmsg() {
		return resmsg;
	}
	public void setResmsg(String resmsg) {
		this.resmsg = resmsg;
	}

}
