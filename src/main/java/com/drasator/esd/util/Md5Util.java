/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 lower-case hex characters, two per
 * byte, high nibble first.
 */
package com.drasator.esd.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of passwords as the server stores and compares them: lower-case hex of the UTF-8 bytes.
 */
public final class Md5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Md5Util() {
	}

	/** The 32-character lower-case hex MD5 of the text's UTF-8 bytes (null counts as ""). */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask is needed because bytes are signed: 0xA5 is -91, -91 >> 4 is -6, and -6
				// & 0x0f is 10, which gives 'a'.
				hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				// The low nibble of 0xA5 is 5, so the byte becomes "a5".
				hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is on every platform, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}
}
