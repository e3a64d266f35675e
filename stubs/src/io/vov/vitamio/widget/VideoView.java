// Stand-in for the Vitamio SDK's VideoView: a SurfaceView that plays a path or URL through Android's
// android.media.MediaPlayer (prepared asynchronously) and hands the app's Vitamio listeners a
// io.vov.vitamio.MediaPlayer wrapping it. Like Vitamio, it reports MEDIA_INFO_BUFFERING_END once the
// stream is prepared (its first buffer is full); playback starts when the app calls start().
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	private static final String TAG = "VideoView";

	private android.media.MediaPlayer mPlayer;
	private MediaPlayer mVitamioPlayer;
	private boolean mPrepared;
	private boolean mTargetPlaying;
	private long mSeekWhenPrepared;
	private SurfaceHolder mSurfaceHolder;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				if (mPlayer != null) {
					mPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
				if (mPlayer != null) {
					mPlayer.setDisplay(null);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		release();
		mSeekWhenPrepared = 0;
		mPlayer = new android.media.MediaPlayer();
		mVitamioPlayer = new MediaPlayer(mPlayer);
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mVitamioPlayer);
				}
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				if (mTargetPlaying) {
					start();
				}
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mVitamioPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
		mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				mTargetPlaying = false;
				if (mMediaController != null) {
					mMediaController.show();
				}
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mVitamioPlayer);
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mVitamioPlayer, percent);
				}
			}
		});
		mPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(mVitamioPlayer, what, extra);
			}
		});
		mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(mVitamioPlayer);
				}
			}
		});
		try {
			mPlayer.setDataSource(path);
			if (mSurfaceHolder != null) {
				mPlayer.setDisplay(mSurfaceHolder);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "Unable to open " + path, e);
			release();
		}
	}

	/** Vitamio's read-ahead buffer; Android's player manages its own buffering, so nothing to set. */
	public void setBufferSize(int bufSize) {
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		if (controller != null) {
			controller.setVideoView(this);
		}
	}

	public void start() {
		if (mPrepared) {
			mPlayer.start();
		}
		mTargetPlaying = true;
	}

	public void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mTargetPlaying = false;
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public void seekTo(long msec) {
		if (mPrepared) {
			mPlayer.seekTo((int) msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public long getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public void stopPlayback() {
		if (mPrepared) {
			mPlayer.stop();
		}
		release();
		mTargetPlaying = false;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mPrepared && mMediaController != null) {
			mMediaController.toggle();
		}
		return true;
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mVitamioPlayer = null;
		}
		mPrepared = false;
	}
}
