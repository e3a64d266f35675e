/*
 * Holds the display and download bookkeeping for one video. That covers its id, name, description
 * and date string, image, remote and local URIs, the bytes downloaded so far against the total
 * size, and an int download state. Every setter stores its value as given, and nothing ties the
 * fields together.
 */
package com.elvavel.nantongehome.httputil;

public class LocalVideoBean {

	private String videoId;

	private String videoName;

	/**
	 * Kept separately from videoSize. Nothing here checks that currentSize stays between 0 and
	 * videoSize, so a progress ratio must guard against videoSize being 0.
	 */
	private long currentSize;

	private long videoSize;

	private String videoImageUri;

	private String videoUri;

	private String videoLocalUri;

	private String videoDesc;

	/**
	 * A plain int with no named states defined in this class. Its meaning depends entirely on the
	 * code that sets it.
	 */
	private int downLoadState;
	

	/**
	 * Kept as a String, so no date format is parsed or enforced here.
	 */
	private String videoDate;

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

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoImageUri() {
		return videoImageUri;
	}

	public void setVideoImageUri(String videoImageUri) {
		this.videoImageUri = videoImageUri;
	}

	public String getVideoUri() {
		return videoUri;
	}

	public void setVideoUri(String videoUri) {
		this.videoUri = videoUri;
	}

	public String getVideoLocalUri() {
		return videoLocalUri;
	}

	public void setVideoLocalUri(String videoLocalUri) {
		this.videoLocalUri = videoLocalUri;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}

	public String getVideoDate() {
		return videoDate;
	}

	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}
}
