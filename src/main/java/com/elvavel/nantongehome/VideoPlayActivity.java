/*
 * Plays one video, chosen by the "videoId" intent extra, from a finished local download or from a
 * detail request to the server, and lets the user queue it for download. initData decides the
 * source. The network path runs postRequest and then onReceiveResponse, and both paths end in
 * startVideo, which wires the player callbacks. onInfo, onPause/onResume and the completion and
 * seek listeners share the flags isOnPause, isPalyCompleted and mediaWhat to decide when playback
 * may restart. An OrientationEventListener, gated by mRotation and debounced through mHandler,
 * switches between a 200dp portrait player and full-screen landscape, and a connectivity receiver
 * pauses network playback on mobile data until the user confirms.
 */
package com.elvavel.nantongehome;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.LocalVideoBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.VideoBean;
import com.elvavel.nantongehome.httputil.VideoResponse;
import com.elvavel.nantongehome.util.DatabaseHandler;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayActivity extends BaseNoBottomActivity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaController.OnHiddenListener, MediaController.OnShownListener {

	private static final String STATE_IDLE = null;

	private View mPlayToolbar;
	private View loadingBar;
	private View titleView;
	private TextView videoTitle;
	private TextView videoDesc;
	private TextView videoDate;
	private VideoBean video;
	private MediaController mediaController;
	private View videoContainer;
	/**
	 * Layout state: 1 after the 200dp portrait layout is applied, 2 or 3 after the listener picks
	 * a landscape side. Value 1 equals LANDSCAPE, so "screenState != LANDSCAPE" checks below mean
	 * "some full-screen layout is showing".
	 */
	private int screenState = 1;

	private View bufferingPrompt;
	private BroadcastReceiver myReceiver;
	private Animation loadAnimation;
	protected VideoView mVideoView;
	private LocalVideoBean localVideo;
	private String videoPath;
	private String videoId;
	private long videoSize;
	private ConnectivityManager connectivityManager;
	private boolean isLocalVideo = false;
	private boolean isFirst = true;
	private OrientationEventListener mOrientationListener;
	/**
	 * Gate for the orientation listener: 360 after a manual switch to portrait, 270 after a manual
	 * switch to landscape, 0 once the device has turned far enough and sensor-driven switching may
	 * run.
	 */
	private int mRotation;

	/**
	 * Message codes for mHandler. The orientation listener also stores PORTRAIT and
	 * REVERSE_LANDSCAPE in screenState.
	 */
	private final int LANDSCAPE = 1;
	private final int REVERSE_LANDSCAPE = 2;
	private final int PORTRAIT = 3;
	private final int START_VIDEO = 4;

	/**
	 * Set when a video reaches its end. It keeps onInfo, onResume and the seek listener from
	 * restarting the video, and onNewIntent clears it for the next video.
	 */
	private boolean isPalyCompleted = false;
	/**
	 * Last info code seen by onInfo, excluding 901. onCompletion ignores completion while it is
	 * 700.
	 */
	private int mediaWhat = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before any video loads and is unregistered only in onDestroy.
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, intentFilter);
		// Vitamio must be initialized before the VideoView from the layout is used, and it is
		// initialized only once per process.
		if (!io.vov.vitamio.Vitamio.isInitialized(getApplicationContext())) {
			Log.i("luzx", "Vitamio.initialize");
			Vitamio.initialize(getApplicationContext());
		}
		if (loadAnimation == null)
			loadAnimation = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.loading);
		videoId = getIntent().getStringExtra("videoId");
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new extras, so the videoId read below is the new
		// one.
		setIntent(intent);
		Log.i("lzx", "onNewIntent");
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		getViewGroup().removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.activity_play_video, null, false);
		getViewGroup().addView(view);
		// A completed flag left from the previous video would otherwise block playback of the new
		// one.
		isPalyCompleted = false;
		videoId = getIntent().getStringExtra("videoId");
		initView();
		initData();
	}

	/**
	 * Only looks up views and wires the exit button. The download button gets its listener in
	 * startVideo, so it does nothing until a source is known.
	 */
	public void initView() {
		titleView = findViewById(R.id.basenobottom_title_layout);
		bufferingPrompt = findViewById(R.id.buffering_prompt);
		videoContainer = findViewById(R.id.root);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		loadingBar = (ImageView) findViewById(R.id.loading_progressbar);
		mPlayToolbar = findViewById(R.id.play_toolbar);
		videoTitle = (TextView) findViewById(R.id.video_title);
		videoDesc = (TextView) findViewById(R.id.video_desc);
		videoDate = (TextView) findViewById(R.id.video_date);
		mediaController = (MediaController) findViewById(R.id.video_controller);

		View playerExit = findViewById(R.id.player_exit);
		playerExit.setOnClickListener(this);
	}

	/**
	 * Configures mVideoView with videoPath and registers this activity for info, buffering,
	 * preparation and controller show/hide events. Both initData (local file) and
	 * onReceiveResponse (network) end here.
	 */
	private void startVideo() {

		View videoDownloadBtn = findViewById(R.id.video_download_btn);
		videoDownloadBtn.setOnClickListener(this);
		mVideoView.setVideoPath(videoPath);

		// 本地视频不设缓冲，网络视频缓冲一半大小
		if (isLocalVideo) {
			// A local file gets a buffer of 0. A network video gets half of videoSize: the cast
			// binds before the division, so a videoSize of 12800 gives 6400.
			mVideoView.setBufferSize(0);
		} else {
			Log.i("luzx", "bufferSize" + (int) videoSize / 2);
			mVideoView.setBufferSize((int) videoSize / 2);
		}
		mediaController.setOnHiddenListener(this);
		mediaController.setOnShownListener(this);
		mVideoView.setMediaController(mediaController);
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		// 进度监听
		mVideoView.setOnBufferingUpdateListener(this);
		// 准备监听
		mVideoView.setOnPreparedListener(this);
		// 加载动画
		loadingBar.setVisibility(View.VISIBLE);
		loadingBar.startAnimation(loadAnimation);

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Instead of leaving the player at its end, it rewinds to 0 and stays paused, so
				// the controller's play button restarts from the beginning.
				if (mediaWhat != 700) {
					Log.i("luzx", "onCompletion:" + mediaWhat);
					isPalyCompleted = true;// 添加播放完成标识
					mediaPlayer.seekTo(0);// 拖动到00进度
					mediaPlayer.pause();// 停止视频播放
					mediaController.updatePausePlay();
				}
			}
		});
		// 拖动完成监听
		mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mediaPlayer) {
				// Seeking on a finished video resumes playback inside the player, so it is paused
				// again while the completed flag is set.
				if (isPalyCompleted) {
					mediaPlayer.pause();// 拖动进度完成且视频播放完成，需要再次停止播放
				}
			}
		});
	}

	public void setPalyCompleted(boolean palyCompleted) {
		this.isPalyCompleted = palyCompleted;
	}

	public boolean getPalyCompleted() {
		return isPalyCompleted;
	}

	/**
	 * Picks the source from the local database record. With no record, or a record whose download
	 * state is not 3, it requests details from the server. With state 3 it plays the stored file
	 * if that file still exists.
	 */
	private void initData() {
		DatabaseHandler handler = new DatabaseHandler(this);
		localVideo = handler.getVideo(videoId);
		if (localVideo == null) {
			sendRequest();
			isLocalVideo = false;
		} else if (localVideo.getDownLoadState() == 3) {
			videoSize = localVideo.getVideoSize();
			isLocalVideo = true;
			Log.i("lzx", "LocalUri:" + localVideo.getVideoLocalUri());

			File file = new File(localVideo.getVideoLocalUri());
			if (file.exists()) {
				videoPath = localVideo.getVideoLocalUri();
			} else {
				Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show();
				isLocalVideo = false;
				sendRequest();
				return;
			}
			videoTitle.setText(localVideo.getVideoName());
			videoDesc.setText(localVideo.getVideoDesc());
			videoDate.setText(getResources().getString(R.string.release_text)
					+ localVideo.getVideoDate());

			startVideo();
		} else {
			isLocalVideo = false;
			sendRequest();
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		SharedPreferences sp = BaseApplication.getConfSettingSP();
		String server = sp.getString("ip", UrlList.getServer());
		String port = sp.getString("port", UrlList.getPort());
		String fileserver = sp.getString("fileserverip", UrlList.getFileServer());
		String fileport = sp.getString("fileserverport", UrlList.getFileServerPort());
		UrlList.setServer(server);
		UrlList.setPort(port);
		UrlList.setBaseURL(server, port);
		UrlList.setFileServer(fileserver);
		UrlList.setFileServerPort(fileport);
		String url = UrlList.getBaseURL() + "/spxz/xq";
		Log.i("lzx", "getVideoDetail url" + url);
		Processor processor = new Processor(getApp().getSSID());
		Map<String, String> params = new HashMap<String, String>();
		params.put("spwhid", videoId);
		VideoResponse videoDetailResponse = processor.getVideoDetail(params);
		// The result is passed on with code "00000000" and the response message. onReceiveResponse
		// below expects a VideoResponse as its content.
		receiveResponse(new Result("00000000", videoDetailResponse.getMsg()), videoDetailResponse);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		VideoResponse videoResponse = (VideoResponse) content;
		if (videoResponse != null) {
			videoResponse.getData();
			if (videoResponse.getData() != null) {
				video = videoResponse.getData();
				videoPath = video.getSpUrl();
				Log.i("lzx", "videoPath:" + videoPath);
				videoTitle.setText(video.getBt());
				videoDesc.setText(video.getJj());
				String wjdx = video.getWjdx();
				// The size text must be a number followed by a space. For "12.5 MB" the part
				// before the first space is 12.5, giving a videoSize of 12800.
				if (!TextUtils.isEmpty(wjdx) && wjdx.length() > 2) {
					double size = Double.valueOf(wjdx.substring(0, wjdx.indexOf(" ")));
					videoSize = (long) (size * 1024);
				}
				String dateTitle = getResources().getString(R.string.release_text);
				// A 19-character timestamp is cut to its first 10 characters (the date part). Any
				// other value is shown as it is.
				if (!TextUtils.isEmpty(video.getFbrq()) && video.getFbrq().length() == 19) {
					videoDate.setText(dateTitle + video.getFbrq().substring(0, 10));
				} else {
					videoDate.setText(dateTitle + video.getFbrq());
				}
				startVideo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_exit:
			// From any full-screen layout the exit button first returns to the portrait layout.
			// Only from the portrait layout (state 1) does it close the activity.
			if (screenState != LANDSCAPE) {
				mediaController.switchVideoSize(true);
				changeVideoSize(true);
			} else {
				finish();
			}
			break;
		case R.id.video_download_btn:
			// Checks run in this order: logged in, profile completed, download queue below 20
			// entries, not already a local file. Only then is the network type checked.
			if (!getApp().getLogin()) {
				if (mVideoView != null) {
					mVideoView.pause();
					mediaController.updatePausePlay();
				}
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Users who have not completed their profile are sent to a registration web page that
			// carries their user id and push group, and the download is not started.
			if (!getApp().isHasModifyInfo()) {
				Intent intent = new Intent();
				String userId = Integer.toString(getApp().getUserId());
				String group = getApp().getPushGroup();
				intent.putExtra("url", UrlList.getBaseURL()
						+ "/SplitPhone/yjzqRegister.html" + "?userid=" + userId
						+ "&pushgroup=" + group);
				intent.setClass(this, WebPageActivity.class);
				startActivityForResult(intent, 0);
				return;
			}
			if (DownloadService.dwonLoadVideos.size() == 20) {
				Toast.makeText(this, R.string.downloading_list_full, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (isLocalVideo) {
				Toast.makeText(this, R.string.downloaded, Toast.LENGTH_SHORT).show();
				return;
			}
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			// On mobile data the download waits for confirmation in a dialog. On any other network
			// it starts at once.
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null && mobNetInfo.isConnected()) {
				createPromptDialog(getResources().getString(R.string.continue_download),
						new ConfirmClickListener() {

							@Override
							public void confirmClickImp() {
								startDownload();
							}
						});
			} else {
				startDownload();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the database again, so a video that is already recorded is not added twice. It only
	 * shows the matching hint for it. The video field is set here because the download button's
	 * listener is attached in startVideo, which on the network path runs only after
	 * onReceiveResponse. Local playback returns early in onClick.
	 */
	private void startDownload() {
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		LocalVideoBean localBean = dbHandler.getVideo(videoId);
		String addHint = "";
		if (localBean == null) {
			LocalVideoBean localVideo = new LocalVideoBean();
			localVideo.setVideoId(videoId);
			localVideo.setVideoName(video.getBt());
			localVideo.setVideoUri(video.getSpUrl());
			localVideo.setVideoDesc(video.getJj());
			localVideo.setVideoImageUri(video.getTpUrl());
			if (!TextUtils.isEmpty(video.getFbrq()) && video.getFbrq().length() == 19) {
				localVideo.setVideoDate(video.getFbrq().substring(0, 10));
			} else {
				localVideo.setVideoDate(video.getFbrq());
			}
			long videoSize = 0;
			String wjdx = video.getWjdx();
			if (!TextUtils.isEmpty(wjdx) && wjdx.length() > 2) {
				double size = Double.valueOf(wjdx.substring(0, wjdx.indexOf(" ")));
				videoSize = (long) (size * 1024);
			}
			localVideo.setVideoSize(videoSize);

			// The new record is stored, added to the service's shared queue, and then the service
			// is started so it can pick up the queue.
			dbHandler.addVideo(localVideo);
			DownloadService.dwonLoadVideos.add(localVideo);
			startService(new Intent(this, DownloadService.class));
			addHint = getResources().getString(R.string.add_downloading);
		} else if (localBean.getDownLoadState() == 3) {
			addHint = getResources().getString(R.string.downloaded);
		} else {
			addHint = getResources().getString(R.string.added_downloading);
		}
		Toast.makeText(this, addHint, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 您可以在这添加进度条
	}
	/**
	 * isOnPause is true when onPause interrupted a playing video. currentPosition is the position
	 * saved there for onResume to restore.
	 */
	private boolean isOnPause = false;
	private long currentPosition;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Info events with code 901 are dropped entirely, and mediaWhat is not updated for them.
		if (what != 901) {
			mediaWhat = what;
			Log.i("luzx", "onInfo:" + what);
			// While paused by the lifecycle or after completion, info events only update mediaWhat
			// and never restart playback.
			if (isOnPause || isPalyCompleted) {
				Log.i("luzx", "isPalyCompleted:" + isPalyCompleted);
			} else {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					if (!isFirst) {
						isFirst = false;
						mVideoView.pause();
						mediaController.updatePausePlay();
						bufferingPrompt.setVisibility(View.VISIBLE);
						loadingBar.startAnimation(loadAnimation);
					}
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					// 此接口每次回调完START就回调END,若不加上判断就会出现缓冲图标一闪一闪的卡顿现象
					if (!mVideoView.isPlaying()) {
						mVideoView.start();
						mediaController.updatePausePlay();
						bufferingPrompt.setVisibility(View.INVISIBLE);
						loadingBar.clearAnimation();
					}
					break;
				}
				// Any other info event either refreshes the playing UI or starts the player, so
				// playback resumes after events that left it stopped.
				if (mVideoView.isPlaying()) {
					mVideoView.setVisibility(View.VISIBLE);
					mediaController.updatePausePlay();
					bufferingPrompt.setVisibility(View.INVISIBLE);
					loadingBar.clearAnimation();
				} else {
					mVideoView.start();
				}
			}

		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new orientation listener is created on every resume, and onPause disables it.
		startListener();
		if (!isPalyCompleted && mVideoView != null) {
			Log.i("luzx", "mVideoView.getCurrentPosition():"
					+ mVideoView.getCurrentPosition());
			// Only a video that was playing when the activity paused resumes from its saved
			// position. Otherwise the player is kept paused.
			if (isOnPause) {
				mVideoView.seekTo(currentPosition);
				mVideoView.start();
				mediaController.updatePausePlay();
				isOnPause = false;
			} else {
				mVideoView.pause();
				mediaController.updatePausePlay();
			}

		}

		// Returning to the activity always restores the portrait layout when a full-screen one was
		// showing.
		if (screenState != LANDSCAPE) {
			mediaController.switchVideoSize(true);
			changeVideoSize(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null) {
			// The position is saved even when the video is not playing, but isOnPause is set only
			// when playback is actually interrupted.
			currentPosition = mVideoView.getCurrentPosition();
			if (mVideoView.isPlaying()) {
				Log.i("luzx", "isOnPause true");
				isOnPause = true;
				mVideoView.pause();
				mediaController.updatePausePlay();
			}
		}

		// Depends on onResume having created the listener, which the activity lifecycle ensures
		// before any onPause.
		mOrientationListener.disable();
	}

	@Override
	public void onShown() {
		// The play toolbar appears with the controller only when a full-screen layout is showing.
		if (screenState != LANDSCAPE)
			mPlayToolbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHidden() {
		mPlayToolbar.setVisibility(View.GONE);
	}

	/**
	 * true sets the portrait layout: title bar shown, player 200dp high (400 px at density 2.0),
	 * not full screen. false sets full-screen landscape. Each branch also sets screenState and
	 * arms mRotation.
	 */
	public void changeVideoSize(boolean isFull) {
		if (isFull) {
			int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, getResources().getDisplayMetrics()));
			titleView.setVisibility(View.VISIBLE);
			videoContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, h));
			mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			screenState = 1;

			// 360 makes the orientation listener wait until the device is held near upright
			// (reading below 120 or above 330) before sensor switching resumes.
			mRotation = 360;
			mPlayToolbar.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			videoContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			screenState = 2;

			// 270 makes the orientation listener wait for a reading between 40 and 310 before
			// sensor switching resumes.
			mRotation = 270;
			mPlayToolbar.setVisibility(View.VISIBLE);
		}
	}

	private void startListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				// These two checks disarm a manual switch once the device has moved away from the
				// pose that would undo it. Until then the listener returns without acting.
				if (mRotation == 360 && (rotation < 120 || rotation > 330)) {
					mRotation = 0;
				}
				if (mRotation == 270 && rotation < 310 && rotation > 40) {
					mRotation = 0;
				}

				if (mRotation != 0)
					return;
				// A mode of 0 means the system auto-rotate setting is off. Most switches are then
				// allowed only from a specific current state.
				int mode = Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
				// Readings from 250 to 290 ask for normal landscape. For example, 260 while in
				// state 1 with auto-rotate on sets state 2 and posts LANDSCAPE after 600 ms.
				if (rotation >= 250 && rotation <= 290) {
					// 横屏 （底部在左，底部朝下反转正在转横屏）
					if (screenState == PORTRAIT || mode != 0) {
						if (screenState != REVERSE_LANDSCAPE) {
							screenState = REVERSE_LANDSCAPE;
							// Pending layout messages are removed, so only the last stable reading
							// within 600 ms changes the layout.
							mHandler.removeMessages(REVERSE_LANDSCAPE);
							mHandler.removeMessages(PORTRAIT);
							mHandler.sendEmptyMessageDelayed(LANDSCAPE, 600);
						}
					}
				} else if (rotation >= 70 && rotation <= 110) {
					// 横屏（底部在右）
					if (screenState == 2 || mode != 0) {
						if (screenState != 3) {
							screenState = 3;
							mHandler.removeMessages(LANDSCAPE);
							mHandler.removeMessages(PORTRAIT);
							mHandler.sendEmptyMessageDelayed(REVERSE_LANDSCAPE, 600);
						}
					}
				} else if ((rotation >= 0 && rotation <= 20) || rotation >= 340) {
					// 竖屏
					if (mode != 0) {
						if (screenState != 1) {
							screenState = 1;
							mHandler.removeMessages(LANDSCAPE);
							mHandler.removeMessages(REVERSE_LANDSCAPE);
							mHandler.sendEmptyMessageDelayed(PORTRAIT, 600);
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}

	/**
	 * Applies the layout changes that the orientation listener posts. It is created during field
	 * initialization, so it handles messages on the thread that built the activity.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LANDSCAPE:
				titleView.setVisibility(View.GONE);
				videoContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Tells the controller its full-screen mode, so its own size control stays in step
				// with the layout.
				mediaController.switchVideoSize(false);
				break;
			case REVERSE_LANDSCAPE:
				titleView.setVisibility(View.GONE);
				videoContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				mediaController.switchVideoSize(false);
				break;
			case PORTRAIT:
				int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						200, getResources().getDisplayMetrics()));
				titleView.setVisibility(View.VISIBLE);
				videoContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, h));
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mediaController.switchVideoSize(true);
				break;
			// Starts playback and hides the buffering indicators only if the player actually
			// reports playing.
			case START_VIDEO:
				mVideoView.start();
				if (mVideoView.isPlaying()) {
					mVideoView.setVisibility(View.VISIBLE);
					mediaController.updatePausePlay();
					bufferingPrompt.setVisibility(View.INVISIBLE);
					loadingBar.clearAnimation();
				}
				break;
			}
		}

	};

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_play_video, container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView left, TextView middle, ImageView right) {
		left.setBackgroundResource(R.drawable.title_back_press);
		middle.setText(R.string.video_detail);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back works like the exit button: from full screen it returns to portrait, and only from
		// portrait does it leave.
		if (screenState != LANDSCAPE) {
			mediaController.switchVideoSize(true);
			changeVideoSize(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("lzx", "onDestroy");
		// Stops the receiver and the player, and the animation is cleared before the activity goes
		// away.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (loadingBar != null) {
			loadingBar.clearAnimation();
		}
		super.onDestroy();
	}

	/**
	 * 创建提示对话框
	 */
	private void createPromptDialog(String title, final ConfirmClickListener confirmListener) {
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.prompt_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);

		// 设置dialog的显示区域
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.7);
		dialog.getWindow().setAttributes(p);

		TextView promptContent = (TextView) dialog.findViewById(R.id.prompt_content);
		TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
		promptContent.setText(title);

		final View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_btn:
					dialog.dismiss();
					break;
				case R.id.confirm_btn:
					// Confirm runs the callback before dismissing. Cancel only dismisses, so the
					// action that was asked about never happens.
					if (confirmListener != null) {
						confirmListener.confirmClickImp();
					}
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		cancelBtn.setOnClickListener(dialogOnClickListener);
		confirmBtn.setOnClickListener(dialogOnClickListener);
		dialog.show();
	}

	/**
	 * Callback for the confirm button of createPromptDialog.
	 */
	private interface ConfirmClickListener {
		public void confirmClickImp();
	}

	/**
	 * Reacts to every connectivity change. It acts only while a network video is playing and
	 * mobile data is connected.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				if (connectivityManager == null) {
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// Playback pauses first and resumes only if the user confirms. Cancelling leaves
				// the video paused.
				if (mobNetInfo != null && mobNetInfo.isConnected() && !isLocalVideo) {
					if (mVideoView != null) {
						mVideoView.pause();
					}
					if (mediaController != null) {
						mediaController.updatePausePlay();
					}
					createPromptDialog(
							getResources().getString(R.string.continue_play),
							new ConfirmClickListener() {

								@Override
								public void confirmClickImp() {
									if (mVideoView != null) {
										mVideoView.start();
									}
									if (mediaController != null) {
										mediaController.updatePausePlay();
									}
								}
							});
				}
			}
		}
	}
}
