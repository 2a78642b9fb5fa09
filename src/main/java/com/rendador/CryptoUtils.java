/*
 * String helpers. digestHex writes a MessageDigest result as lowercase hex, two characters per
 * byte. xorEncode XORs a string's bytes against the characters of a key from digestHex and
 * Base64-encodes the result. Both return an empty string instead of throwing.
 */
package com.rendador;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

public class CryptoUtils {

    /**
     * Null or empty input gives "". Bytes come from the platform default charset, and the key
     * repeats by i % keysLength: with a key of length 4, byte 5 uses key char 1.
     */
    public static String xorEncode(String data) {
        if (TextUtils.isEmpty(data) ) {
            return "";
        }
        try {
            String hexKey = digestHex("");
            byte[] content = data.getBytes();
            int keysLength = hexKey.length();
            int length = content.length;
            byte[] results = new byte[content.length];

            for (int i = 0; i < length; ++i) {
                results[i] = (byte) (hexKey.charAt(i % keysLength) ^ content[i]);
            }
            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            return new String(Base64.encode(results, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null input gives "", and any failure in the digest step also leaves the result as "".
     */
    public static String digestHex(String input) {
        if (input == null) {
            return "";
        } else {
            String digest = "";

            try {
                MessageDigest md = MessageDigest.getInstance("");
                md.update(input.getBytes());
                byte[] resds = md.digest();
                StringBuilder sb = new StringBuilder("");

                for (int i = 0; i < resds.length; ++i) {
                    // Java bytes are signed, so adding 256 maps -1 to 255, giving "ff". Values
                    // below 16 get a leading zero, so 10 becomes "0a" and every byte takes exactly
                    // two characters.
                    int v = resds[i];
                    if (v < 0) {
                        v = 256 + v;
                    }

                    if (v < 16) {
                        sb.append("0");
                    }

                    sb.append(Integer.toHexString(v));
                }

                digest = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return digest;
        }
    }

}
