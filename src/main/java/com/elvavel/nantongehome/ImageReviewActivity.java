/*
 * Shows a swipeable full-screen gallery of images. Their relative paths arrive as a JSON array
 * string in the "json" extra, and the gallery opens at the "index" extra. onCreate parses the
 * array into jsonArray, and the inner pager adapter builds one page per entry from it. Each page
 * prefixes its path with the file server URL and loads the image through Universal Image Loader.
 * Once a page's bitmap has loaded, its download button hands that bitmap to downloadImage2Sdcard,
 * which writes it as a PNG into the Downloads folder of external storage.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.UrlList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewClass;

/**
 * 图片查看功能
 */
public class ImageReviewActivity extends Activity
{

	private static final String TAG = "ImageReviewActivity";
	private ViewPager mViewPager;
	private DisplayImageOptions mOptions;
	/**
	 * Appended to the storage root, so files land in "<root>/Download/".
	 */
	private String DOWNLOADPATH = "/" + Environment.DIRECTORY_DOWNLOADS + "/";
	private SamplePagerAdapter adapter;
	private Bitmap loadedImage;
	private String imageUrl = "";
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.d("ActivityName", this.getClass().getSimpleName());
		

		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT lets the loader
		// shrink a large image by a whole factor while decoding. Disc caching avoids a new
		// download when the user swipes back to a page.
		mOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

		setContentView(R.layout.image_review_activity_layout);

		Intent intent = getIntent();
		String json = intent.getStringExtra("json");
		int index = intent.getIntExtra("index", 0);
		if (TextUtils.isEmpty(json))
		{
			Toast.makeText(this, "数据获取异常", Toast.LENGTH_SHORT).show();
			// finish() does not leave onCreate, so the pager below is still set up. It shows no
			// pages because jsonArray stays null.
			finish();
		}
		else
		{
			try
			{
				jsonArray = new JSONArray(json);
			}
			catch (JSONException e)
			{
				Toast.makeText(this, "数据获取异常", Toast.LENGTH_SHORT).show();
				finish();

				e.printStackTrace();
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.image_review_activity_viewpager);
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		// ViewPager clamps an index past the last page.
		mViewPager.setCurrentItem(index);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Runs after onCreate when the activity is recreated, and closes the gallery instead of
		// restoring it.
		finish();
	}

	/**
	 * Returns the external storage root when it is mounted, or when it is built in rather than
	 * removable. Otherwise it returns null, which the caller turns into the "no storage card"
	 * toast.
	 */
	private String getSDPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist || !Environment.isExternalStorageRemovable())
		{
			sdDir = Environment.getExternalStorageDirectory();
		}
		if (sdDir == null)
		{
			return null;
		}
		return sdDir.toString();
	}

	private void downloadImage2Sdcard(Bitmap loadedImage)
	{
		if (loadedImage != null)
		{
			if (getSDPath() == null)
			{
				Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String downloadPath = getSDPath() + DOWNLOADPATH;
				File downloadPathFile = new File(downloadPath);

				if (!downloadPathFile.exists())
				{
					try
					{
						// mkdir creates only the last folder level, and a failure here is only
						// logged, so a missing folder shows up later as an exception from
						// FileOutputStream.
						downloadPathFile.mkdir();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// The file is named by the current millisecond time, so two taps on the button
				// save two separate files.
				downloadPath += System.currentTimeMillis() + ".png";
				BaseApplication.LOGV(TAG, "downloadPath = " + downloadPath);
				try
				{
					FileOutputStream out = new FileOutputStream(downloadPath);
					// PNG is lossless, so the quality value 100 has no effect. The toast appears
					// only when compress reports success; a failed write leaves just a stack
					// trace.
					boolean saved = loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();

					if (saved) {
						Toast.makeText(this, "保存到" + getSDPath() + DOWNLOADPATH,
								Toast.LENGTH_SHORT).show();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each page is inflated fresh, and the view itself serves as the page key. That is why
	 * isViewFromObject compares identity and destroyItem only removes the view.
	 */
	private class SamplePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// jsonArray stays null when the intent carried no valid data
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			View contentView = newView(position);
			container.addView(contentView);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		private View newView(int position)
		{
			View contentView = View.inflate(ImageReviewActivity.this,
					R.layout.image_review_viewpager_layout, null);
			final ImageView mDownloadImageView = (ImageView) contentView
					.findViewById(R.id.download_key);
			PhotoViewClass photoView = (PhotoViewClass) contentView
					.findViewById(R.id.image_review_activity_imageview);
			TextView number = (TextView) contentView
					.findViewById(R.id.image_review_activity_news_number_textview);
			TextView totle = (TextView) contentView
					.findViewById(R.id.image_review_activity_news_total_textview);
			final ImageView loadProgress = (ImageView) contentView
					.findViewById(R.id.load_progress);

			try {
				// imageUrl is overwritten for every page built, but it is passed to displayImage
				// straight away, so each page loads its own address.
				imageUrl = UrlList.getFileServerURL()+ jsonArray.get(position).toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(imageUrl, photoView,
					mOptions, new ImageLoadingListener()
					{

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							loadProgress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason)
						{
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage)
						{
							loadProgress.setVisibility(View.GONE);

							// The button appears only after the image loads. Its listener keeps
							// that bitmap, so a save writes exactly what the page shows.
							mDownloadImageView.setVisibility(View.VISIBLE);
							mDownloadImageView
									.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View arg0)
										{
											downloadImage2Sdcard(loadedImage);

										}
									});
						
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view)
						{
						}

					});
			// The counter is one-based: the third page of five shows "3" and "5".
			number.setText(String.valueOf(position + 1));
			totle.setText(String.valueOf(adapter.getCount()));
			return contentView;
		}
	}
}
