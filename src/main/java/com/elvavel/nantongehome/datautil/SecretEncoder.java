/*
 * Encrypts a string by delegating to Base64Coder.encryptThreeDESECB with the key the caller
 * passes.
 */
package com.elvavel.nantongehome.datautil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 提交给服务器的敏感字段加密，与 {@link Base64Coder} 相同的 3DES 与密钥。
 */
public class SecretEncoder {

	/**
	 * Copied from Base64Coder.KEY when the class loads; reassigning either field later does not
	 * change the other.
	 */
	public static String KEY = Base64Coder.KEY;

	public static String encrypt(String data, String key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		return Base64Coder.encryptThreeDESECB(data, key);
	}
}
