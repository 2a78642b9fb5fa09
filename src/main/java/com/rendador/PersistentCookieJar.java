/*
 * Keeps OkHttp cookies in a CookieStore, converting them to and from CookieRecord with
 * CookieConverter. Both CookieJar methods are synchronized on the jar, so only one save or load
 * runs at a time on a given instance.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private CookieStore cookieStore;
    private CookieConverter cookieMapper;

    public PersistentCookieJar(){
        this.cookieStore = new CookieStoreImpl();
        this.cookieMapper = new CookieConverter();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The url is not consulted; every cookie from the response is merged into the store.
        List<CookieRecord> records = cookieMapper.fromOkHttpCookies(cookies);
        cookieStore.mergeCookies(records);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<CookieRecord> iterator = cookieStore.iterator();
        while (iterator.hasNext()) {
            CookieRecord record = iterator.next();
            Cookie cookie = cookieMapper.toOkHttpCookie(record);
            // Expired cookies are removed from the store as they are scanned, so every request
            // also prunes it. Live cookies are returned only if they match the url.
            if (isExpired(cookie)) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
