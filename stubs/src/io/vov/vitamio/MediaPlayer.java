// Stand-in for the Vitamio SDK's MediaPlayer: the player handed to the app's listeners by VideoView.
// It wraps the android.media.MediaPlayer that VideoView plays on; the info codes are the ones
// Vitamio (and Android) use for buffering.
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	private final android.media.MediaPlayer mPlayer;

	/** Stand-in only: wraps the Android player that VideoView created. */
	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	public void pause() {
		mPlayer.pause();
	}

	public void seekTo(long msec) {
		mPlayer.seekTo((int) msec);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
