/*
 * Encrypt outputs Base64 of a random 16-byte IV followed by the AES-CBC ciphertext, and Decrypt
 * splits that layout apart again. Both use the same internal key, so no state beyond the text
 * itself is needed.
 */
package com.elvavel.nantongehome.datautil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的加解密（SharedPreferences PasswordFile）。
 * AES/CBC/PKCS5Padding，应用内部密钥，每次随机 16 字节 IV 放在密文前，整体 Base64（NO_WRAP）。
 */
public class CryptoUtil {

	private static final byte[] LOCAL_KEY = "nteh-local-pwd16".getBytes(StandardCharsets.UTF_8);
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String Encrypt(String data) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on each call means the same password encrypts to different text every time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LOCAL_KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String Decrypt(String data) throws GeneralSecurityException {
		byte[] all = Base64.decode(data, Base64.NO_WRAP);
		// Valid text holds the IV plus at least one 16-byte block. A 5-byte password, for example,
		// yields 16 + 16 = 32 bytes, which is 44 Base64 characters.
		if (all.length <= IV_LENGTH) {
			throw new GeneralSecurityException("密文长度不正确");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOCAL_KEY, "AES"),
				new IvParameterSpec(all, 0, IV_LENGTH));
		// Only the bytes after the IV are decrypted, using the IV read from the front.
		byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}
}
