package com.rendador;

/**
 * Text codec of the web page bridge. No decoding scheme is provided here: text is handed back
 * as it is.
 */
public class StringCodec {

    /**
     * @return the text unchanged, or "" for null
     */
    public static String decode(String text) {
        return text == null ? "" : text;
    }
}
