/*
 * Shows the videos that the local database lists as downloaded, with a strip for the active
 * download queue and an edit mode for choosing and deleting videos. onResume, updateView and the
 * delete handler each replace the shared videos list and then refresh one adapter that reads it.
 * In edit mode, row taps and the select-all button change selectedVideoIds and isAllSelected.
 * Outside edit mode a tap opens the player. Deleting runs in order: a confirm dialog, then a
 * worker thread that removes files and database rows, then mHandler on the main thread, which
 * installs the remaining list and leaves edit mode. Other code can push download progress into
 * updateView through the static getInstance.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class MineVideoActivity extends Activity implements View.OnClickListener {

    private View titleEdit;

    private TextView titleEditText;

    private View allOperateBtn;

    private ImageView allOperateIcon;

    private TextView allOperateText;

    private TextView deleteBtn;

    private TextView videoNameText;

    private TextView downloadStateText;

    /**
     * Replaced as a whole, never edited in place, by onResume, updateView and mHandler. The
     * adapter's getCount and getView read it, so each replacement is followed by
     * notifyDataSetChanged.
     */
    private List<LocalVideoBean> videos = new ArrayList<LocalVideoBean>();

    /**
     * Ids of the checked rows, kept as strings read from each row's select button tag. In edit
     * mode this list drives the check icons, and leaving edit mode empties it.
     */
    private List<String> selectedVideoIds = new ArrayList<String>();

    private ListView listView;

    private View downloadingLayout;

    private View noDatalayout;

    /**
     * Chooses what a row tap does (toggle selection or open the player) and whether getView shows
     * the check icons.
     */
    private boolean isEditState = false;

    /**
     * Decides whether the select-all button selects every video or clears them all on its next
     * click.
     */
    private boolean isAllSelected = false;

    private ProgressBar downloadProgressBar;

    private TextView progressValue;

    private DisplayImageOptions mOptions;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span and
     * callers must check for null.
     */
    private static MineVideoActivity instance;

    /** 删除视频时的加载提示框 */
    protected SimplePorgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_video);
        instance = this;
        // Rows show the default drawable when the image uri is empty or fails to load. Images are
        // cached on disc and decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
        mOptions =
                new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .showImageForEmptyUri(R.drawable.video_list_default)
                        .showImageOnFail(R.drawable.video_list_default)
                        .showImageOnLoading(R.drawable.default_image).resetViewBeforeLoading(true)
                        .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).build();
        initView();
    }

    public static MineVideoActivity getInstance() {
        return instance;
    }

    /**
     * Reloads the list from the database every time the activity comes to the front, so downloads
     * that finished and deletions made while it was hidden appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DatabaseHandler dbHandler = new DatabaseHandler(this);
        videos = dbHandler.getDownLoadedVideos();
        if (videos.size() > 0) {
            titleEdit.setVisibility(View.VISIBLE);
            noDatalayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDatalayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        Log.i("lzx", "onResume videos:" + videos.size());
        // The strip is hidden when the queue is empty and shown when it has entries.
        if (DownloadService.dwonLoadVideos.size() == 0) {
            downloadingLayout.setVisibility(View.GONE);
        } else {
            downloadingLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.downloading_btn).setOnClickListener(this);
            // If the service instance is null the strip stays visible but keeps whatever text it
            // showed before.
            if (DownloadService.getInstance() != null) {
                LocalVideoBean video = DownloadService.getInstance().getDownloadingVideo();
                if (video != null) {
                    // State codes are 0 for waiting, 1 for downloading and 2 for stopped. Any
                    // other value leaves the previous state text in place.
                    switch (video.getDownLoadState()) {
                        case 0:
                            downloadStateText.setText(R.string.waiting_download);
                            break;
                        case 1:
                            downloadStateText.setText(R.string.downloading);
                            break;
                        case 2:
                            downloadStateText.setText(R.string.stop_download);
                            break;
                        default:
                            break;
                    }

                    // For example, with 5242880 of 10485760 bytes done the text is "5M/10M" and
                    // the progress is 50. The long literal 100l makes the product use long
                    // arithmetic, and the division truncates, so one third shows as 33.
                    double unit = 1024 * 1024;
                    DecimalFormat df = new DecimalFormat("#.##");
                    String progressText = df.format(video.getCurrentSize() / unit) + "M/"
                            + df.format(video.getVideoSize() / unit) + "M";
                    int progress =
                            (int) (video.getCurrentSize() * 100l / video.getVideoSize());
                    progressValue.setText(progressText);
                    downloadProgressBar.setProgress(progress);
                    videoNameText.setText(video.getVideoName());
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void initView() {
        View titleBack = findViewById(R.id.title_back);
        titleEdit = findViewById(R.id.title_edit);
        titleEdit.setOnClickListener(this);
        titleEditText = (TextView) findViewById(R.id.title_edit_text);
        titleBack.setOnClickListener(this);
        allOperateBtn = findViewById(R.id.all_operate_btn);
        allOperateIcon = (ImageView) findViewById(R.id.all_operate_icon);
        allOperateText = (TextView) findViewById(R.id.all_operate_text);
        deleteBtn = (TextView) findViewById(R.id.delete_btn);
        allOperateBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // Delete starts disabled until at least one row is checked.
        setDeleteBtnState(false);
        View downloadingBtn = findViewById(R.id.downloading_btn);
        downloadingLayout = findViewById(R.id.downloading_layout);
        noDatalayout = findViewById(R.id.no_data_layout);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressValue = (TextView) findViewById(R.id.progress_value);
        videoNameText = (TextView) findViewById(R.id.video_name);
        downloadStateText = (TextView) findViewById(R.id.download_state);
        // At creation the strip's click listener is attached only when downloads exist. onResume
        // attaches it once downloads appear.
        if (DownloadService.dwonLoadVideos != null && DownloadService.dwonLoadVideos.size() > 0) {
            downloadingLayout.setVisibility(View.VISIBLE);
            downloadingBtn.setOnClickListener(this);
        }
        listView = (ListView) findViewById(R.id.video_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditState) {
                    // The video id comes from the select button's tag, which getView sets to the
                    // row's video id.
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    String videoId = viewHolder.selectBtn.getTag().toString();
                    if (selectedVideoIds.contains(videoId)) {
                        selectedVideoIds.remove(videoId);
                        viewHolder.selectBtn.setImageResource(R.drawable.unselected_icon);
                    } else {
                        selectedVideoIds.add(videoId);
                        viewHolder.selectBtn.setImageResource(R.drawable.selected_icon);
                    }
                    // The labels depend only on the counts. For example, with 3 videos and 3 ids
                    // checked the button offers cancel-all, and unchecking one switches it back to
                    // select-all.
                    if (videos.size() == selectedVideoIds.size()) {
                        isAllSelected = true;
                        allOperateText.setText(R.string.all_cancel);
                        allOperateIcon.setImageResource(R.drawable.selected_icon);
                    } else {
                        isAllSelected = false;
                        allOperateText.setText(R.string.all_select);
                        allOperateIcon.setImageResource(R.drawable.unselected_icon);
                    }
                    // Delete is enabled only while at least one id is checked.
                    if (selectedVideoIds.size() > 0) {
                        setDeleteBtnState(true);
                    } else {
                        setDeleteBtnState(false);
                    }
                } else {
                    Intent intent = new Intent(MineVideoActivity.this, VideoPlayActivity.class);
                    // The player receives only the video id, under the extra key "videoId".
                    intent.putExtra("videoId", videos.get(position).getVideoId());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Only getCount and getView carry data; getItem returns null and getItemId returns 0, so item
     * data comes straight from videos by position.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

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
            return videos.size();
        }

        // One formatter and one byte-to-megabyte divisor are shared by every row.
        DecimalFormat df = new DecimalFormat("#.##");

        double unit = 1024d * 1024d;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view and holder are made only when there is no recycled view; a recycled
            // view brings its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MineVideoActivity.this)
                        .inflate(R.layout.mine_video_item, null);
                viewHolder.videoIamge = (ImageView) convertView.findViewById(R.id.video_icon);
                viewHolder.selectBtn = (ImageView) convertView.findViewById(R.id.select_btn);
                viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
                viewHolder.videoSize = (TextView) convertView.findViewById(R.id.video_size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String videoId = videos.get(position).getVideoId();
            // The check icon is set on every bind, even when the row's content is not rebound, so
            // selection changes appear after notifyDataSetChanged.
            if (isEditState) {
                viewHolder.selectBtn.setVisibility(View.VISIBLE);
                if (selectedVideoIds.contains(videoId)) {
                    viewHolder.selectBtn.setImageResource(R.drawable.selected_icon);
                } else {
                    viewHolder.selectBtn.setImageResource(R.drawable.unselected_icon);
                }
            } else {
                viewHolder.selectBtn.setVisibility(View.GONE);
            }

            // 行内容只在视频变化时重新绑定
            if (!videoId.equals(viewHolder.selectBtn.getTag())) {
                // A fresh holder has a null tag, so the first bind always fills the row. Because
                // the tag is also the id the click handler reads, it has to match the row being
                // shown.
                viewHolder.selectBtn.setTag(videoId);

                viewHolder.videoTitle.setText(videos.get(position).getVideoName());
                // For example, 15728640 bytes shows as "15M" and 1572864 bytes shows as "1.5M".
                String size = df.format(videos.get(position).getVideoSize() / unit) + "M";
                viewHolder.videoSize.setText(size);

                ImageLoader.getInstance().displayImage(
                        videos.get(position).getVideoImageUri(), viewHolder.videoIamge, mOptions);
            }
            return convertView;
        }
    };

    /**
     * Sets the enabled state together with its colour: white when enabled and light grey when
     * disabled.
     */
    private void setDeleteBtnState(boolean isOk) {
        deleteBtn.setEnabled(isOk);
        if (isOk) {
            deleteBtn.setTextColor(0xffffffff);
        } else {
            deleteBtn.setTextColor(0xffcfcfcf);
        }
    }

    /**
     * Touches views, so under Android's rules callers must run it on the main thread. Only
     * progress equal to 100 reloads the list and reads the next queued video from the service. Any
     * other value copies the given text, name, progress and state straight into the strip.
     */
    public void updateView(int state, int progress, String progressText, String videoName) {
        if (progress == 100) {
            DatabaseHandler dbHandler = new DatabaseHandler(this);
            videos = dbHandler.getDownLoadedVideos();
            Log.i("lzx", "updateView videos:" + videos.size());
            // When the list is non-empty the list view is shown; otherwise the visibility from
            // earlier is left as it was.
            if (videos.size() > 0) {
                titleEdit.setVisibility(View.VISIBLE);
                noDatalayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
            if (DownloadService.dwonLoadVideos.size() == 0) {
                downloadingLayout.setVisibility(View.GONE);
            } else {
                // After a download ends, the strip shows whichever video the service now reports,
                // computed the same way as in onResume.
                LocalVideoBean video = DownloadService.getInstance().getDownloadingVideo();
                if (video != null) {
                    double unit = 1024 * 1024;
                    DecimalFormat df = new DecimalFormat("#.##");
                    String progressStr = df.format(video.getCurrentSize() / unit) + "M/"
                            + df.format(video.getVideoSize() / unit) + "M";
                    int progressVal =
                            (int) (video.getCurrentSize() * 100l / video.getVideoSize());
                    progressValue.setText(progressStr);
                    videoNameText.setText(video.getVideoName());
                    downloadProgressBar.setProgress(progressVal);
                    switch (video.getDownLoadState()) {
                        case 0:
                            downloadStateText.setText(R.string.waiting_download);
                            break;
                        case 1:
                            downloadStateText.setText(R.string.downloading);
                            break;
                        case 2:
                            downloadStateText.setText(R.string.stop_download);
                            break;
                        default:
                            break;
                    }
                }
            }

        } else {
            Log.i("lzx", "MineVideoActivity progress:" + progress);
            Log.i("lzx", "MineVideoActivity progressText:" + progressText);
            Log.i("lzx", "MineVideoActivity videoName:" + videoName);
            progressValue.setText(progressText);
            videoNameText.setText(videoName);
            downloadProgressBar.setProgress(progress);
            switch (state) {
                case 0:
                    downloadStateText.setText(R.string.waiting_download);
                    break;
                case 1:
                    downloadStateText.setText(R.string.downloading);
                    break;
                case 2:
                    downloadStateText.setText(R.string.stop_download);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_edit:
                // Leaving edit mode resets every selection control and empties selectedVideoIds,
                // so nothing stays checked when edit mode is entered again.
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
                // The refresh is needed so that every row shows or hides its check icon for the
                // new mode.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.all_operate_btn:
                // Clearing removes only the ids of the videos now listed.
                if (isAllSelected) {
                    isAllSelected = false;
                    setDeleteBtnState(false);
                    for (LocalVideoBean localVideo : videos) {
                        selectedVideoIds.remove(localVideo.getVideoId());
                    }
                    allOperateText.setText(R.string.all_select);
                    allOperateIcon.setImageResource(R.drawable.unselected_icon);
                } else {
                    isAllSelected = true;
                    for (LocalVideoBean localVideo : videos) {
                        // The contains check keeps each id in the list at most once, so the count
                        // comparison in the row click handler stays correct.
                        if (!selectedVideoIds.contains(localVideo.getVideoId())) {
                            selectedVideoIds.add(localVideo.getVideoId());
                        }
                    }
                    setDeleteBtnState(true);
                    allOperateText.setText(R.string.all_cancel);
                    allOperateIcon.setImageResource(R.drawable.selected_icon);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_btn:
                // Nothing is deleted until the user confirms in the prompt dialog.
                createPromptDialog(getResources().getString(R.string.delete_confirm));
                break;
            case R.id.downloading_btn:
                startActivity(new Intent(MineVideoActivity.this, DownLoadVideoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the most recently created prompt, which the shared listener dismisses.
     */
    private Dialog dialog;

    /**
     * Confirm dismisses the prompt before starting the delete, so the progress dialog shown by
     * deleteVideoFile is the only one on screen.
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
     * A new dialog is built on every call, sized to 70% of the display width; on a 1080-pixel-wide
     * screen that is 756 pixels.
     */
    private void createPromptDialog(String content) {

        dialog = new Dialog(this, R.style.myDialogTheme);
        dialog.setContentView(R.layout.prompt_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.7);
        dialog.getWindow().setAttributes(p);

        TextView promptContent = (TextView) dialog.findViewById(R.id.prompt_content);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
        promptContent.setText(content);

        cancelBtn.setOnClickListener(dialogOnClickListener);
        confirmBtn.setOnClickListener(dialogOnClickListener);

        dialog.show();
    }

    /**
     * Created while the activity's fields are set up on the main thread, so handleMessage runs on
     * the main thread and can touch views. msg.obj carries the list of videos left after the
     * delete.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // deleteVideoFile showed the dialog, and this dismisses it whether or not it is still
            // showing.
            mProgressDialog.dismiss();
            videos = (List<LocalVideoBean>) msg.obj;
            mAdapter.notifyDataSetChanged();
            setDeleteBtnState(false);
            // Deletion only happens in edit mode, so this click switches edit mode off, clears
            // selectedVideoIds and refreshes the rows. It runs after the worker has finished
            // reading selectedVideoIds.
            titleEdit.performClick();
            if (videos.size() == 0) {
                // INVISIBLE hides the edit button but keeps its place in the title bar.
                titleEdit.setVisibility(View.INVISIBLE);
                noDatalayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            Toast.makeText(MineVideoActivity.this, R.string.delete_ok, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Shows the progress dialog, then works on a copy of videos in a background thread so the
     * adapter's list is not changed while rows are drawn. The copy, minus the deleted videos, is
     * sent back through mHandler.
     */
    private void deleteVideoFile() {
        showOrDismissProgress();
        // This copy is what the worker edits and what mHandler later installs as videos.
        final List<LocalVideoBean> remaining = new ArrayList<LocalVideoBean>(videos);
        new Thread() {
            @Override
            public void run() {
                // After a match, the break leaves the inner loop straight away. The for-each must
                // not go on after remaining.remove, or the next step would throw
                // ConcurrentModificationException.
                for (String videoId : selectedVideoIds) {
                    for (LocalVideoBean video : remaining) {
                        if (video.getVideoId().equals(videoId)) {
                            remaining.remove(video);
                            // A video with an empty local uri is still dropped from the list and
                            // the database; only the file step is skipped.
                            if (!TextUtils.isEmpty(video.getVideoLocalUri())) {
                                delFile(video.getVideoLocalUri());
                            }
                            break;
                        }
                    }
                }
                DatabaseHandler mDatabaseHandler = new DatabaseHandler(MineVideoActivity.this);
                // Database rows go for every selected id, including ids that matched no video in
                // the list.
                mDatabaseHandler.deleteVideos(selectedVideoIds);
                mHandler.obtainMessage(0, remaining).sendToTarget();
            }
        }.start();
    }

    /**
     * Deletes the file at the path only if it exists; the result of delete is not checked.
     */
    private void delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Creates the dialog on first use and then toggles it: shown if hidden, dismissed if showing.
     * Each call therefore flips the state.
     */
    protected void showOrDismissProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new SimplePorgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops getInstance from handing out a destroyed activity.
        instance = null;
    }

    /**
     * Caches a row's four child views so recycled rows skip findViewById. The select button's tag
     * also carries the row's video id.
     */
    class ViewHolder {
        ImageView videoIamge;

        ImageView selectBtn;

        TextView videoTitle;

        TextView videoSize;

    }

}
