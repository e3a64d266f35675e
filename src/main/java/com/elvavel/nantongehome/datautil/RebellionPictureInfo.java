/*
 * Mutable holder pairing a picture's name with its local file path, both null until set.
 */
package com.elvavel.nantongehome.datautil;

/**
 * 随手拍图片信息：名称与本地路径。
 */
public class RebellionPictureInfo {

	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
