/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.rendador;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String info) {
		// Null or empty input returns null, as does a missing MD5 algorithm.
		if (TextUtils.isEmpty(info)) return null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			md5.update(info.getBytes());
			byte[] encryption = md5.digest();

			StringBuffer strBuf = new StringBuffer("");
			for (int i = 0; i < encryption.length; i++) {
				// Each signed byte is mapped to 0–255 and padded to two digits, so -1 gives "ff"
				// and 10 gives "0a", yielding 32 characters.
				int n = encryption[i];
				if (n < 0) {
					n += 256;
				}
				if (n < 16) {
					strBuf.append("0");
				}
				strBuf.append(Integer.toHexString(n));
			}
			return strBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}
}
