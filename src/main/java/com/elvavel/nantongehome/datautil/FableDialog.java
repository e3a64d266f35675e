/*
 * Dialog without a system title bar; the constructor requests this before the caller's
 * setContentView, as Android requires.
 */
package com.elvavel.nantongehome.datautil;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 不带系统标题栏的对话框，内容由调用者 setContentView 指定。
 */
public class FableDialog extends Dialog {

	public FableDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
