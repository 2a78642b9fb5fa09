package com.rendador;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text conversions for labels that show server text.
 */
public class HtmlFormatter {

    /**
     * Renders the HTML markup in text; null becomes "".
     */
    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }

    /**
     * Turns full-width characters into their half-width forms, so mixed text wraps evenly. The
     * ideographic space becomes a plain space.
     */
    public static String toHalfWidth(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
