/*
 * Photo-source menu shown as a full-width panel at the bottom of the screen, built in code with no
 * layout file. Three text rows are stacked vertically. A tap outside or the back key closes it,
 * and showPopupWindow toggles it.
 */
package com.elvavel.nantongehome.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvavel.nantongehome.R;

/**
 * 底部弹出的选图菜单：拍照、从相册选择、取消。
 * 前两项的点击交给调用者（id 为 R.id.btn_take_photo / R.id.btn_pick_photo），取消只关闭弹窗。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		// Converts 14 dp of padding to pixels: at density 2.0 that is 28 px.
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(createItem(context, density, R.id.btn_take_photo, "拍照", itemsOnClick));
		layout.addView(createItem(context, density, R.id.btn_pick_photo, "从相册选择", itemsOnClick));
		// NO_ID keeps the cancel row from matching either id the caller's listener checks.
		layout.addView(createItem(context, density, View.NO_ID, "取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the window takes key events and the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background lets outside taps and back dismiss the window on older Android
		// versions; transparent keeps it invisible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView createItem(Activity context, float density, int id, String text,
			OnClickListener listener) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setTextSize(18);
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER);
		int padding = (int) (14 * density);
		item.setPadding(padding, padding, padding, padding);
		item.setOnClickListener(listener);
		return item;
	}

	/** 在 parent 所在窗口底部显示；已显示时关闭 */
	public void showPopupWindow(View parent) {
		// Toggles: a second call while shown closes it instead of showing a second copy.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
}
