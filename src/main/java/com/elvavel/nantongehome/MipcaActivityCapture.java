package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.ScanRequest;
import com.elvavel.nantongehome.httputil.ScanResponse;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫 (police): shows the back camera and decodes its preview frames as QR codes. The text of
 * a code is the fid of a code record: the server (/ewm/queryEwnByFid) answers with the URL it
 * stands for, which opens in WebPageActivity. While the answer is awaited no frame is decoded; a
 * failed or empty answer resumes scanning.
 */
public class MipcaActivityCapture extends BaseNoBottomActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private boolean mHasSurface = false;
	/** True from a decoded code until its answer is handled. */
	private boolean mDecoded = false;
	private String mScanText;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(this);
		root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView hintView = new TextView(this);
		hintView.setText("将二维码放入取景框内，即可自动扫描");
		hintView.setTextColor(Color.WHITE);
		int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				getResources().getDisplayMetrics()));
		hintView.setPadding(padding, padding, padding, padding);
		root.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mSurfaceView.getHolder().addCallback(this);
		return root;
	}

	@Override
	protected void initTitleBar(ImageView left, TextView center, ImageView right) {
		center.setText("扫一扫");
		left.setBackgroundResource(R.drawable.title_back_press);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the surface still exists, so surfaceCreated will not come again.
		if (mHasSurface) {
			startCamera(mSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		startCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		stopCamera();
	}

	private void startCamera(SurfaceHolder holder) {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new RuntimeException("no back camera");
			}
			// The screen is portrait, the camera sensor landscape.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			stopCamera();
			Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void stopCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * One NV21 preview frame from the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoded || data == null || camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeFrame(data, size.width, size.height);
	}

	/**
	 * Looks for a QR code in an NV21 (or any planar Y-first YUV) frame; on a hit asks the server
	 * what it stands for. Returns whether a code was found.
	 */
	public boolean decodeFrame(byte[] data, int width, int height) {
		if (mDecoded) {
			return false;
		}
		String text = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No readable code in this frame: try the next one.
		} catch (IllegalArgumentException e) {
			// The frame is smaller than its stated size.
		} finally {
			mReader.reset();
		}
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		mDecoded = true;
		mScanText = text.trim();
		sendRequest();
		return true;
	}

	@Override
	protected void postRequest() throws Throwable {
		Processor proc = new Processor(getApp().getSSID());
		ScanRequest request = new ScanRequest();
		request.setFid(mScanText);
		ScanResponse response = proc.queryscanurl(request);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		ScanResponse response = (ScanResponse) content;
		if (response == null || TextUtils.isEmpty(response.getUrl())) {
			Toast.makeText(this, "未查询到二维码信息", Toast.LENGTH_SHORT).show();
			mDecoded = false;
			return;
		}
		Intent intent = new Intent(this, WebPageActivity.class);
		intent.putExtra("url", response.getUrl());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onErrorResponse(Result result) {
		super.onErrorResponse(result);
		mDecoded = false;
	}

	@Override
	protected void onPostRequestError(Throwable t) {
		super.onPostRequestError(t);
		mDecoded = false;
	}

	@Override
	protected void onConnectTimeout() {
		showProgress(false);
		Toast.makeText(this, R.string.toast_network_response_error, Toast.LENGTH_SHORT).show();
		mDecoded = false;
	}
}
