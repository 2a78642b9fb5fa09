package com.rendador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cookie jar that keeps a login session across requests: what one reply sets goes back only
 * to matching hosts, a newer value replaces the stored one, and an expired cookie is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {

    private static final HttpUrl PASSPORT = HttpUrl.get("http://passport.example/login");

    private static Cookie cookie(String name, String value, long expiresAt) {
        return new Cookie.Builder().name(name).value(value).domain("passport.example")
                .path("/").expiresAt(expiresAt).build();
    }

    @Test
    public void savedCookieGoesBackToItsHostOnlyAndNewerValueWins() {
        PersistentCookieJar jar = new PersistentCookieJar();
        long later = System.currentTimeMillis() + 3_600_000L;
        jar.saveFromResponse(PASSPORT, Collections.singletonList(cookie("sid", "old", later)));
        jar.saveFromResponse(PASSPORT, Collections.singletonList(cookie("sid", "new", later)));

        List<Cookie> sent = jar.loadForRequest(HttpUrl.get("http://passport.example/user/info"));
        assertEquals(1, sent.size());
        assertEquals("new", sent.get(0).value());
        assertTrue(jar.loadForRequest(HttpUrl.get("http://market.example/")).isEmpty());

        // one set without a Domain attribute goes back to its own host and not to a subdomain
        jar.saveFromResponse(PASSPORT, Collections.singletonList(Cookie.parse(PASSPORT, "lang=zh; Path=/")));
        assertEquals(2, jar.loadForRequest(PASSPORT).size());
        sent = jar.loadForRequest(HttpUrl.get("http://m.passport.example/"));
        assertEquals(1, sent.size());
        assertEquals("sid", sent.get(0).name());
    }

    @Test
    public void expiredCookieIsNotSentAndIsPruned() {
        PersistentCookieJar jar = new PersistentCookieJar();
        long later = System.currentTimeMillis() + 3_600_000L;
        jar.saveFromResponse(PASSPORT, Arrays.asList(cookie("sid", "live", later),
                cookie("tmp", "gone", System.currentTimeMillis() - 1_000L)));

        List<Cookie> sent = jar.loadForRequest(PASSPORT);
        assertEquals(1, sent.size());
        assertEquals("sid", sent.get(0).name());
    }
}
