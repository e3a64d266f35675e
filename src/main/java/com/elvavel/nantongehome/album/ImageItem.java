package com.elvavel.nantongehome.album;

import java.io.Serializable;

/**
 * One picture on the device, named by its file path. isSelected marks it as ticked in
 * ShowAllPhotoActivity.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;
	private boolean isSelected = false;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
