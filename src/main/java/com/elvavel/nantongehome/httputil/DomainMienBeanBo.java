/*
 * Carousel item: a title plus a nested Attachment.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 首页轮播图片项: title 为标题, attachmentbean.filepath 为图片在文件服务器上的路径
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainMienBeanBo implements Serializable {

	private static final long serialVersionUID = -8817001542183311947L;

	private String title;
	/**
	 * The image path is two levels deep, so check attachmentbean for null before calling
	 * getFilepath.
	 */
	private Attachment attachmentbean;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Attachment getAttachmentbean() {
		return attachmentbean;
	}

	public void setAttachmentbean(Attachment attachmentbean) {
		this.attachmentbean = attachmentbean;
	}

	@Override
	public String toString() {
		return "DomainMienBeanBo [title=" + title + ", attachmentbean=" + attachmentbean + "]";
	}

	/**
	 * 图片附件
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Attachment implements Serializable {

		private static final long serialVersionUID = 6002718350386251195L;

		/**
		 * Path on the file server, not a full address; the nested class also ignores unknown keys.
		 */
		private String filepath;

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}

		@Override
		public String toString() {
			return "Attachment [filepath=" + filepath + "]";
		}
	}
}
