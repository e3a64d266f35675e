// Stand-in for the PictureSelector library's PictureSelectionModel: the picker's option builder. The
// options are accepted and ignored (every setter returns this); forResult starts no picker, since only
// unreached app code uses it.
package com.luck.picture.lib;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
	PictureSelectionModel() {
	}

	public PictureSelectionModel circleDimmedLayer(boolean value) {
		return this;
	}

	public PictureSelectionModel compress(boolean value) {
		return this;
	}

	public PictureSelectionModel compressSavePath(String value) {
		return this;
	}

	public PictureSelectionModel cropCompressQuality(int value) {
		return this;
	}

	public PictureSelectionModel enableCrop(boolean value) {
		return this;
	}

	public PictureSelectionModel enablePreviewAudio(boolean value) {
		return this;
	}

	public PictureSelectionModel freeStyleCropEnabled(boolean value) {
		return this;
	}

	public PictureSelectionModel glideOverride(int width, int height) {
		return this;
	}

	public PictureSelectionModel hideBottomControls(boolean value) {
		return this;
	}

	public PictureSelectionModel imageFormat(String value) {
		return this;
	}

	public PictureSelectionModel imageSpanCount(int value) {
		return this;
	}

	public PictureSelectionModel isCamera(boolean value) {
		return this;
	}

	public PictureSelectionModel isDragFrame(boolean value) {
		return this;
	}

	public PictureSelectionModel isGif(boolean value) {
		return this;
	}

	public PictureSelectionModel isZoomAnim(boolean value) {
		return this;
	}

	public PictureSelectionModel maxSelectNum(int value) {
		return this;
	}

	public PictureSelectionModel minSelectNum(int value) {
		return this;
	}

	public PictureSelectionModel minimumCompressSize(int value) {
		return this;
	}

	public PictureSelectionModel openClickSound(boolean value) {
		return this;
	}

	public PictureSelectionModel previewEggs(boolean value) {
		return this;
	}

	public PictureSelectionModel previewImage(boolean value) {
		return this;
	}

	public PictureSelectionModel previewVideo(boolean value) {
		return this;
	}

	public PictureSelectionModel recordVideoSecond(int value) {
		return this;
	}

	public PictureSelectionModel rotateEnabled(boolean value) {
		return this;
	}

	public PictureSelectionModel scaleEnabled(boolean value) {
		return this;
	}

	public PictureSelectionModel selectionMedia(List<LocalMedia> value) {
		return this;
	}

	public PictureSelectionModel selectionMode(int value) {
		return this;
	}

	public PictureSelectionModel setOutputCameraPath(String value) {
		return this;
	}

	public PictureSelectionModel showCropFrame(boolean value) {
		return this;
	}

	public PictureSelectionModel showCropGrid(boolean value) {
		return this;
	}

	public PictureSelectionModel sizeMultiplier(float value) {
		return this;
	}

	public PictureSelectionModel synOrAsy(boolean value) {
		return this;
	}

	public PictureSelectionModel theme(int value) {
		return this;
	}

	public PictureSelectionModel videoMaxSecond(int value) {
		return this;
	}

	public PictureSelectionModel videoMinSecond(int value) {
		return this;
	}

	public PictureSelectionModel videoQuality(int value) {
		return this;
	}

	public PictureSelectionModel withAspectRatio(int x, int y) {
		return this;
	}

	public void forResult(int requestCode) {
	}
}
