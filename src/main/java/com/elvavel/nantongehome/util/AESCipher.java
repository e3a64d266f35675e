/*
 * Turns a string into AES-CBC ciphertext and returns it as single-line Base64. Each call builds
 * its own Cipher, so concurrent callers share no cipher state.
 */
package com.elvavel.nantongehome.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 身份认证请求字段的加密：AES/CBC/PKCS5Padding，固定密钥和 IV（服务器使用相同的值），
 * 明文按 UTF-8，密文为 Base64（NO_WRAP）文本。
 */
public class AESCipher {

	private static final String KEY = "nteh-aes-key-16b";
	private static final String IV = "nteh-aes-iv-16by";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String aesEncryptString(String content) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// Cipher objects are not thread-safe, hence a new one per call.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Both strings encode to 16 bytes: the key length selects AES-128, and an IV of any other
		// length would make init throw InvalidAlgorithmParameterException.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		// PKCS5 pads to the next multiple of 16: 5 input bytes give 16 out, exactly 16 give 32. A
		// null content throws NullPointerException.
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		// 16 cipher bytes become 24 Base64 characters, with no line breaks.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
