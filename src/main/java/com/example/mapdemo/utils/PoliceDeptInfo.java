/*
 * A serializable data holder for one police station record: its id, name, address, phone,
 * coordinates, virtual-view and website addresses, and unit type. Jackson reads and writes it
 * through the public getters and setters, because every field is private and unannotated. As a
 * result, JSON property names follow the accessor names rather than the lowercase field names.
 */
package com.example.mapdemo.utils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)//反序列化时忽略未知的字段
public class PoliceDeptInfo implements Serializable {
	
	//派出所唯一标识ID
	private int policedeptid;  
	//派出所名称
    private String policedeptname; 
    //派出所地址
    private String policedeptaddress; 
    //派出所电话号码
    private String policedepttelephone; 
    //派出所纬度坐标
    private double policedeptlatitude; 
    //派出所经度坐标
    private double policedeptlongitude;
    //派出所虚拟实景地址
    private String policedeptvirurl;
    //派出所网站地址
    private String policedeptsiteurl;
    //警务室类型
    private String policedeptunittype;
    
	/**
	 * Prints all nine fields, in declaration order.
	 */
	@Override
	public String toString() {
		return "PoliceDeptInfo [policedeptid=" + policedeptid + ", policedeptname="
				+ policedeptname + ", policedeptaddress=" + policedeptaddress
				+ ", policedepttelephone=" + policedepttelephone
				+ ", policedeptlatitude=" + policedeptlatitude
				+ ", policedeptlongitude=" + policedeptlongitude 
				+ ", policedeptvirurl=" + policedeptvirurl 
				+ ", policedeptsiteurl=" + policedeptsiteurl 
				+ ", policedeptunittype=" + policedeptunittype +"]";
	}

	/**
	 * The getter and setter share the "PoliceDeptID" stem, so Jackson treats them as one property.
	 */
	public int getPoliceDeptID() {
		return policedeptid;
	}

	public void setPoliceDeptID(int policedeptid) {
		this.policedeptid = policedeptid;
	}

	public String getPoliceDeptName() {
		return policedeptname;
	}

	public void setPoliceDeptName(String policedeptname) {
		this.policedeptname = policedeptname;
	}

	public String getPoliceDeptAddress() {
		return policedeptaddress;
	}

	public void setPoliceDeptAddress(String policedeptaddress) {
		this.policedeptaddress = policedeptaddress;
	}

	/**
	 * This getter and setPoliceDeptTelephone have different names, so the getter is bound to the
	 * setter's JSON key.
	 */
	@JsonProperty("policeDeptTelephone")
	public String getPoliceDeptPhonenumber() {
		return policedepttelephone;
	}

	public void setPoliceDeptTelephone(String policedepttelephone) {
		this.policedepttelephone = policedepttelephone;
	}

	/**
	 * Latitude and longitude are stored as separate doubles.
	 */
	public double getPoliceDeptLatitude() {
		return policedeptlatitude;
	}

	public void setPoliceDeptLatitude(double policedeptlatitude) {
		this.policedeptlatitude = policedeptlatitude;
	}

	public double getPoliceDeptLongitude() {
		return policedeptlongitude;
	}

	public void setPoliceDeptLongitude(double policedeptlongitude) {
		this.policedeptlongitude = policedeptlongitude;
	}
	
	/**
	 * Holds the virtual-view address as a plain string, with no checks on its form.
	 */
	public String getPoliceDeptVirUrl() {
		return policedeptvirurl;
	}

	public void setPoliceDeptVirUrl(String policedeptvirurl) {
		this.policedeptvirurl = policedeptvirurl;
	}
	
	public String getPoliceDeptSiteUrl() {
		return policedeptsiteurl;
	}

	public void setPoliceDeptSiteUrl(String policedeptsiteurl) {
		this.policedeptsiteurl = policedeptsiteurl;
	}
	
	/**
	 * The unit type is free text, with no set of allowed values enforced here.
	 */
	public String getPoliceDeptUnitType() {
		return policedeptunittype;
	}

	public void setPoliceDeptUnitType(String policedeptunittype) {
		this.policedeptunittype = policedeptunittype;
	}
}
