/*
 * Static string helpers for width conversion, treating null or "null" as empty or zero, shortening
 * text, and extracting a URI path.
 */
package com.rendador;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {

	public static String toHalfWidth(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			// Character 12288 becomes a plain space (32), and characters strictly between U+FF00
			// and U+FF5F shift down by 65248, so U+FF21 becomes 65 ('A').
			if (charArray[i] == 12288) {
				charArray[i] = (char) 32;
			} else if (charArray[i] > '\uFF00' && charArray[i] < '\uFF5F') {
				charArray[i] = (char) (charArray[i] - 65248);
			}
		}
		return new String(charArray);
	}

	public static String nullToEmpty(String s) {
		// The literal text "null", in any case, is treated like a null reference.
		if (s == null || "null".equals(s.toLowerCase())) {
			return "";
		}
		return s;
	}

	public static String nullToZero(String s) {
		if (s == null || "null".equals(s.toLowerCase())) {
			return "0";
		}
		return s;
	}

	public static String truncate(String s) {
		if (!TextUtils.isEmpty(s)) {
			// Keeps the first four characters and appends "...", so "abcdef" becomes "abcd...".
			if (s.length() > 4) {
				return s.substring(0, 4) + "...";
			} else {
				return s;
			}
		} else {
			return "";
		}
	}

	/**
	 * Null or empty input is returned unchanged, and so is the input if parsing throws.
	 */
	public static String getUriPath(String s) {
		if (!TextUtils.isEmpty(s)) {
			try {
				Uri uri = Uri.parse(s);
				return uri.getPath();
			} catch (Exception e) {
				e.printStackTrace();
				return s;
			}
		} else {
			return s;
		}
	}
}
