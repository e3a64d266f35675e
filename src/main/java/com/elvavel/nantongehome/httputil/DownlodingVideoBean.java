/*
 * Mutable progress record for one video being downloaded: position, id, name, int state, int
 * progress and ready-made progressText.
 */
package com.elvavel.nantongehome.httputil;

/**
 * 下载中视频的进度信息
 */
public class DownlodingVideoBean {

	/**
	 * Unlike the other beans here this class is not Serializable.
	 */
	private int position;
	private String videoId;
	private String videoName;
	private int state;
	private int progress;
	private String progressText;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	@Override
	public String toString() {
		// Prints every field for logging.
		return "DownlodingVideoBean [position=" + position + ", videoId=" + videoId + ", videoName=" + videoName + ", state=" + state + ", progress=" + progress + ", progressText=" + progressText + "]";
	}
}
