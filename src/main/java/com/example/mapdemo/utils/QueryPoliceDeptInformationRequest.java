/*
 * Carries the parameters of a nearby police station search: the centre point, a keyword matched
 * against station logos, a radius compared with whole-unit distances, and a zero-based page
 * number. Each page holds ten results.
 */
package com.example.mapdemo.utils;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class QueryPoliceDeptInformationRequest implements Serializable {
	//查询中心位置
	private LatLng policedeptlocation;
	//查询关键字
	private String policedeptkeyword;
	//查询半径
	private int policedeptradius;
	//查询分页对应的页码
	private int policedeptpagenum;
	public LatLng getPoliceDeptLocation() {
		return policedeptlocation;
	}
	public void setPoliceDeptLocation(LatLng policedeptlocation) {
		this.policedeptlocation = policedeptlocation;
	}
	/**
	 * The keyword must not be null, because the query calls contains with it; an empty keyword
	 * matches every station.
	 */
	public String getPoliceDeptKeyword() {
		return policedeptkeyword;
	}
	public void setPoliceDeptKeyword(String policedeptkeyword) {
		this.policedeptkeyword = policedeptkeyword;
	}
	public int getPoliceDeptRadius() {
		return policedeptradius;
	}
	public void setPoliceDeptRadius(int policedeptradius) {
		this.policedeptradius = policedeptradius;
	}
	/**
	 * The page number is zero-based; page n covers matches n*10 to n*10+9.
	 */
	public int getPoliceDeptPageNum() {
		return policedeptpagenum;
	}
	public void setPoliceDeptPageNum(int policedeptpagenum) {
		this.policedeptpagenum = policedeptpagenum;
	}
	@Override
	public String toString() {
		return "QueryPersonalInformationRequest [policedeptlocation=" + policedeptlocation
				+ ", policedeptkeyword=" + policedeptkeyword + ", policedeptradius="
				+ policedeptradius + ", policedeptpagenum=" + policedeptpagenum +"]";
	}
}
