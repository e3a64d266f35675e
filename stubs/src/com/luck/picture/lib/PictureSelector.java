// Stand-in for the PictureSelector library's entry point. Only unreached app code (CardApplyHomeActivity,
// NetCertificateActivity picture pickers) uses it, so it opens no picker: the selection model's
// forResult starts nothing and obtainMultipleResult finds no picture in any result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
	private PictureSelector() {
	}

	public static PictureSelector create(Activity activity) {
		return new PictureSelector();
	}

	public PictureSelectionModel openGallery(int mimeType) {
		return new PictureSelectionModel();
	}

	public PictureSelectionModel openCamera(int mimeType) {
		return new PictureSelectionModel();
	}

	public static List<LocalMedia> obtainMultipleResult(Intent data) {
		return new ArrayList<LocalMedia>();
	}
}
