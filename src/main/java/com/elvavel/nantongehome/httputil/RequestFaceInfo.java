/*
 * Pairs a person's name and ID number with an encoded photo for a face comparison call. The class
 * has no toString, so printing it shows the default object identity, not the photo text.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 人脸比对请求实体类(photo 为 Base64 编码的照片)
 */
public class RequestFaceInfo implements Serializable {

	private static final long serialVersionUID = 5110676924140787577L;

	private String name;
	private String idnumber;
	private String photo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
