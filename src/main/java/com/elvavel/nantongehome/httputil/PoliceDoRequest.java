/*
 * Serializable request holding a business name plus start and end time text, each set and read
 * directly without checks; unknown JSON properties are ignored on deserialization.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PoliceDoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

	private String businessname;  //地点
	/**
	 * Both time fields are plain text; nothing checks their format or that the start comes before
	 * the end.
	 */
	private String start_timestr;
	private String end_timestr;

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
