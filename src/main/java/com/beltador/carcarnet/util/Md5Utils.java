/*
 * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32 lowercase
 * hex characters, or null if MD5 is unavailable.
 */
package com.beltador.carcarnet.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String md5(String plainText) {
		String sign = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(plainText.getBytes());
			sign = HexUtils.toHex(digest.digest()).toLowerCase();
		}
		catch (NoSuchAlgorithmException e) {
		}
		return sign;
	} 
}
