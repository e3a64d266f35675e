/*
 * Shows the downloads held in DownloadService's static dwonLoadVideos list, lets a tap on a row
 * start or stop that download, and in edit mode lets rows be ticked and deleted. The adapter, the
 * row click handler and the network receiver share three pieces of state: selectedVideoIds,
 * isEditState and autoStop. Each change to them is followed by notifyDataSetChanged so getView
 * redraws the rows. Deleting goes from the delete button to a prompt dialog, then deleteVideoFile,
 * then a background thread, and ends with message 1 on mHandler, which leaves edit mode. The
 * static instance is set in onCreate and cleared in onDestroy, so getInstance returns null outside
 * that span.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.LocalVideoBean;
import com.elvavel.nantongehome.util.DatabaseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownLoadVideoActivity extends Activity implements View.OnClickListener {

	private View titleEdit;
	private TextView titleEditText;
	private View allOperateBtn;
	private TextView deleteBtn;
	/**
	 * Ids ticked in edit mode. Every add is guarded by a contains check, so its size can be
	 * compared with the list size to decide the all-select state.
	 */
	private List<String> selectedVideoIds = new ArrayList<String>();
	/**
	 * Read by getView to show the select buttons, and by the row click handler to choose between
	 * ticking a row and starting or stopping its download.
	 */
	private boolean isEditState = false;
	private boolean isAllSelected = false;
	private TextView allOperateText;
	private ImageView allOperateIcon;
	private ListView listView;
	private DisplayImageOptions mOptions;
	private Dialog dialog;
	private static DownLoadVideoActivity instance;
	private SimplePorgressDialog mProgressDialg;
	/**
	 * True while mobile data is connected. While it is set, every row shows the auto_stop text
	 * instead of its own state, and a tap on a row asks for confirmation first.
	 */
	private boolean autoStop = false;
	private BroadcastReceiver netChangeReceiver;
	private ConnectivityManager connectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Images are decoded at an integer sample size in RGB_565 to save memory. The default
		// drawable covers empty, failed and loading images, and resetViewBeforeLoading clears a
		// recycled row's old picture.
		mOptions = new DisplayImageOptions.Builder().imageScaleType(
				ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.video_list_default)
				.showImageOnFail(R.drawable.video_list_default)
				.showImageOnLoading(R.drawable.video_list_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		setContentView(R.layout.activity_download_video);
		instance = this;
		// 网络监听注册
		netChangeReceiver = new DownloadBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy. The two calls must stay paired or the
		// receiver leaks with the activity.
		registerReceiver(netChangeReceiver, filter);
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		}
		// The first value of autoStop uses the same test as DownloadBroadcastReceiver, so the rows
		// are right before any connectivity broadcast arrives.
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			autoStop = true;
		} else {
			autoStop = false;
		}
		initView();
	}

	public static DownLoadVideoActivity getInstance() {
		return instance;
	}

	private void initView() {
		View titleBack = findViewById(R.id.title_back);
		titleEdit = findViewById(R.id.title_edit);
		titleEditText = (TextView) findViewById(R.id.title_edit_text);
		titleBack.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		allOperateBtn = findViewById(R.id.all_operate_btn);
		deleteBtn = (TextView) findViewById(R.id.delete_btn);
		allOperateIcon = (ImageView) findViewById(R.id.all_operate_icon);
		allOperateText = (TextView) findViewById(R.id.all_operate_text);
		allOperateBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		setDeleteBtnState(false);
		// The edit button appears only when there is something to edit. updateView and the delete
		// handler hide it again once the list becomes empty.
		if (DownloadService.dwonLoadVideos.size() > 0) {
			titleEdit.setVisibility(View.VISIBLE);
		}
		listView = (ListView) findViewById(R.id.video_list);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The video id is read from the select button's tag, which getView sets. The icon
				// is changed in place, without refreshing the whole list.
				if (isEditState) {
					ImageView selectBtn = (ImageView) view
							.findViewById(R.id.select_btn);
					String videoId = selectBtn.getTag().toString();
					if (selectedVideoIds.contains(videoId)) {
						selectedVideoIds.remove(videoId);
						selectBtn.setImageResource(R.drawable.unselected_icon);

					} else {
						selectedVideoIds.add(videoId);
						selectBtn.setImageResource(R.drawable.selected_icon);
					}
					// 更改全选文本
					if (DownloadService.dwonLoadVideos.size() == selectedVideoIds
							.size()) {
						isAllSelected = true;
						allOperateText.setText(R.string.all_cancel);
						allOperateIcon.setImageResource(R.drawable.selected_icon);
					} else {
						isAllSelected = false;
						allOperateText.setText(R.string.all_select);
						allOperateIcon
								.setImageResource(R.drawable.unselected_icon);
					}

					if (selectedVideoIds.size() > 0) {
						setDeleteBtnState(true);
					} else {
						setDeleteBtnState(false);
					}

				} else {
					// 开始或停止下载操作
					NetworkInfo mobNetInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobNetInfo != null && mobNetInfo.isConnected()) {
						if (autoStop) {
							// 弹出提示框判断是否使用流量下载
							createPromptDialog(
									getResources().getString(
											R.string.continue_download),
									new ConfirmClickListener() {

										@Override
										public void confirmClickImp() {
											autoStop = false;
											// The row is left alone if it is already downloading,
											// because switchDownload would stop it after the user
											// chose to continue. The service is then started with
											// the "stop" extra set to false either way.
											if (DownloadService.dwonLoadVideos
													.get(position)
													.getDownLoadState() != 1) {
												switchDownload(position);
											}
											mAdapter.notifyDataSetChanged();
											Intent i = new Intent(
													DownLoadVideoActivity.this,
													DownloadService.class);
											i.putExtra("stop", false);
											startService(i);

										}
									});

						} else {
							switchDownload(position);
						}
					} else {
						switchDownload(position);
					}
				}

			}
		});
		listView.setAdapter(mAdapter);
	}

	/**
	 * 按钮切换下载开始或停止
	 * 
	 * @param position
	 */
	private void switchDownload(int position) {
		// Before the states change, pending message 200 is removed from the service's handler, but
		// only when the service instance exists.
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().mHandler
					.removeMessages(200);
		}
		// At most one row is in state 1. Stopping hands state 1 to the first waiting row. For
		// example, states [1,0,2] with index 0 tapped become [2,1,2].
		if (DownloadService.dwonLoadVideos.get(position).getDownLoadState() == 1) {
			// 停止下载
			for (int i = 0; i < DownloadService.dwonLoadVideos.size(); i++) {
				if (DownloadService.dwonLoadVideos.get(i).getDownLoadState() == 0) {
					DownloadService.dwonLoadVideos.get(i).setDownLoadState(1);
					break;
				}
			}
			DownloadService.dwonLoadVideos.get(position).setDownLoadState(2);
		} else {
			// 开始下载
			boolean hasDownload = false;
			// Starting moves the current download back to waiting. For example, [1,0,2] with index
			// 2 tapped becomes [0,0,1].
			for (int i = 0; i < DownloadService.dwonLoadVideos.size(); i++) {
				if (DownloadService.dwonLoadVideos.get(i).getDownLoadState() == 1) {
					DownloadService.dwonLoadVideos.get(i).setDownLoadState(0);
					hasDownload = true;
					break;
				}
			}
			DownloadService.dwonLoadVideos.get(position).setDownLoadState(1);
			// The service is started only when no row was in state 1 before; otherwise a download
			// was already running.
			if (!hasDownload) {
				Intent i = new Intent(DownLoadVideoActivity.this,
						DownloadService.class);
				startService(i);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * At progress 100, the finished id leaves the selection so it is not deleted later, and the
	 * edit button is hidden once no downloads remain. Any other progress value changes nothing
	 * here.
	 */
	public void updateView(String videoId, int progress) {
		Log.i("lzx", "dwonLoadVideos.size:" + DownloadService.dwonLoadVideos.size());
		if (progress == 100) {
			if(!TextUtils.isEmpty(videoId)){
				selectedVideoIds.remove(videoId);
			}
			if(DownloadService.dwonLoadVideos.size() == 0){
				titleEdit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A disabled delete button gets opaque light grey text, and an enabled one gets opaque white
	 * text.
	 */
	private void setDeleteBtnState(boolean enabled) {
		deleteBtn.setEnabled(enabled);
		if (enabled) {
			deleteBtn.setTextColor(0xffffffff);
		} else {
			deleteBtn.setTextColor(0xffcfcfcf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_edit:
			// Leaving edit mode clears the selection and resets the all-select control, so edit
			// mode always starts with nothing ticked.
			if (isEditState) {
				isEditState = false;
				titleEditText.setText(R.string.edit);
				allOperateBtn.setVisibility(View.GONE);
				deleteBtn.setVisibility(View.GONE);
				isAllSelected = false;
				allOperateText.setText(R.string.all_select);
				allOperateIcon.setImageResource(R.drawable.unselected_icon);
				selectedVideoIds.clear();
				setDeleteBtnState(false);

			} else {
				isEditState = true;
				titleEditText.setText(R.string.cancel);
				allOperateBtn.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.all_operate_btn:
			// Deselecting removes the id of every listed download. Selecting adds only the missing
			// ids, which keeps the list free of duplicates.
			if (isAllSelected) {
				isAllSelected = false;
				setDeleteBtnState(false);
				for (LocalVideoBean localVideo : DownloadService.dwonLoadVideos) {
					selectedVideoIds.remove(localVideo.getVideoId());
				}
				allOperateText.setText(R.string.all_select);
				allOperateIcon.setImageResource(R.drawable.unselected_icon);
			} else {
				isAllSelected = true;
				setDeleteBtnState(true);
				for (LocalVideoBean localVideo : DownloadService.dwonLoadVideos) {
					if (!selectedVideoIds.contains(localVideo.getVideoId())) {
						selectedVideoIds.add(localVideo.getVideoId());
					}
				}
				allOperateText.setText(R.string.all_cancel);
				allOperateIcon.setImageResource(R.drawable.selected_icon);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.delete_btn:
			// 弹出操作确认对话框
			createPromptDialog(getResources().getString(R.string.delete_confirm));
			break;
		default:
			break;
		}
	}

	private void createPromptDialog(String content) {
		// The dialog is kept in a field because dialogOnClickListener dismisses it through that
		// field. Each call replaces the previous one.
		dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.prompt_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		// 重置Dialog大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a screen 1080 pixels wide gives a dialog 756 pixels wide.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialog.getWindow().setAttributes(p); // 设置生效

		TextView promptContent = (TextView) dialog
				.findViewById(R.id.prompt_content);
		TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
		promptContent.setText(content);
		cancelBtn.setOnClickListener(dialogOnClickListener);
		confirmBtn.setOnClickListener(dialogOnClickListener);
		dialog.show();
	}

	private void deleteVideoFile() {
		// The progress dialog is toggled here, and dismissed by message 1 once the work
		// finishes.
		showOrDismissProgress();
		// Each selected id removes at most one matching item, thanks to the break right
		// after the removal. A downloading item is first set to stopped, and notification
		// 100 is cancelled. The shared list is changed here on the main thread; files and
		// the database are handled in the background.
		final List<String> deletedIds = new ArrayList<String>(selectedVideoIds);
		final List<String> localUris = new ArrayList<String>();
		for (String videoId : deletedIds) {
			for (int i = 0; i < DownloadService.dwonLoadVideos.size()
					&& i < DownloadService.dwonLoadVideos.size(); i++) {
				LocalVideoBean video = DownloadService.dwonLoadVideos
						.get(i);
				if (video.getVideoId().equals(videoId)) {
					if (video.getDownLoadState() == 1) {
						// 停止下载
						video.setDownLoadState(2);
						NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						manager.cancel(100);
					}
					DownloadService.dwonLoadVideos.remove(video);
					if (!TextUtils.isEmpty(video.getVideoLocalUri())) {
						localUris.add(video.getVideoLocalUri());
					}
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// The file paths and ids are gathered on the main thread first, so this thread never reads
		// the shared download list.
		new Thread() {
			public void run() {
				for (String uri : localUris) {
					delFile(uri);
				}
				// 从数据库中删除
				DatabaseHandler mDatabaseHandler = new DatabaseHandler(
						DownLoadVideoActivity.this);
				// This runs after the files are handled, and before message 1. It uses a copy
				// of the ids, since the handler clears selectedVideoIds through performClick.
				mDatabaseHandler.deleteVideos(deletedIds);
				mHandler.sendEmptyMessage(1);
			};
		}.start();

	}

	/**
	 * The adapter reads the static download list directly by position. getItem and getItemId are
	 * placeholders, and the click handler works from position and tags instead.
	 */
	public BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(DownLoadVideoActivity.this)
						.inflate(R.layout.download_video_item, null);
				viewHolder.videoIamgeView = (ImageView) convertView
						.findViewById(R.id.video_icon);
				viewHolder.videoNameView = (TextView) convertView
						.findViewById(R.id.video_name);
				viewHolder.downloadStateView = (TextView) convertView
						.findViewById(R.id.download_state);
				viewHolder.progressValueView = (TextView) convertView
						.findViewById(R.id.progress_value);
				viewHolder.downloadProgressBarView = (ProgressBar) convertView
						.findViewById(R.id.download_progressBar);
				viewHolder.selectBtn = (ImageView) convertView
						.findViewById(R.id.select_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The tick state is rebuilt from selectedVideoIds on every bind, so
			// notifyDataSetChanged brings recycled rows into line with the selection.
			if (isEditState) {
				viewHolder.selectBtn.setVisibility(View.VISIBLE);
				if (selectedVideoIds.contains(DownloadService.dwonLoadVideos
						.get(position).getVideoId())) {
					// 选中
					viewHolder.selectBtn
							.setImageResource(R.drawable.selected_icon);
				} else {
					viewHolder.selectBtn
							.setImageResource(R.drawable.unselected_icon);
				}
			} else {
				viewHolder.selectBtn.setVisibility(View.GONE);
			}

			// 设置下载状态
			if (autoStop) {
				viewHolder.downloadStateView.setText(R.string.auto_stop);
			} else {
				switch (DownloadService.dwonLoadVideos.get(position)
						.getDownLoadState()) {
				case 0:
					viewHolder.downloadStateView
							.setText(R.string.waiting_download);
					break;
				case 1:
					viewHolder.downloadStateView
							.setText(R.string.downloading);
					break;
				case 2:
					viewHolder.downloadStateView.setText(R.string.stop_download);
					break;

				default:
					break;
				}
			}
			// Sizes are shown in MiB with up to two decimals. For example, 1572864 bytes gives
			// "1.5M".
			final double unit = 1024 * 1024;
			final DecimalFormat df = new DecimalFormat("#.##");
			String videoTotalSize = df.format(DownloadService.dwonLoadVideos
					.get(position).getVideoSize()/ unit) + "M";
			String currentSize = df.format(DownloadService.dwonLoadVideos
					.get(position).getCurrentSize() / unit)+ "M";
			String progressText = currentSize + "/" + videoTotalSize;
			
			// The 100L forces long arithmetic, so large byte counts do not overflow an int. For
			// example, 5242880 of 20971520 bytes gives 25.
			int progress = (int)(100L*DownloadService.dwonLoadVideos
					.get(position).getCurrentSize()
					/DownloadService.dwonLoadVideos.get(position).getVideoSize());
			viewHolder.progressValueView.setText(progressText);
			viewHolder.downloadProgressBarView.setProgress(progress);
			// The tag holds the id of the video the row last showed. The name and the image are
			// reloaded only when a recycled row changes video, which avoids reloading the image on
			// every progress refresh.
			if(!DownloadService.dwonLoadVideos
					.get(position).getVideoId().equals(viewHolder.selectBtn.getTag())){
				viewHolder.selectBtn
					.setTag(DownloadService.dwonLoadVideos
					.get(position).getVideoId());
				viewHolder.videoNameView
					.setText(DownloadService.dwonLoadVideos.get(position)
					.getVideoName());
				ImageLoader.getInstance().displayImage(DownloadService.dwonLoadVideos
					.get(position).getVideoImageUri(), viewHolder.videoIamgeView,
					mOptions);	
			}
			
			
				
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return DownloadService.dwonLoadVideos.size();
		}
	};

	/**
	 * Used only by the one-argument createPromptDialog. Confirming dismisses the dialog first,
	 * then starts the deletion.
	 */
	View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				dialog.dismiss();
				break;
			case R.id.confirm_btn:
				dialog.dismiss();
				deleteVideoFile();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can touch
	 * views after the background deletion.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 删除完成后
				mProgressDialg.dismiss();
				mAdapter.notifyDataSetChanged();
				setDeleteBtnState(false);
				// The activity is still in edit mode here, so clicking the edit button leaves it.
				// This clears selectedVideoIds and hides the select and delete controls.
				titleEdit.performClick();
				if (DownloadService.dwonLoadVideos.size() == 0) {
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(100);
					titleEdit.setVisibility(View.INVISIBLE);
					// When the list has become empty, the other screen is told through its own
					// updateView, called on the instance that MineVideoActivity.getInstance
					// returns.
					MineVideoActivity.getInstance().updateView(0, 100,"","");
				}
				Toast.makeText(DownLoadVideoActivity.this, R.string.delete_ok,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A missing file is skipped, and the result of delete is ignored.
	 */
	private void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The dialog is created lazily, and each call flips it between shown and dismissed. Calls must
	 * come in pairs: deleteVideoFile opens it and message 1 closes it.
	 */
	protected void showOrDismissProgress() {
		if (mProgressDialg == null) {
			mProgressDialg = new SimplePorgressDialog(this);
			mProgressDialg.setCancelable(true);
			mProgressDialg.setCanceledOnTouchOutside(false);
		}
		if (!mProgressDialg.isShowing()) {
			mProgressDialg.show();
		} else {
			mProgressDialg.dismiss();
		}
	}

	/**
	 * Holds one row's views, stored as the row's tag, so getView avoids repeated findViewById
	 * calls on recycled rows.
	 */
	class ViewHolder {
		ImageView videoIamgeView;
		TextView videoNameView;
		TextView downloadStateView;
		TextView progressValueView;
		ProgressBar downloadProgressBarView;
		ImageView selectBtn;
	}

	/**
	 * The dialog here is local, so the field used by the delete prompt is not touched. Confirming
	 * runs the callback before dismissing, and a null listener just closes the dialog.
	 */
	private void createPromptDialog(String content,
			final ConfirmClickListener confirmListener) {
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.prompt_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		// 重置Dialog大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialog.getWindow().setAttributes(p); // 设置生效

		TextView promptContent = (TextView) dialog
				.findViewById(R.id.prompt_content);
		TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
		promptContent.setText(content);
		View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_btn:
					dialog.dismiss();
					break;
				case R.id.confirm_btn:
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

	private interface ConfirmClickListener {
		void confirmClickImp();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration in onCreate. Clearing instance makes getInstance return null
		// once the screen is gone.
		unregisterReceiver(netChangeReceiver);
		netChangeReceiver = null;
		instance = null;
		super.onDestroy();
	}

	/**
	 * On every connectivity change, autoStop is recomputed from the mobile network state and all
	 * rows are redrawn, so the auto_stop text follows the connection.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (connectivityManager == null) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				}
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobNetInfo != null && mobNetInfo.isConnected()) {
					autoStop = true;
				} else {
					autoStop = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
