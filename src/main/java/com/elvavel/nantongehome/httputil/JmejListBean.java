/*
 * List item for other cases, with every field a string; extra JSON keys are ignored.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 其他办件(jmyj)列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JmejListBean implements Serializable {

	private static final long serialVersionUID = -1561167940923367333L;

	private String id;
	private String title;
	/**
	 * State and submitdate are kept as raw server strings with no parsing here, so any change in
	 * format reaches callers unchanged.
	 */
	private String state;
	private String sysid;
	private String submitdate;
	private String groupname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getSubmitdate() {
		return submitdate;
	}

	public void setSubmitdate(String submitdate) {
		this.submitdate = submitdate;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	@Override
	public String toString() {
		// Prints every field for logging.
		return "JmejListBean [id=" + id + ", title=" + title + ", state=" + state + ", sysid=" + sysid + ", submitdate=" + submitdate + ", groupname=" + groupname + "]";
	}
}
