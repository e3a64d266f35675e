/*
 * Triple-DES encryption and decryption of UTF-8 text under a key given by the caller. Both
 * directions build the key through keyOf, so any two keys whose first 24 UTF-8 bytes match act as
 * the same key.
 */
package com.elvavel.nantongehome.datautil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密文为 Base64（NO_WRAP）文本。
 * 密钥为字符串的 UTF-8 字节，不足 24 字节补 0，超出部分截去。
 */
public class Base64Coder {

	/** 应用发布的公共密钥（服务器使用同一值） */
	public static String KEY = "nantongehome-3des-key-24";

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static String encryptThreeDESECB(String data, String key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		// PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes: 5 bytes of text
		// give 8 (12 Base64 characters), and 8 bytes give 16 (24 characters).
		byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decryptThreeDESECB(String data, String key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		// Bad Base64 makes decode throw IllegalArgumentException, which is unchecked and is not
		// among the declared exceptions.
		byte[] result = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(result, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec keyOf(String key) {
		// A 10-byte key becomes those 10 bytes followed by 14 zero bytes; a 30-byte key loses its
		// last 6 bytes.
		byte[] keyBytes = new byte[24];
		byte[] src = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}
}
