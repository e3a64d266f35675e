/*
 * Replacement server: the ciphers the app uses on request fields, done with javax.crypto.
 * - 3DES: DESede/ECB/PKCS5Padding, key = UTF-8 bytes of the key text zero-padded or cut to 24,
 *   Base64 text (as datautil.Base64Coder; KEY3DES is its Base64Coder.KEY).
 *   The AES key and IV and the 3DES fallback key repeat the app's values, so that the server
 *   also runs on its own (the standalone class path has no app classes).
 * - AES of the e-ID fields: AES/CBC/PKCS5Padding with a fixed key and IV, Base64 text
 *   (as util.AESCipher).
 * - The identity-check service: AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256(appKey),
 *   Base64 of iv || ciphertext (as com.ffcs.idcard.api.security.AesCrypt), and the request
 *   signature SHA-1 hex of the sorted, joined values (as com.ffcs.idcard.api.security.SHA1).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

	/** The app's datautil.Base64Coder.KEY when the app is on the class path, else the same value. */
	static final String KEY3DES = appKey();
	private static final String AES_KEY = "nteh-aes-key-16b";
	private static final String AES_IV = "nteh-aes-iv-16by";
	private static final SecureRandom RANDOM = new SecureRandom();

	private Crypto() {
	}

	private static String appKey() {
		try {
			return (String) Class.forName("com.elvavel.nantongehome.datautil.Base64Coder").getField("KEY").get(null);
		} catch (Throwable e) {
			return "nantongehome-3des-key-24";
		}
	}

	/** 3DES decryption; null when the text is no valid cipher text for that key. */
	static String decrypt3Des(String data, String key) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, desKey(key));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String encrypt3Des(String data, String key) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, desKey(key));
			return Base64.getEncoder().encodeToString(c.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec desKey(String key) {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede");
	}

	/** Decrypts an e-ID field; null when it is no valid cipher text. */
	static String decryptAes(String data) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String encryptForCheck(String text, String appKey) {
		try {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, checkKey(appKey), new IvParameterSpec(iv));
			byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + enc.length);
			System.arraycopy(enc, 0, out, 16, enc.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decrypts the identity-check payload; null when it is no valid cipher text. */
	static String decryptForCheck(String data, String appKey) {
		try {
			byte[] all = Base64.getMimeDecoder().decode(data);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, checkKey(appKey), new IvParameterSpec(all, 0, 16));
			return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec checkKey(String appKey) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(d, 16), "AES");
	}

	static String sha1Signature(String... values) {
		String[] v = values.clone();
		Arrays.sort(v);
		StringBuilder joined = new StringBuilder();
		for (String s : v) {
			joined.append(s);
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
