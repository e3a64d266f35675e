// Stand-in for the (app-modified) Vitamio SDK's MediaController: a control bar placed in the layout,
// built in code with one play/pause button that drives the VideoView it is attached to. It shows on a
// touch of the video, hides itself after 3 s, and tells the app through OnShownListener/OnHiddenListener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MediaController extends FrameLayout {
	private static final int DEFAULT_TIMEOUT = 3000;

	private ImageButton mPauseButton;
	private VideoView mVideoView;
	private boolean mShowing;
	private boolean mSmallSize = true;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public MediaController(Context context) {
		super(context);
		init(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPauseButton = new ImageButton(context);
		mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
					} else {
						mVideoView.start();
					}
				}
				updatePausePlay();
				show();
			}
		});
		addView(mPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.START));
		setVisibility(View.GONE);
	}

	void setVideoView(VideoView videoView) {
		mVideoView = videoView;
		updatePausePlay();
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public void show() {
		removeCallbacks(mHideRunnable);
		if (!mShowing) {
			mShowing = true;
			setVisibility(View.VISIBLE);
			updatePausePlay();
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}
		postDelayed(mHideRunnable, DEFAULT_TIMEOUT);
	}

	public void hide() {
		removeCallbacks(mHideRunnable);
		if (mShowing) {
			mShowing = false;
			setVisibility(View.GONE);
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	void toggle() {
		if (mShowing) {
			hide();
		} else {
			show();
		}
	}

	/** The app calls this after it plays or pauses the video itself: the button follows the player. */
	public void updatePausePlay() {
		boolean playing = mVideoView != null && mVideoView.isPlaying();
		mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	/**
	 * The app's modified controller switched between the small (portrait) and full-screen bar; the
	 * stand-in bar looks the same in both, it only keeps the current mode.
	 */
	public void switchVideoSize(boolean small) {
		mSmallSize = small;
	}

	/** Test hook: the mode last set by switchVideoSize. */
	public boolean isSmallSize() {
		return mSmallSize;
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}
}
