/*
 * Binds HomePageFragmentGridItem entries to cells of the fragment's grid, each in one of three
 * modes. The add cell shows a fixed-size add image and opens login or the app list. A blank filler
 * cell shows nothing. An app cell shows a two-line label and a decoded icon. App cell clicks go to
 * the fragment's clickAppItem when verification is flagged; otherwise they start the named
 * activity, and position 0 first requires login. The adapter works on its own copy of the list.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class HomePageFragmentGridViewAdapter extends BaseAdapter {

	private static final String TAG = "HomePageAppGridAdapter";

	private HomePageFragment mFragment;
	private ArrayList<HomePageFragmentGridItem> mList;

	private ViewHolder holder;

	public HomePageFragmentGridViewAdapter(HomePageFragment mFragment, ArrayList<HomePageFragmentGridItem> list) {
		this.mFragment = mFragment;

		// Copies the list so later changes by the caller do not affect the grid until setList; a
		// null list leaves mList null and getCount returns zero.
		if (list != null) {
			mList = new ArrayList<HomePageFragmentGridItem>();
			mList.addAll(list);
			BaseApplication.LOGV(TAG, "MyGridAdapter");
		}
	}

	public int getCount() {
		return this.mList == null ? 0 : this.mList.size();
	}

	public Object getItem(int position) {
		return this.mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.home_page_fragment_gridview_item_layout, parent, false);

			holder = new ViewHolder();

			holder.textview = (TextView) convertView.findViewById(R.id.homepage_fragment_grid_item_text);
			holder.imageview = (ImageView) convertView.findViewById(R.id.homepage_fragment_grid_item_image);
			if (holder.imageview != null) {
				// The inflated layout params are kept so that an app cell reusing a view last used
				// as the add cell can restore the image size.
				holder.imageLayoutParams = holder.imageview.getLayoutParams();
			}
			holder.gridItemLayout = (RelativeLayout) convertView.findViewById(R.id.homepage_fragment_grid_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomePageFragmentGridItem homeAppItem = this.mList.get(position);
		if (homeAppItem.isAddIcon()) {
			if ((holder.imageview != null) && (homeAppItem != null)) {
				// The add image gets its own width and height dimensions in place of the inflated
				// ones.
				holder.imageview.setLayoutParams(new LinearLayout.LayoutParams((int) mFragment.getResources().getDimension(R.dimen.home_page_fragment_grid_item_image_width_height),
						(int) mFragment.getResources().getDimension(R.dimen.home_page_fragment_grid_item_image_add_height)));
				holder.imageview.setImageResource(R.drawable.app_add_new_two);
				holder.imageview.setVisibility(View.VISIBLE);
			}
			holder.textview.setVisibility(View.GONE);
			holder.gridItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到应用列表
					// 应该判断需不需要登录，即是不是游客
					if (!mFragment.getApp().getLogin()) {
						mFragment.startActivityForResult(new Intent(mFragment.getActivity(), LoginActivity.class), 0);
					} else {
						mFragment.startActivity(new Intent(mFragment.getActivity(), AddAppListActivity.class));
					}
				}
			});
		} else if(homeAppItem.isNull()){
			//是空格
			holder.imageview.setVisibility(View.INVISIBLE);
			holder.textview.setVisibility(View.INVISIBLE);
			holder.gridItemLayout.setOnClickListener(null);
		}else {
			holder.textview.setVisibility(View.VISIBLE);
			if ((holder.imageview != null) && (holder.imageLayoutParams != null)) {
				holder.imageview.setVisibility(View.VISIBLE);
				holder.imageview.setLayoutParams(holder.imageLayoutParams);
			}
			if ((holder.textview != null) && (homeAppItem != null)) {
				String textValue = homeAppItem.getShortName();
				// Labels longer than 5 chars break after the fifth, e.g. "ABCDEFGH" becomes
				// "ABCDE\nFGH". Shorter labels get a trailing newline, so each non-null label
				// takes two lines.
				if ((textValue != null) && (textValue.length() > 5)) {
					textValue = textValue.substring(0, 5) + "\n" + textValue.substring(5);
				} else if ((textValue != null) && (textValue.length() <= 5)) {
					textValue += "\n";
				}

				holder.textview.setText(textValue);
			}

			// The icon bytes are decoded only when haveBigIcon is 1.
			if ((holder.imageview != null) && (homeAppItem != null) && (homeAppItem.getHaveBigIcon() == 1)) {
				ByteArrayInputStream isBm = new ByteArrayInputStream(homeAppItem.getBigIcon());
				Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
				holder.imageview.setImageBitmap(bitmap);
			}

			holder.gridItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (homeAppItem.getNeedVerify() == 1) {
						// 需要验证
						mFragment.clickAppItem(homeAppItem);
					} else {
						// Only the first grid position checks login before starting its activity.
						if (position == 0) {
							// 第一项需要先登录
							if (!mFragment.getApp().getLogin()) {
								mFragment.startActivity(new Intent(mFragment.getActivity(), LoginActivity.class));
							} else {

								Intent intent = new Intent();
								String packageName = mFragment.getActivity().getPackageName();
								// Builds the full class name, e.g. package
								// "com.elvavel.nantongehome" plus "." plus the target name.
								intent.setClassName(packageName, packageName + "." + homeAppItem.getTargetActivity());
								mFragment.startActivity(intent);
							}
						} else {
							Intent intent = new Intent();
							String packageName = mFragment.getActivity().getPackageName();
							intent.setClassName(packageName, packageName + "." + homeAppItem.getTargetActivity());
							mFragment.startActivity(intent);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Keeps a cell's views and its original image layout params for reuse.
	 */
	private class ViewHolder {
		private TextView textview;
		private ImageView imageview;
		private RelativeLayout gridItemLayout;
		private ViewGroup.LayoutParams imageLayoutParams;
	}

	/**
	 * Refills the adapter's own copy and does not itself notify the grid.
	 */
	public void setList(ArrayList<HomePageFragmentGridItem> list) {
		mList.clear();
		mList.addAll(list);
	}
}
