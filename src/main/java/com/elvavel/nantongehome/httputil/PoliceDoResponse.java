/*
 * Serializable response carrying five int counts and a result code and message, each behind a
 * plain getter and setter; unknown JSON properties are ignored on deserialization.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PoliceDoResponse implements Serializable  {

    private static final long serialVersionUID = 4834443100252997228L;

    /**
     * The counts are primitive ints, so a count missing from the input stays 0 and cannot be told
     * apart from a real 0.
     */
    private int todocount; //待办 待办数
	private int handlecount; //办件 办件总数
	private int case_state_0; //案件处理 当天新增未处理数
	private int case_state_1; //案件处理 受理数
	private int case_state_2; //案件处理 未受理数
	/**
	 * rescode and resmsg are strings and stay null when absent.
	 */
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

	/**
	 * Bean naming turns getCase_state_0 into the property name case_state_0, which matches the
	 * field, and the same holds for the other two case fields.
	 */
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
