/*
 * onCreate clears the shared tempSelectBitmap, reads the limit, builds the title bar and grid in
 * code, and loads every media-store picture into mImageList. A tap on a cell flips that item's
 * isSelected flag, and mSelectedCount enforces the limit. Finishing copies the ticked items, in
 * list order, into tempSelectBitmap. Grid cells are reused, so each ImageView's tag holds the path
 * it should show, and the load callback checks that tag.
 */
package com.elvavel.nantongehome.album;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker: shows the pictures of the device's media store in a grid; the user ticks up to
 * the "count" extra (default 1) of them and presses "完成". The ticked pictures are then in
 * tempSelectBitmap and the activity finishes with RESULT_OK. "取消" or back finishes with
 * RESULT_CANCELED and an empty list. The caller uploads the list (Processor.uploadImage), which
 * clears it.
 */
public class ShowAllPhotoActivity extends Activity {

	/** The pictures chosen the last time the picker was closed with "完成". */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	private static final int NUM_COLUMNS = 3;

	/**
	 * The ImageItem objects here are the very ones later put into tempSelectBitmap, with
	 * isSelected still true.
	 */
	private List<ImageItem> mImageList = new ArrayList<ImageItem>();
	private int mMaxCount;
	/**
	 * Equals the number of items whose isSelected is true, because toggle is the only place that
	 * changes either.
	 */
	private int mSelectedCount = 0;
	private int mItemWidth;
	private TextView mFinishButton;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new pick starts from nothing; the previous choice was used or dropped by its caller.
		tempSelectBitmap.clear();
		// A missing, zero or negative count extra becomes 1, so at least one picture can always be
		// chosen.
		mMaxCount = Math.max(1, getIntent().getIntExtra("count", 1));
		// Cell height is one third of the screen width: 1080 pixels gives 360-pixel cells.
		mItemWidth = getResources().getDisplayMetrics().widthPixels / NUM_COLUMNS;
		setContentView(createContentView());
		loadImages();
		// The adapter was attached in createContentView before the list was filled, so it has to
		// be told about the new data.
		mAdapter.notifyDataSetChanged();
		updateFinishButton();
	}

	private View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xFF2F86E0);
		int padding = dp(12);
		titleBar.setPadding(padding, padding, padding, padding);

		TextView cancelButton = createTitleText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears the shared list as well, so the caller cannot read an older
				// choice.
				tempSelectBitmap.clear();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		titleBar.addView(cancelButton);

		TextView title = createTitleText("选择图片");
		title.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take all the space between the two buttons,
		// which pushes the finish button to the right edge.
		titleBar.addView(title, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mFinishButton = createTitleText("完成");
		mFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinishClick();
			}
		});
		titleBar.addView(mFinishButton);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView gridView = new GridView(this);
		gridView.setNumColumns(NUM_COLUMNS);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mAdapter = new PhotoAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView emptyView = new TextView(this);
		emptyView.setText("没有找到图片");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The grid shows emptyView instead of itself while the adapter's count is zero, for
		// example when the media store has no pictures or could not be read.
		gridView.setEmptyView(emptyView);
		return root;
	}

	/**
	 * Reads the paths of all pictures in the media store, newest first, skipping entries whose
	 * file is gone.
	 */
	private void loadImages() {
		mImageList.clear();
		Cursor cursor = null;
		try {
			// Only the DATA column, the file path, is fetched, and DATE_MODIFIED descending puts
			// the newest pictures first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// query may return null; the finally block below still runs and sees a null cursor.
			if (cursor == null) {
				return;
			}
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				if (path != null && new File(path).exists()) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					mImageList.add(item);
				}
			}
		} catch (RuntimeException e) {
			// No readable media store (e.g. storage permission refused): the grid stays empty.
			Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggle(int position) {
		ImageItem item = mImageList.get(position);
		if (item.isSelected()) {
			item.setSelected(false);
			mSelectedCount--;
		} else {
			// The limit is checked only when ticking, and unticking always succeeds, so the count
			// never exceeds mMaxCount. With a limit of 3 and three already ticked, a fourth tap
			// shows the toast and changes nothing.
			if (mSelectedCount >= mMaxCount) {
				Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			item.setSelected(true);
			mSelectedCount++;
		}
		// Redraws every cell so the check boxes match the flags. getView skips reloading any cell
		// whose tag already holds its path.
		mAdapter.notifyDataSetChanged();
		updateFinishButton();
	}

	private void onFinishClick() {
		// Refusing an empty choice means RESULT_OK always comes with at least one picture.
		if (mSelectedCount == 0) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Items go into the list in grid order (newest first), not in the order they were ticked.
		tempSelectBitmap.clear();
		for (ImageItem item : mImageList) {
			if (item.isSelected()) {
				tempSelectBitmap.add(item);
			}
		}
		setResult(RESULT_OK);
		finish();
	}

	private void updateFinishButton() {
		// For example, two ticked out of a limit of three reads 完成(2/3).
		mFinishButton.setText("完成(" + mSelectedCount + "/" + mMaxCount + ")");
	}

	private TextView createTitleText(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return textView;
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	private class PhotoAdapter extends BaseAdapter {

		private final BitmapCache.ImageCallback mCallback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView iv, Bitmap bitmap, Object... obj) {
				// The cell may have been reused for another picture while this one was loading.
				if (iv != null && bitmap != null && obj.length > 0 && obj[0].equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		};

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions; the list changes only in loadImages, which runs before the grid
			// is first drawn.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				FrameLayout cell = new FrameLayout(ShowAllPhotoActivity.this);
				// The width stretches to the column and the height is mItemWidth, which makes the
				// cells square.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemWidth));
				holder = new ViewHolder();
				holder.image = new ImageView(ShowAllPhotoActivity.this);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int gap = dp(1);
				FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// A 1dp margin on each side leaves a 2dp gap between neighbouring pictures.
				imageParams.setMargins(gap, gap, gap, gap);
				cell.addView(holder.image, imageParams);
				holder.check = new CheckBox(ShowAllPhotoActivity.this);
				// The cell reacts to taps; the check box only shows the state.
				holder.check.setClickable(false);
				holder.check.setFocusable(false);
				cell.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				cell.setTag(holder);
				convertView = cell;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = mImageList.get(position);
			holder.check.setChecked(item.isSelected());
			// A reused cell that already shows this path keeps its picture. Otherwise the old
			// picture is cleared and the tag is set before loading starts, so the callback can
			// tell a late result for an earlier path from the current one.
			if (!item.getImagePath().equals(holder.image.getTag())) {
				holder.image.setImageBitmap(null);
				holder.image.setTag(item.getImagePath());
				BitmapCache.getInstance().displayBmp(holder.image, item.getImagePath(), mItemWidth, true, mCallback);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
