/*
 * Input checks for the password-recovery page. Mobile and ID checks delegate to DataVerification.
 * Password checks come as separate length, char-set, letter-and-digit and mixed-case rules that
 * callers combine.
 */
package com.elvavel.nantongehome.datautil;

import java.text.ParseException;

/**
 * 找回密码页面的输入校验；与 {@link DataVerification} 规则相同的部分直接调用它。
 */
public class InputValidator {

	/** 手机号码，同 {@link DataVerification#isMobileNO(String)} */
	public static boolean isMobileNumber(String mobile) {
		return DataVerification.isMobileNO(mobile);
	}

	/**
	 * 身份证号码，同 {@link DataVerification#IDCardValidate(String)}：合法时返回 ""，不合法时返回 null。
	 */
	public static String validateIdcard(String idCard) throws ParseException {
		return DataVerification.IDCardValidate(idCard);
	}

	/** 密码长度 6-20 位 */
	public static boolean validatePasswordFormat(String password) {
		// Counts UTF-16 units; null fails, and "abcdef" (6) passes.
		return password != null && password.length() >= 6 && password.length() <= 20;
	}

	/** 密码只由字母、数字或英文符号组成，不含空格和中文 */
	public static boolean validatePasswordCharacters(String password) {
		// The "*" lets an empty string pass, so pair this with validatePasswordFormat.
		return password != null && password.matches("[\\x21-\\x7e]*");
	}

	/** 密码同时含有字母和数字 */
	public static boolean validatePasswordStrength(String password) {
		DataVerification verification = new DataVerification();
		// Both helpers return false on null; "abc123" passes here but fails
		// validatePasswordPattern, which also needs an upper-case letter.
		return verification.hasNumber(password) && verification.hasEnglish(password);
	}

	/** 密码同时含有数字、大写字母和小写字母（与其它页面的密码强度规则相同） */
	public static boolean validatePasswordPattern(String password) {
		// Lookaheads require a digit, an upper-case and a lower-case letter; "." accepts any char
		// except line breaks, spaces included.
		return password != null
				&& password.matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$");
	}
}
