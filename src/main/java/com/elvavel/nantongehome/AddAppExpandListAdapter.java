/*
 * Feeds an expandable list in which each group name at index i is paired with the
 * AddAppListContentItem at index i in the children list. The constructor counts the children
 * already selected into appnumber. Clicking a child's select icon flips its flag, keeps appnumber
 * within MAXAPP and saves the flag through setDB, which finds the provider row by fid or nativeid
 * and updates its isselect column. Clicking the rest of the row goes to itemLayoutOnClick. Group
 * and child views are inflated anew on each call, and their holders are only stored as tags.
 */
package com.elvavel.nantongehome;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.HomeItemProviderContent;

import java.util.ArrayList;
import java.util.List;

public class AddAppExpandListAdapter extends BaseExpandableListAdapter {

	private final String TAG = "AddAppExpandListAdapter";
	/**
	 * Limit on selected children across all groups together.
	 */
	private final int MAXAPP = 7;
	/**
	 * Counted once in the constructor over every child, then moved only by the select-icon clicks.
	 */
	private int appnumber = 0;
	/**
	 * Both lists are copied into the adapter's own lists, so the caller's lists can change later
	 * without affecting it; the children list needs an entry for every group index.
	 */
	private List<String> mGroupNames = new ArrayList<String>();
	private ArrayList<AddAppListContentItem> mChildList = new ArrayList<AddAppListContentItem>();
	private LayoutInflater inflater;
	private String mAppPackageName = "com.elvavel.nantongehome";
	private AddAppListActivity mActivity;
	private ContentResolver cr;

	public AddAppExpandListAdapter(AddAppListActivity context, List<String> groups, ArrayList<AddAppListContentItem> children) {
		mActivity = context;
		mGroupNames.addAll(groups);
		mChildList.addAll(children);
		inflater = LayoutInflater.from(context);
		// Iterates the caller's list, which has the same contents as mChildList at this point.
		for (int i = 0; i < children.size(); i++) {
			for (int j = 0; j < children.get(i).getItem().size(); j++) {
				if (children.get(i).getItem().get(j).isChildIsSelected()) {
					++appnumber;
				}
			}
		}

		BaseApplication.LOGV(TAG, "appnumber = " + appnumber);
		cr = mActivity.getContentResolver();
	}

	// 获取分组数量
	@Override
	public int getGroupCount() {
		return mGroupNames.size();
	}

