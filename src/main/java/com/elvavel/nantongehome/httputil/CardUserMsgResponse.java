/*
 * Reply for the online ID query. The top level holds success and message, and the card record sits
 * in the nested DataBean. Gson fills fields by key name, so field names must match the server's
 * keys.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * 网证信息查询返回实体类(由 Gson 解析, 键名即字段名): 未申请时 success 为 false 或 data 为 null
 */
public class CardUserMsgResponse implements Serializable {

	private static final long serialVersionUID = 3153318427560791046L;

	private boolean success;
	private String message;
	/**
	 * Null when no card has been applied for, so check isSuccess and null before reading it.
	 */
	private DataBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CardUserMsgResponse [success=" + success + ", message=" + message + ", data=" + data + "]";
	}

	/**
	 * 网证信息
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = -4376151129914735522L;

		/**
		 * Server id of the card record.
		 */
		private String fid;
		private String name;
		private String sfzh;// 身份证号
		private String starttime;// 有效期起 yyyyMMdd
		private String endtime;// 有效期止 yyyyMMdd
		/**
		 * A String flag, so compare it with "0" using equals.
		 */
		private String sfsqgwz;// 是否申请高级网证, "0" 未申请
		private String wzdj;// 网证等级

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSfzh() {
			return sfzh;
		}

		public void setSfzh(String sfzh) {
			this.sfzh = sfzh;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getSfsqgwz() {
			return sfsqgwz;
		}

		public void setSfsqgwz(String sfsqgwz) {
			this.sfsqgwz = sfsqgwz;
		}

		public String getWzdj() {
			return wzdj;
		}

		public void setWzdj(String wzdj) {
			this.wzdj = wzdj;
		}

		@Override
		public String toString() {
			// Leaves out name, sfzh and the dates, so logs show only fid, the flag and the level.
			return "DataBean [fid=" + fid + ", sfsqgwz=" + sfsqgwz + ", wzdj=" + wzdj + "]";
		}
	}
}
