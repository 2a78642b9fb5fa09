package com.rendador;

/**
 * Digests used by the passport requests: the request signature and the file names derived from
 * package names. Both are the lower-case hex MD5 of the text.
 */
public class SignUtils {

    /**
     * Signature of a text, such as the joined request parameters or a login ticket.
     *
     * @return the hex MD5, or null for an empty text
     */
    public static String sign(String text) {
        return Md5Util.md5(text);
    }

    /**
     * Stable name derived from a text, such as a package name.
     *
     * @return the hex MD5, or null for an empty text
     */
    public static String hash(String text) {
        return Md5Util.md5(text);
    }
}