	// 获取指定分组中子选项个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes the child list by group position, so fewer child entries than groups makes this
		// throw.
		return mChildList.get(groupPosition).getItem().size();
	}

	// 获取指定的分组数据
	@Override
	public Object getGroup(int groupPosition) {
		return mGroupNames.get(groupPosition);
	}

	// 获取指定的子选项数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).getChildItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so child ids repeat across groups; that is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 对分组进行设置
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is inflated every time.
		GroupHolder groupHolder = new GroupHolder();
		convertView = inflater.inflate(R.layout.add_app_expand_group_layout, parent, false);
		groupHolder.groupName = (TextView) convertView.findViewById(R.id.add_app_expand_group_text);
		groupHolder.groupExpand = (ImageView) convertView.findViewById(R.id.add_app_expand_group_image);
		convertView.setTag(groupHolder);

		groupHolder.groupName.setText(mGroupNames.get(groupPosition));
		// Even positions get one background and odd positions the other; e.g. groups 0, 1 and 2
		// alternate as A, B, A.
		if (groupPosition % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.listbg_traffic);
		} else if (groupPosition % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.listbg_huzheng);
		}
		// An expanded group shows the down arrow and a collapsed one shows the up arrow.
		if (isExpanded) {
			groupHolder.groupExpand.setBackgroundResource(R.drawable.arrowdown);
		} else {
			groupHolder.groupExpand.setBackgroundResource(R.drawable.arrowup);
		}
		return convertView;
	}

	// 对子选项进行设置
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// fid, nativeid and isNeedVerify are captured for the click handler, while the flag is
		// read again inside it so the handler sees the current state.
		final String nativeid = mChildList.get(groupPosition).getItem().get(childPosition).getNativefid();
		final String fid = mChildList.get(groupPosition).getItem().get(childPosition).getFid();
		final boolean isNeedVerify = mChildList.get(groupPosition).getItem().get(childPosition).getNeedverify();
		String titleText = mChildList.get(groupPosition).getItem().get(childPosition).getChildTitle();
		String contentText = mChildList.get(groupPosition).getItem().get(childPosition).getChildContent();
		Bitmap iconBitmap = mChildList.get(groupPosition).getItem().get(childPosition).getChildIcon();
		boolean isSelected = mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected();

		BaseApplication.LOGV("tao", "fid = " + fid);
		convertView = LayoutInflater.from(mActivity).inflate(R.layout.add_app_expand_item_layout, parent, false);
		final ItemHolder itemHolder = new ItemHolder();
		itemHolder.itemLayout = (View) convertView.findViewById(R.id.add_app_expand_item_layout_rl);
		itemHolder.itemIcon = (ImageView) convertView.findViewById(R.id.add_app_expand_item_layout_icon);
		itemHolder.itemTitle = (TextView) convertView.findViewById(R.id.add_app_expand_item_layout_title);
		itemHolder.itemContent = (TextView) convertView.findViewById(R.id.add_app_expand_item_layout_content);
		itemHolder.itemIsSelected = (ImageView) convertView.findViewById(R.id.add_app_expand_item_layout_select_imageview);
		convertView.setTag(itemHolder);
		itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemLayoutOnClick(mChildList.get(groupPosition).getItem().get(childPosition));
			}
		});
		// A null icon, title or content leaves whatever the layout provides.
		if (iconBitmap != null) {
			itemHolder.itemIcon.setImageBitmap(iconBitmap);
		}
		if (titleText != null) {
			itemHolder.itemTitle.setText(titleText);
		}
		if (contentText != null) {
			itemHolder.itemContent.setText(contentText);
		}

		final ImageView selectIcon1 = itemHolder.itemIsSelected;
		if (isSelected) {
			itemHolder.itemIsSelected.setImageResource(R.drawable.app_select);
		} else {
			itemHolder.itemIsSelected.setImageResource(R.drawable.app_selectn);

		}
		itemHolder.itemIsSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.LOGE("tao", "onclick");
				// Deselecting is always allowed: the flag becomes false, the count drops by one,
				// and false is saved under fid or nativeid depending on the item.
				if (mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected()) {
					selectIcon1.setImageResource(R.drawable.app_selectn);
					mChildList.get(groupPosition).getItem().get(childPosition)
							.setChildIsSelected(!(mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected()));
					appnumber--;
					if (mChildList.get(groupPosition).getItem().get(childPosition).getNeedverify()) {
						// 需要认证 要传送fid给数据库
						setDB(fid, mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected(), isNeedVerify);
					} else {
						// 不需要认证 要传送nativeid给数据库
						setDB(nativeid, mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected(), isNeedVerify);
					}
				} else {
					// Selecting works only while the count is 0 to 6; e.g. with 6 selected it
					// becomes 7, and the next attempt reaches the toast branch; a negative count
					// matches neither branch and the click does nothing.
					if (appnumber >= 0 && appnumber < MAXAPP) {
						++appnumber;
						selectIcon1.setImageResource(R.drawable.app_select);
						mChildList.get(groupPosition).getItem().get(childPosition)
								.setChildIsSelected(mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected() ? false : true);

						if (mChildList.get(groupPosition).getItem().get(childPosition).getNeedverify()) {
							// 需要认证 要传送fid给数据库
							setDB(fid, mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected(), isNeedVerify);
						} else {
							// 不需要认证 要传送nativeid给数据库
							setDB(nativeid, mChildList.get(groupPosition).getItem().get(childPosition).isChildIsSelected(), isNeedVerify);
						}
					} else if (appnumber >= MAXAPP) {
						// Holds the count at the limit before showing the toast.
						appnumber = MAXAPP;
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.add_app_list_activity_thost_text), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Items without verification start an activity in this package named by getTarget(); for
	 * example, target "X" starts com.elvavel.nantongehome.X, and a null target does nothing.
	 * Items that need verification are passed to the activity, which sends a request first.
	 */
	private void itemLayoutOnClick(AddAppListContentOneItem addAppListContentOneItem) {

		if (addAppListContentOneItem.getNeedverify() == false) {
			// 不需要认证，直接启动Activity
			Intent intent = new Intent();
			if (addAppListContentOneItem.getTarget() != null) {
				intent.setClassName(mAppPackageName, mAppPackageName + "." + addAppListContentOneItem.getTarget());
				mActivity.startActivity(intent);
			}
		} else {
			// 需要认证，先发送请求
			mActivity.setClickAppItem(addAppListContentOneItem);
			mActivity.sendRequest();
		}

	}

	// 保存被点击项的选中状态到数据库
	private synchronized void setDB(String zoneFid, boolean isChecked, boolean isNeedVerify) {
		BaseApplication.LOGE(TAG, "setDB");

		// 查找数据库中是否有此条数据
		Cursor cursor = null;
		String[] projection = { HomeItemProviderContent.ID };
		String selection = null;
		if (isNeedVerify) {
			// The value is appended unquoted, e.g. fid "12" gives the selection fid=12, and the
			// provider compares it as written.
			selection = "fid" + "=" + zoneFid;
		} else {
			selection = "nativeid" + "=" + zoneFid;
		}
		try {
			cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, selection, null, null);
			// When no row matches, nothing is inserted, and the flag change exists only in memory.
			if (cursor != null && cursor.moveToFirst()) {
				BaseApplication.LOGE(TAG, "cursor!=null && cursor.moveToFirst()");
				// 取得记录id
				int columnIndex_ID = cursor.getColumnIndex(HomeItemProviderContent.ID);
				// Only the first matching row's id is used.
				int _ID = cursor.getInt(columnIndex_ID);
				// 释放资源
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					// Nulling the cursor after closing it keeps the finally block from closing it
					// again.
					cursor = null;
				}
				// 配置修改数据
				ContentValues values = new ContentValues();
				if (isChecked) {
					// The flag is stored as 1 for selected and 0 for not selected.
					values.put("isselect", 1);
				} else {
					values.put("isselect", 0);
				}

				// 往数据库写入信息
				Uri uri = ContentUris.withAppendedId(HomeItemProviderContent.CONTENT_URI, _ID);
				try {
					// A failed update is printed as a stack trace and not rethrown, so the caller
					// is never told that the write failed.
					cr.update(uri, values, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						throw new Exception("set db error 1");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				throw new Exception("getInfoFromDB error 2");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			// 释放资源
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	class GroupHolder {

		public TextView groupName;
		public ImageView groupExpand;
	}

	class ItemHolder {

		public View itemLayout;
		public ImageView itemIcon;
		public TextView itemTitle;
		public TextView itemContent;
		public ImageView itemIsSelected;
	}
}
