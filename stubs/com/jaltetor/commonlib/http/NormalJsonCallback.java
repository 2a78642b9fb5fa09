package com.jaltetor.commonlib.http;

import com.jaltetor.upgradecore.bean.CommonResponse;

/**
 * Stand-in for the upgrade library's JSON reply callback. {@link HttpManager} parses a reply into
 * the update server's {@link CommonResponse} (or the type {@link #responseType()} names) and calls
 * {@link #onBaseSuccess(Object)}, or {@link #onError(int, String)} with the HTTP status (or -1 when
 * there was no reply or it was not JSON), on the main thread.
 */
public abstract class NormalJsonCallback {

    /** Error code when no reply arrived or it could not be read. */
    public static final int ERROR_NO_RESPONSE = -1;

    /** The parsed reply; may be null for an empty body. */
    public abstract void onBaseSuccess(Object response);

    public abstract void onError(int code, String errorMsg);

    /** Type the reply is parsed into. */
    protected Class<?> responseType() {
        return CommonResponse.class;
    }
}
