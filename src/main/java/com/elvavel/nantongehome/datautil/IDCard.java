package com.elvavel.nantongehome.datautil;

import java.text.ParseException;

/**
 * 身份证号码校验，规则同 {@link DataVerification#IDCardValidate(String)}。
 */
public class IDCard {

	/**
	 * @return 合法时返回 ""，不合法时返回 null
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		return DataVerification.IDCardValidate(idCard);
	}
}
