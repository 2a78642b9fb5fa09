/*
 * Iterable cookie collection that accepts new cookies in batches through mergeCookies.
 */
package com.rendador;

import java.util.Collection;

public interface CookieStore extends Iterable<CookieRecord> {
    public void mergeCookies(Collection<CookieRecord> cookies);
}
