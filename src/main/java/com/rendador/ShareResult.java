package com.rendador;

/**
 * Outcome of a share, posted on the event bus for the page that started it.
 */
public class ShareResult {
    /** 0 when the share went through, 1 when it was cancelled, 2 when it failed. */
    public final int code;
    public final String message;

    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
