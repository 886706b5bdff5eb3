package com.app.prefs.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.SneakyThrows;

/**
 * Hash utilities.
 *
 */
public final class HashUtil
{

	/**
	 * Returns the SHA-1 digest of the UTF-8 bytes of a string.
	 */
	@SneakyThrows({NoSuchAlgorithmException.class, UnsupportedEncodingException.class})
	public static byte[] encodeToSHA1(final String text)
	{
		return MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
	}

}
