package com.elvavel.nantongehome.datautil;

import java.security.GeneralSecurityException;

/**
 * 记住密码时加密本地保存的密码。写入的是 PasswordFile 的 password，
 * 登录页用 {@link CryptoUtil#Decrypt(String)} 读取，所以用同一加密。
 */
public class PasswordEncoder {

	public static String encrypt(String password) throws GeneralSecurityException {
		return CryptoUtil.Encrypt(password);
	}
}
