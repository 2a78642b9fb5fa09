/*
 * Converts cookies both ways between the app's CookieRecord and OkHttp's Cookie, carrying name,
 * value, domain, path, expiry and the secure and httpOnly flags. The subdomain flag maps as
 * includeSubdomains = !hostOnly in both directions, so a round trip keeps it.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CookieConverter {
    public Cookie toOkHttpCookie(CookieRecord cookie) {
        Cookie.Builder builder = new Cookie.Builder();
        if (cookie != null) {
            builder.name(cookie.name())
                    .value(cookie.value())
                    .domain(cookie.domain())
                    .path(cookie.path())
                    .expiresAt(cookie.expiresAt());
            // A host-only cookie, one set without a Domain attribute, keeps to its host.
            if (!cookie.includeSubdomains()) {
                builder.hostOnlyDomain(cookie.domain());
            }
            if (cookie.isHttpOnly()) {
                builder.httpOnly();
            }
            if (cookie.isSecure()) {
                builder.secure();
            }
        }
        return builder.build();
    }

    /**
     * For a non-null cookie setExpiresAt is called, so every record built here is marked
     * persistent, and a non-positive expiry becomes Long.MIN_VALUE. The domain is turned into
     * lower-case ASCII, and a null cookie leaves the name unset, so build throws
     * IllegalArgumentException.
     */
    public CookieRecord fromOkHttpCookie(Cookie cookie) {
        SimpleCookieRecord.SimpleCookieRecordBuilder builder = new SimpleCookieRecord.SimpleCookieRecordBuilder();
        if (cookie != null) {
            builder.setName(cookie.name())
                    .setValue(cookie.value())
                    .setDomainWithSubdomains(cookie.domain(), !cookie.hostOnly())
                    .setPath(cookie.path())
                    .setExpiresAt(cookie.expiresAt());
            if (cookie.httpOnly()) {
                builder.setHttpOnly();
            }
            if (cookie.secure()) {
                builder.setSecure();
            }
        }
        return builder.build();
    }

    /**
     * A null list gives an empty list; cookies are converted in order, so one that fails
     * conversion throws and no list is returned.
     */
    public List<CookieRecord> fromOkHttpCookies(List<Cookie> cookies) {
        List<CookieRecord> cookieRecords = new ArrayList<>();
        if(cookies!=null ){
            for(Cookie k:cookies){
                CookieRecord o = fromOkHttpCookie(k);
                cookieRecords.add(o);
            }
        }
        return cookieRecords;
    }
}
