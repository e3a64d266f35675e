/*
 * Validates user input: ID card numbers go through a chain of checks that stops at the first
 * failure, and the other checks match precompiled patterns for mobile numbers, email, Chinese
 * names and passwords. IDCardValidate takes the error text from checkIdCard, logs it and returns
 * null, so callers only see "" or null. Every other check returns false for null input instead of
 * throwing.
 */
package com.elvavel.nantongehome.datautil;

import com.elvavel.nantongehome.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 输入数据的合法性校验：身份证号码、手机号码、邮箱、姓名、密码。
 */
public class DataVerification {

	private static final String TAG = "DataVerification";

	/** 省级行政区划代码（身份证号码前两位） */
	private static final Set<String> PROVINCE_CODES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91"));

	/** ISO 7064 MOD 11-2 的加权因子与校验码 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
	/**
	 * Each of the 6 to 20 chars must be printable ASCII from '!' to '~', so spaces and non-ASCII
	 * chars fail.
	 */
	private static final Pattern COMMON_PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");

	/**
	 * 身份证号码校验（15 位或 18 位）。
	 *
	 * @return 合法时返回 ""，不合法时返回 null（原因写入日志）
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		// checkIdCard never returns null, so length() is safe here, and "" is its only passing
		// value.
		String error = checkIdCard(idCard);
		if (error.length() == 0) {
			return "";
		}
		BaseApplication.LOGI(TAG, "IDCardValidate : " + error);
		return null;
	}

	/**
	 * @return 合法时返回 ""，否则返回错误信息
	 */
	private static String checkIdCard(String idCard) {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// An 18-digit number may end in 'X', so only its first 17 chars must be digits; a 15-digit
		// number must be all digits.
		String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// A 15-digit number holds a two-digit year, so "19" is put in front: "850101" becomes
		// "19850101".
		String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		Date birthDate;
		try {
			birthDate = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		// Years before 1900 and future dates fail; for 15-digit input the "19" prefix already
		// keeps the year at 1900 or later.
		if (Integer.parseInt(birthday.substring(0, 4)) < 1900 || birthDate.after(new Date())) {
			return "身份证生日不在有效范围。";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			// Chars 0 to 16 are already known to be digits, so charAt(i) - '0' gives each digit's
			// value.
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum mod 11 picks the expected last char; for example, a sum of 189
			// gives 189 % 11 = 2 and so 'X'.
			char check = CHECK_CODES[sum % 11];
			// Upper-casing lets a lower-case 'x' pass as the check char.
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 是否含有英文字母 */
	public boolean hasEnglish(String str) {
		return str != null && str.matches(".*[A-Za-z].*");
	}

	/** 是否含有数字 */
	public boolean hasNumber(String str) {
		return str != null && str.matches(".*[0-9].*");
	}

	/** 是否为中文姓名（汉字，少数民族姓名可含间隔号“·”） */
	public static boolean isChinese(String str) {
		return str != null && CHINESE_NAME.matcher(str).matches();
	}

	/** 普通用户密码：6-20 位，由字母、数字或英文符号组成，不含空格 */
	public static boolean isLegalCommonUserPassword(String password) {
		return password != null && COMMON_PASSWORD.matcher(password).matches();
	}

	/** 手机号码：11 位，以 13-19 开头 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
