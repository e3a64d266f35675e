/*
 * Renders a list of AddApp cells in a grid. Each cell is one third of the screen width tall and
 * shows its text, its background image, and a selection mark when the item's flag is set. Holders
 * are kept in view tags, so recycled cells are rebound without calling findViewById again. addData
 * and deleteData change the shared list and refresh the grid; both do nothing when the adapter was
 * built without a list.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

class AddAppGridAdapter extends BaseAdapter {

	/**
	 * One field is reused for every bind and is reassigned at the start of each getView.
	 */
	private ViewHolder holder;
	private List<AddApp> mList;
	private Context mContext;
	private static final String TAG = "AddAppGridAdapter";

	private class ViewHolder {
		private TextView textview; // 文本
		private ImageView imageview; // 背景图片
		private ImageView addapp_select_imageview; // 选择图片
	}

	public AddAppGridAdapter(Context context, List<AddApp> list) {
		mContext = context;

		// A null list leaves mList null, so getCount returns 0.
		if (list != null) {
			mList = list;
		}
	}

	public void addData(AddApp data) {
		if (mList != null) {
			mList.add(data);
			notifyDataSetChanged();
		}
	}

	public void deleteData(String data) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				AddApp app = mList.get(i);
				// Compares the resolved string of each item's text id and removes only the first
				// match; items with an id of 0 or less never match.
				if (app != null && app.getText() > 0 && mContext.getString(app.getText()).equals(data)) {
					mList.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public List<AddApp> getList() {

		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers use getList to reach items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.addapp_gridview_item, parent, false);

			// The height is set only when a cell is first inflated; e.g. a 1080-pixel-wide display
			// gives cells 360 pixels high, and recycled cells keep that height.
			RelativeLayout mLayout = (RelativeLayout) convertView.findViewById(R.id.addapp_gridview_item_layout);
			// 获取布局的宽、高,以及它所在的Window的装载大小的参数信息
			AbsListView.LayoutParams para = (android.widget.AbsListView.LayoutParams) mLayout.getLayoutParams();
			// 通过WINDOW_SERVICE获得WindowManager
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// 利用WindowManager获得显示器的默认Display
			// 再利用getWidth()获得宽度
			int width = wm.getDefaultDisplay().getWidth();
			// 设置布局的高度
			para.height = width / 3;

			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.addapp_gridview_item_textview);
			holder.addapp_select_imageview = (ImageView) convertView.findViewById(R.id.addapp_gridview_item_select);
			holder.imageview = (ImageView) convertView.findViewById(R.id.addapp_gridview_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		AddApp data = mList.get(position);

		// 设置文本信息
		if (holder.textview != null && data != null && (data.getText() > 0)) {
			// Ids of 0 or less count as unset and clear whatever the recycled cell last showed.
			holder.textview.setText(data.getText());
		} else if (holder.textview != null) {
			holder.textview.setText("");
		}
		// 设置图片信息

		if (holder.imageview != null && data != null && (data.getDrawableID() > 0)) {
			holder.imageview.setImageResource(data.getDrawableID());
		} else if (holder.imageview != null) {
			// Clears the image when no drawable is set, so a recycled cell does not show the
			// previous item's picture.
			holder.imageview.setImageDrawable(null);
		}

		// 设置选择图片信息
		if (holder.addapp_select_imageview != null && data != null && data.getSelectDrawableID() > 0) {
			holder.addapp_select_imageview.setImageResource(data.getSelectDrawableID());

			// 是否选中
			if (data.getIsSelected()) {
				holder.addapp_select_imageview.setVisibility(View.VISIBLE);
			} else {
				holder.addapp_select_imageview.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
