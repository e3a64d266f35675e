/*
 * One case row as read from JSON. Progress stays a string code rather than a number, and the date
 * is not parsed. Unknown keys are skipped.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 其他办件(wjw)列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeijwListTwoBean implements Serializable {

	private static final long serialVersionUID = -936659580798536527L;

	private String title;
	/**
	 * A string, so test with "1".equals(process); comparing with == or as an int would not work.
	 */
	private String process;// 办理进度: 0/1/2
	/**
	 * Kept as the server sends it; nothing here checks or converts its format.
	 */
	private String date;
	private String department;
	/**
	 * May be null or empty for rows that were not sent back.
	 */
	private String fail;// 退回原因

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getFail() {
		return fail;
	}

	public void setFail(String fail) {
		this.fail = fail;
	}

	@Override
	public String toString() {
		return "WeijwListTwoBean [title=" + title + ", process=" + process + ", date=" + date + ", department=" + department + ", fail=" + fail + "]";
	}
}
