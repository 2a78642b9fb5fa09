package com.melrevik.os.interceptor;

/**
 * Handed to the hot-patch loader at start-up; the loader routes the intents of patched components
 * through the interceptor it holds.
 */
public class BDIntentInterceptor {
}
