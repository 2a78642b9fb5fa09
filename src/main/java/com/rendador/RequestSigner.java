package com.rendador;

import android.text.TextUtils;

import com.melrevik.ui.infostream.model.AccessTokenModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Signing parameters of the news feed requests: a timestamp (seconds), a random nonce, the saved
 * access token when asked for, and a signature: the SHA-1 hex of those values sorted and joined.
 */
public final class RequestSigner {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestSigner() {
    }

    /**
     * @param withToken whether to include (and sign) the saved access token
     */
    public static Map<String, String> buildParams(boolean withToken) {
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        String token = null;
        if (withToken) {
            AccessTokenModel model = new AccessTokenModel();
            model.fillData();
            token = model.access_token;
            if (!TextUtils.isEmpty(token)) {
                params.put("access_token", token);
            }
        }
        String[] values = TextUtils.isEmpty(token)
                ? new String[]{timestamp, nonce} : new String[]{timestamp, nonce, token};
        Arrays.sort(values);
        params.put("signature", sha1(TextUtils.join("", values)));
        return params;
    }

    private static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
