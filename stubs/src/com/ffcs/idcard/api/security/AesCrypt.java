// Stand-in for the ffcs ID-check SDK's AesCrypt: encrypts the request body for the ID-check service.
// Scheme (the replacement server decrypts with the same appKey):
//   key        = first 16 bytes of SHA-256(appKey as UTF-8)            (AES-128)
//   iv         = 16 fresh bytes from SecureRandom
//   ciphertext = AES/CBC/PKCS5Padding(key, iv) of the plain text as UTF-8
//   result     = standard Base64 (no line breaks) of iv || ciphertext
// The appId is not part of the scheme; the service learns it from the request's appId parameter.
package com.ffcs.idcard.api.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String mAppKey;

	public AesCrypt(String appId, String appKey) {
		mAppKey = appKey;
	}

	public String encrypt(String text) throws AesException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(mAppKey.getBytes(UTF_8));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new AesException("AES encryption failed", e);
		}
	}
}
