/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Both directions build the key from the raw bytes of the key string, so the same
 * string must be passed to each.
 */
package com.ixsatro.orangecow.tools;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final String AESTYPE = "AES/ECB/PKCS5Padding";

	public static String encrypt(String keyStr, String plainText) {
		byte[] encrypt = null;
		try {
			Key key = generateKey(keyStr);
			Cipher cipher = Cipher.getInstance(AESTYPE);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encrypt = cipher.doFinal(plainText.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(Base64.encode(encrypt, Base64.DEFAULT));
	}

	/**
	 * Returns null when decoding, key setup or decryption throws; otherwise returns the plaintext
	 * trimmed of leading and trailing whitespace.
	 */
	public static String decrypt(String keyStr, String encryptData) {
		byte[] decrypt = null;
		try {
			Key key = generateKey(keyStr);
			Cipher cipher = Cipher.getInstance(AESTYPE);
			cipher.init(Cipher.DECRYPT_MODE, key);
			decrypt = cipher.doFinal(Base64.decode(encryptData, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new String(decrypt).trim();
	}

	private static Key generateKey(String password) throws Exception {
		try {
			// The key string's bytes must be 16, 24 or 32 long, or cipher init throws.
			Key key = new SecretKeySpec(password.getBytes(), "AES");
			return key;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
