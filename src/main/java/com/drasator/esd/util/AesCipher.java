/*
 * Encrypts and decrypts text for the server protocol. Every call builds a fresh Cipher from the
 * same key and IV, so calls share no state. encrypt and decrypt are inverses for any string, and
 * null encrypts like the empty string.
 */
package com.drasator.esd.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The cipher of the server protocol: every request field "SendMsg" and every reply body.
 * AES/CBC/PKCS5Padding with the fixed key and IV below, UTF-8 text, and Base64 without line
 * breaks, so the cipher text is safe in a form field. The replacement server uses this very
 * class, so it needs no Context.
 */
public final class AesCipher {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/** The 16-byte (AES-128) key shared with the server. */
	private static final byte[] KEY = "EsvIwlqfDibChp10".getBytes(UTF_8);
	/** The 16-byte initialisation vector shared with the server. */
	private static final byte[] IV = "EsdPhoneAppIv016".getBytes(UTF_8);

	private AesCipher() {
	}

	/** Encrypts text (null counts as "") to Base64 cipher text without line breaks. */
	public static String encrypt(String plain) {
		try {
			// PKCS5 padding fills whole 16-byte blocks: 5 UTF-8 bytes pad to 16 (24 Base64
			// characters), while exactly 16 bytes pad to 32 (44 characters).
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(
					(plain == null ? "" : plain).getBytes(UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// AES/CBC/PKCS5Padding is on every platform, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Decrypts what encrypt produced. Never returns null: null, blank, non-Base64 or wrongly
	 * encrypted input gives "", which callers' JSON parsing then rejects.
	 */
	public static String decrypt(String cipherText) {
		if (cipherText == null || cipherText.trim().length() == 0) {
			return "";
		}
		try {
			// Trimming first lets surrounding whitespace from a reply body through; DEFAULT
			// decoding accepts the NO_WRAP output of encrypt.
			byte[] data = Base64.decode(cipherText.trim(), Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF_8);
		} catch (GeneralSecurityException e) {
			return "";
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		// A new Cipher per call, because a Cipher object keeps state between init and doFinal and
		// is not thread-safe.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
