/*
 * Shows a grid of addable apps in which the user marks up to eight cells, then saves the marked
 * positions. initList loads the list, counts the cells already selected into num, and takes the
 * shared-preferences editor from AddAppListUtil; init then hands the list to AddAppGridAdapter.
 * Each cell click shows or hides the cell's mark, moves num, and flips the item's flag when it is
 * clickable. Both the title bar's back image and the back key call insertApp, which writes the
 * selected indexes under AddAppListUtil.getKey().
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.FableGridView;

import java.util.List;

public class AddAppActivity extends BaseNoBottomActivity {

	private static final String TAG = "AddAppActivity";
	/**
	 * Static, so every instance of this activity uses one list; each onCreate replaces it through
	 * initList.
	 */
	private static List<AddApp> mList;
	private FableGridView mGridView;
	private AddAppGridAdapter adapter;

	private SharedPreferences mSettingSP;
	private SharedPreferences.Editor mLocalEditor;
	private String mSharePreferenceName = "addAppSharePreference";
	private static final String target = "www.baidu.com";
	
	public String getAddAppSharePreferenceName(){
		return mSharePreferenceName;
	}
	/**
	 * Limit on num; once it is reached, marking another cell only shows a toast.
	 */
	private final int MAXAPPNUMBER = 8;
	/**
	 * Number of cells currently marked, seeded from the item flags in initList and moved by one on
	 * each accepted click.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	/**
	 * 菜单选项的初始化
	 */
	private void init() {
		// Must come first: it assigns mList, which the adapter is built from.
		initList();
		mGridView = (FableGridView) findViewById(R.id.add_app_page_grid_main);
		adapter = new AddAppGridAdapter(this, mList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_add_app, container, false);

		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {

		middleTextView.setText(R.string.add_app_title);
		leftImageView.setImageResource(R.drawable.title_back_press);
		
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves before finishing so the choices survive leaving the screen.
				insertApp();
				AddAppActivity.this.finish();
			}
		});

		rightImageView.setImageResource(R.drawable.title_menu_press);
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAppActivity.this, PersonalActivity.class);
				startActivity(intent);
			}
		});

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The mark's visibility, not the item's flag, decides whether this click selects or
			// deselects; e.g. with num at 8, a click on a hidden mark returns here and leaves both
			// num and the flag unchanged.
			View view = v.findViewById(R.id.addapp_gridview_item_select);
			if (view.getVisibility() == View.GONE) {
				if (num >= MAXAPPNUMBER) {
					num = MAXAPPNUMBER;
					Toast.makeText(AddAppActivity.this, R.string.add_app_list_activity_thost_text, Toast.LENGTH_SHORT).show();
					return;
				} else {
					++num;
					view.setVisibility(View.VISIBLE);
				}
			} else {
				if (num > 0) {
					--num;
					view.setVisibility(View.GONE);
				} else {
					num = 0;
				}
			}
			// Only clickable items get their flag flipped, and insertApp reads only this flag,
			// while the mark and num above change for any item.
			if (mList.get(position).getClickable()) {
				mList.get(position).setIsSelected(!(mList.get(position).getIsSelected()));
			}

		}

	};

	private void initList() {
		AddAppListUtil applist = new AddAppListUtil(this);
		mList = applist.initSelectAPPList(1);
		// Recounting from the loaded flags makes the cap count selections restored from earlier
		// saves.
		num = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getIsSelected()) {
				num++;
			}
		}
		mSettingSP = applist.getAddAppListSharedPreferences();
		mLocalEditor = applist.getAddAppListSharedPreferencesEditor();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在返回时 保存数据
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			insertApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Joins the indexes of selected items with commas; e.g. items 0, 3 and 5 give "0,3,5", and no
	 * selection gives an empty string.
	 */
	private void insertApp() {
		String ids = "";
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getIsSelected()) {
				String idText = Integer.toString(i) + ",";
				ids = ids + idText;
			}
		}
		String result = ids;
		if(!ids.equals("")) {
			// Drops the trailing comma that the loop always leaves after the last index.
			if(ids.substring(ids.length() - 1, ids.length()).equals(",")) {
				result = ids.substring(0, ids.length() - 1);
			}
		}
		
		mLocalEditor.putString(AddAppListUtil.getKey(), result);
		// commit writes synchronously, so the value is stored before finish runs in the title-bar
		// handler.
		mLocalEditor.commit();
	}

}
