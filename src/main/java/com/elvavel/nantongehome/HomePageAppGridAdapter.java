/*
 * Turns a list of AddApp entries into grid cells. Each new cell gets a third of the
 * FableGridView's height and is bound to the entry's text and image resource ids. A cell is
 * clickable only when its entry allows it, and a click starts the entry's target class when the
 * entry is marked as an activity. The activity supplies the list on each resume; setList swaps the
 * list without notifying the grid.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.FableGridView;

import java.util.List;

/**
 * 首页的gridview adapter
 * 
 */
public class HomePageAppGridAdapter extends BaseAdapter {

	private static final String TAG = "HomePageAppGridAdapter";

	private Context mContext;

	private List<AddApp> mList;

	private ViewHolder holder;

	public HomePageAppGridAdapter(Context context, List<AddApp> list) {
		this.mContext = context;

		// A null list leaves mList null, and getCount then reports zero.
		if (list != null) {
			this.mList = list;
			BaseApplication.LOGV(TAG, "MyGridAdapter");
		}
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_app_grid_item, parent, false);
			RelativeLayout layout = ((RelativeLayout) convertView.findViewById(R.id.homepage_app_grid_item_layout));
			AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) layout.getLayoutParams();
			WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// The parent is cast to FableGridView, so this adapter works only inside one. Height /
			// 3 fits three rows; e.g. 900 px gives 300 px per cell.
			FableGridView fablegridview = (FableGridView) parent;
			int height = fablegridview.getGridViewHeight();
			params.height = height / 3;
			// 设置高度
			fablegridview.setGridViewChildHeight();
			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.homepage_app_grid_item_textview);
			holder.imageview = (ImageView) convertView.findViewById(R.id.homepage_app_grid_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddApp data = mList.get(position);
		// Entries that are not clickable get no click listener on this pass.
		if (!data.getClickable()) {
			convertView.setClickable(false);
		} else {

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 仅当Activity使能时
					if (data.getIsActivity()) {
						Intent intent = new Intent(mContext, data.getTargetClass());
						if (null != intent) {
							mContext.startActivity(intent);
						}
					}
				}
			});
		}

		// Resource ids of zero or less clear whatever the view last showed.
		if ((holder.textview != null) && (data != null) && (data.getText() > 0)) {
			holder.textview.setText(data.getText());
		} else if (holder.textview != null) {
			holder.textview.setText("");
		}

		if ((holder.imageview != null) && (data != null) && (data.getDrawableID() > 0)) {
			holder.imageview.setImageResource(data.getDrawableID());
		} else if (holder.imageview != null) {
			holder.imageview.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Holds the text and image views of a cell so recycled cells skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView textview;
		private ImageView imageview;
	}

	/**
	 * Only swaps the reference; the caller must refresh the grid.
	 */
	public void setList(List<AddApp> list) {
		this.mList = list;
	}
}
