// Stand-in for the PictureSelector library's PictureMimeType: media type codes (library values).
package com.luck.picture.lib.config;

public final class PictureMimeType {
	public static int ofImage() {
		return 1;
	}
}
