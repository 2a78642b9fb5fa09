/*
 * Read-only view of a cookie's name, value, scope, expiry and security flags.
 */
package com.rendador;

public interface CookieRecord {
    String name();

    String value();

    boolean includeSubdomains();

    long expiresAt();

    String domain();

    String path();

    boolean isHttpOnly();

    boolean isSecure();
}
