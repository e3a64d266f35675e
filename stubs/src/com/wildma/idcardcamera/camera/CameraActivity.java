// Stand-in for the wildma IDCardCamera library's CameraActivity (a device stand-in). toCameraActivity
// starts it for result with the library's request code 17 (the card side, 1 front / 2 back, goes in
// the "take_type" extra). It takes one picture with android.hardware.Camera if the device has one and,
// if not (or the camera gives no JPEG), uses a plain generated card-sized picture. The JPEG is written
// to the library's fixed folder on the SD card (/sdcard/WildmaIDCardCamera/idCardFrontCrop.jpg or
// idCardBackCrop.jpg) and the screen finishes at once with the library's result code 18 and the path
// in the "image_path" extra (getImagePath reads it).
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {
	public static final int TYPE_IDCARD_FRONT = 1;
	public static final int TYPE_IDCARD_BACK = 2;
	public static final int REQUEST_CODE = 17;
	public static final int RESULT_CODE = 18;
	private static final String EXTRA_TAKE_TYPE = "take_type";
	private static final String EXTRA_IMAGE_PATH = "image_path";

	private SurfaceView mPreview;
	private Camera mCamera;

	public static void toCameraActivity(Activity activity, int type) {
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra(EXTRA_TAKE_TYPE, type);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static String getImagePath(Intent data) {
		return data == null ? null : data.getStringExtra(EXTRA_IMAGE_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreview = new SurfaceView(this);
		setContentView(mPreview);
		capture();
	}

	private void capture() {
		if (Camera.getNumberOfCameras() > 0) {
			try {
				mCamera = Camera.open(0);
				mCamera.setPreviewDisplay(mPreview.getHolder());
				mCamera.startPreview();
				mCamera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						releaseCamera();
						finishWith(data);
					}
				});
				return;
			} catch (IOException | RuntimeException e) {
				releaseCamera();
			}
		}
		finishWith(null);
	}

	private void finishWith(byte[] jpeg) {
		int type = getIntent().getIntExtra(EXTRA_TAKE_TYPE, TYPE_IDCARD_FRONT);
		File file = new File("/sdcard/WildmaIDCardCamera/"
				+ (type == TYPE_IDCARD_BACK ? "idCardBackCrop.jpg" : "idCardFrontCrop.jpg"));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			if (jpeg != null && jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8) {
				out.write(jpeg);
			} else {
				Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
				card.eraseColor(type == TYPE_IDCARD_BACK ? Color.rgb(200, 220, 235) : Color.rgb(235, 235, 225));
				card.compress(Bitmap.CompressFormat.JPEG, 90, out);
				card.recycle();
			}
			setResult(RESULT_CODE, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath()));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}
}
