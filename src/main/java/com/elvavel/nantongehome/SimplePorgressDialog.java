/*
 * Implements a non-cancelable loading dialog that fills its window with a translucent panel.
 * Callers can use getHandler and getTimeoutMessage to post a message that, when handled, hides the
 * dialog and shows a "timeout" toast.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SimplePorgressDialog extends Dialog {

	private Context mContext;
	/**
	 * The message code that handleMessage treats as a load timeout.
	 */
	private int LOAD_FINISH_TIMER = 1;
	private ImageView mImageview;
	/**
	 * Alpha out of 255 for the panel background, so the panel is partly transparent.
	 */
	private static int ALPHA = 155;
	private Animation mHyperspaceJumpAnimation;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_FINISH_TIMER) {
				showProgress(false);
				Toast.makeText(mContext, "timeout", Toast.LENGTH_SHORT).show();
			}
		}

	};

	public Handler getHandler() {
		return mHandler;
	}

	public int getTimeoutMessage() {
		return LOAD_FINISH_TIMER;
	}

	public SimplePorgressDialog(Context context) {
		this(context, R.style.SimpleProgressDialog);
		init(context);
		this.mContext = context;
	}

	public SimplePorgressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
		this.mContext = context;
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout dialogView = (LinearLayout) v
				.findViewById(R.id.dialog_view);
		// The alpha is set on the inflated background drawable before it becomes the content view.
		dialogView.getBackground().setAlpha(ALPHA);
		this.setCancelable(false);
		setContentView(dialogView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * show or hide the progress dialog
	 * 
	 * @param show
	 */
	public void showProgress(boolean show) {
		// true shows the dialog and false dismisses it; the timeout handler uses the false path.
		if (show) {
			show();
		} else {
			dismiss();
		}
	}

}
