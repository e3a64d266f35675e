// Stand-in for the PictureSelector library's LocalMedia: one picked picture (only its compressed copy's path).
package com.luck.picture.lib.entity;

public class LocalMedia {
	private String compressPath;

	public String getCompressPath() {
		return compressPath;
	}
}
