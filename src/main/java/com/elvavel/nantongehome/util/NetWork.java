/*
 * Format checks for a server address, either dotted IPv4 or a host name. Both return false on
 * null.
 */
package com.elvavel.nantongehome.util;

import java.util.regex.Pattern;

/**
 * 服务器地址格式校验。
 */
public class NetWork {

	private static final Pattern IP = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
	private static final Pattern LABEL = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?$");

	/** 点分十进制 IPv4 地址，每段 0-255 */
	public static boolean isIP(String str) {
		if (str == null || !IP.matcher(str).matches()) {
			return false;
		}
		for (String part : str.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/** 域名（主机名）：由点分隔的标签组成，每段 1-63 位字母、数字或“-”，不以“-”开头或结尾，最后一段不全是数字 */
	public static boolean isDomain(String str) {
		// 253 characters is the longest host name allowed.
		if (str == null || str.length() == 0 || str.length() > 253) {
			return false;
		}
		// The -1 limit keeps empty parts, so "a.com." yields a trailing "" that fails LABEL, and
		// ".." is rejected too.
		String[] labels = str.split("\\.", -1);
		for (String label : labels) {
			if (!LABEL.matcher(label).matches()) {
				return false;
			}
		}
		return !labels[labels.length - 1].matches("\\d+");
	}
}
