package com.elvavel.nantongehome.util;

import java.util.regex.Pattern;

/**
 * 正则表达式匹配。
 */
public class RegexUtil {

	/** input 是否整体匹配 regex；input 为 null 时返回 false */
	public static boolean isMatch(String regex, String input) {
		return input != null && Pattern.matches(regex, input);
	}
}
