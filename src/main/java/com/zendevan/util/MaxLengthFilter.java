/*
 * Limits editable text to a maximum length, truncating or rejecting input and showing the given
 * message as a toast whenever input is cut.
 */
package com.zendevan.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.melrevik.util.ToastUtil;

public class MaxLengthFilter implements InputFilter {
    private final int maxLength;
    private final CharSequence message;

    public MaxLengthFilter(int i, CharSequence msg) {
        maxLength = i;
        message = msg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed: with max 10, 8 characters in dest and 2
        // being replaced, newlen is 10 - 6 = 4.
        int newlen = maxLength - (dest.length() - (dend - dstart));
        if (newlen <= 0) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(message);
            }
            return "";
        }

        int keep = newlen;
        if (keep >= end - start) {
            return null; // keep original
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(message);
            }
            keep += start;
            // do not cut a surrogate pair in half
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                // If stepping back leaves nothing, the whole insertion is rejected.
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
