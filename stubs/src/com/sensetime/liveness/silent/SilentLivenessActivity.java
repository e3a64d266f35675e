// Stand-in for the SenseTime silent-liveness SDK's detection screen (a device stand-in). Started for
// result, it takes one picture with android.hardware.Camera (the front camera if there is one) and, if
// no camera is present or the camera gives no JPEG, uses a plain generated face-sized picture instead.
// The JPEG goes to /sdcard/sensetime/face.jpg, the path the app reads the face from, and the screen
// finishes at once with RESULT_OK (or 15, which the app shows as 检测失败, if the file can't be written).
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SilentLivenessActivity extends Activity {
	/** Where the face picture is written: the fixed path the app reads. */
	public static final String FACE_PATH = "/sdcard/sensetime/face.jpg";
	private static final int RESULT_DETECT_FAIL = 15;

	private SurfaceView mPreview;
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		mPreview = new SurfaceView(this);
		root.addView(mPreview);
		TextView hint = new TextView(this);
		hint.setText("请正对屏幕，保持不动");
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		setContentView(root);
		capture();
	}

	private void capture() {
		if (Camera.getNumberOfCameras() > 0) {
			try {
				mCamera = Camera.open(frontCameraId());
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

	private static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return 0;
	}

	private void finishWith(byte[] jpeg) {
		File file = new File(FACE_PATH);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			if (jpeg != null && jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8) {
				out.write(jpeg);
			} else {
				Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
				face.eraseColor(Color.rgb(224, 188, 160));
				face.compress(Bitmap.CompressFormat.JPEG, 90, out);
				face.recycle();
			}
			setResult(RESULT_OK);
		} catch (IOException e) {
			setResult(RESULT_DETECT_FAIL);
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
