/*
 * Full-screen picture viewer. onCreate decodes the file at the path extra into mBitmap, sampled
 * down toward the screen size. onDestroy detaches the bitmap from the view and recycles it. A tap
 * anywhere finishes the activity.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvavel.nantongehome.album.BitmapUtil;

import java.io.File;

/**
 * Shows the picture file named by the "extra_show_pic" extra full screen on black. A tap closes
 * it; a missing file closes it at once with a toast.
 */
public class PhotoShowActivity extends Activity {

	public static final String EXTRA_SHOW_PIC = "extra_show_pic";

	private ImageView mImageView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImageView = new ImageView(this);
		mImageView.setBackgroundColor(Color.BLACK);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(mImageView);

		// A null, empty or missing path leaves mBitmap null, and so does a file that cannot be
		// decoded; the check below turns either case into the toast and an early finish.
		String path = getIntent().getStringExtra(EXTRA_SHOW_PIC);
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Halving stops once either side would drop below the screen's. A 4320x7680 file on a
			// 1080x1920 screen decodes with inSampleSize 4, giving 1080x1920.
			mBitmap = BitmapUtil.decodeThumbBitmapForFile(path, metrics.widthPixels, metrics.heightPixels);
		}
		if (mBitmap == null) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mImageView.setImageBitmap(mBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view lets go of the bitmap before it is recycled, so the view never draws a recycled
		// bitmap.
		mImageView.setImageBitmap(null);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
