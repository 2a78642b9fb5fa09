package com.rendador;

import java.net.IDN;
import java.util.Locale;

/**
 * A cookie is a small piece of data that a webserver can ask a browser to save and resend on its future requests.
 * Cookies are often used to save session or authentication details.
 * <p>
 * Immutable {@link CookieRecord} created by {@link SimpleCookieRecordBuilder}.
 * */
public class SimpleCookieRecord implements CookieRecord {
    /** Constant for the max cookie expiration date ("9999-12-31T23:59:59.999Z"). */
    static final long MAX_DATE = 253402300799999L;

    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final boolean httpOnly;
    private final boolean persistent;
    private final boolean includeSubdomains;

    /**
     * Rejects a builder whose name, value or domain was never set. Path and expiry fall back to
     * "/" and MAX_DATE.
     */
    public SimpleCookieRecord(SimpleCookieRecordBuilder builder) {
        if (builder.name == null) throw new IllegalArgumentException("builder.name == null");
        if (builder.value == null) throw new IllegalArgumentException("builder.value == null");
        if (builder.domain == null) throw new IllegalArgumentException("builder.domain == null");
        this.name = builder.name;
        this.value = builder.value;
        this.expiresAt = builder.expiresAt;
        this.domain = builder.domain;
        this.path = builder.path;
        this.secure = builder.secure;
        this.httpOnly = builder.httpOnly;
        // persistent is kept here but is not exposed through CookieRecord.
        this.persistent = builder.persistent;
        this.includeSubdomains = builder.includeSubdomains;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public long expiresAt() {
        return expiresAt;
    }

    @Override
    public boolean includeSubdomains() {
        return includeSubdomains;
    }

    @Override
    public String domain() {
        return domain;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public boolean isHttpOnly() {
        return httpOnly;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    /**
     * Builder for {@link SimpleCookieRecord}. Name, value and domain must be set before building.
     * */
    public static final class SimpleCookieRecordBuilder {
        String name;
        String value;
        /**
         * Until setExpiresAt is called, the cookie expires at MAX_DATE and persistent stays false.
         */
        long expiresAt = MAX_DATE;
        String domain;

        String path = "/";
        boolean secure;
        boolean httpOnly;
        boolean persistent;
        boolean includeSubdomains;

        public SimpleCookieRecordBuilder setName(String name) {
            if (name == null) throw new NullPointerException("name == null");
            // Surrounding whitespace is refused; for example, " sid" throws. An empty name passes
            // this check.
            if (!name.trim().equals(name)) throw new IllegalArgumentException("name is not trimmed");
            this.name = name;
            return this;
        }

        public SimpleCookieRecordBuilder setValue(String value) {
            if (value == null) throw new NullPointerException("value == null");
            if (!value.trim().equals(value)) {
                throw new IllegalArgumentException("value is not trimmed");
            }
            this.value = value;
            return this;
        }

        /**
         * Set the expiration time of this cookie and mark it as persistent.
         */
        public SimpleCookieRecordBuilder setExpiresAt(long expiresAt) {
            // Non-positive values become Long.MIN_VALUE; values past MAX_DATE are capped to it.
            if (expiresAt <= 0) expiresAt = Long.MIN_VALUE;
            // For example, 0 becomes Long.MIN_VALUE, a time already past, and Long.MAX_VALUE
            // becomes MAX_DATE. In both cases the cookie is marked persistent.
            if (expiresAt > MAX_DATE) expiresAt = MAX_DATE;
            this.expiresAt = expiresAt;
            this.persistent = true;
            return this;
        }


        /**
         * Set the domain pattern for this cookie. The cookie will match {@code domain} only.
         */
        public SimpleCookieRecordBuilder setDomain(String domain) {
            return setDomainWithSubdomains(domain, false);
        }

        public SimpleCookieRecordBuilder setDomainWithSubdomains(
                String domain, boolean includeSubdomains) {
            if (domain == null) throw new IllegalArgumentException("domain == null");
            // Unicode labels go through IDN to their ASCII form before validation, so the stored
            // domain is always lower-case ASCII.
            String canonicalDomain = canonicalDomain(domain);
            if (canonicalDomain == null) {
                throw new IllegalArgumentException("unexpected domain: " + domain);
            }
            this.domain = canonicalDomain;
            this.includeSubdomains = includeSubdomains;
            return this;
        }

        public SimpleCookieRecordBuilder setPath(String path) {
            // A null path fails here with NullPointerException. For example, "api" throws while
            // "/api" is accepted.
            if (!path.startsWith("/")) throw new IllegalArgumentException("path must start with '/'");
            this.path = path;
            return this;
        }

        public SimpleCookieRecordBuilder setSecure() {
            this.secure = true;
            return this;
        }

        public SimpleCookieRecordBuilder setHttpOnly() {
            this.httpOnly = true;
            return this;
        }

        /** Builds a cookie, using this builder's state. */
        public CookieRecord build() {
            return new SimpleCookieRecord(this);
        }

        /** Returns the lower-case ASCII form of the domain, or null if it is empty or invalid. */
        public String canonicalDomain(String domain) {
            try {
                String toASCII = IDN.toASCII(domain);
                // Locale.US keeps lower-casing independent of the device locale; a Turkish locale
                // would otherwise turn 'I' into a dotless i.
                String canonicalDomain = toASCII.toLowerCase(Locale.US);
                if (canonicalDomain.isEmpty()) return null;
                if (hasInvalidChar(canonicalDomain)) return null;
                return canonicalDomain;
            } catch (IllegalArgumentException e) {
                // IDN throws for labels it cannot convert, such as overlong ones. That case is
                // reported as null, like any other invalid domain.
                return null;
            }
        }

        private boolean hasInvalidChar(String domain) {
            for (int i = 0; i < domain.length(); i++) {
                // For example, "host:8080" is rejected for the colon, while "a_b.com" passes
                // because the underscore is not listed.
                char c = domain.charAt(i);
                // Control characters, non-ASCII characters and URL delimiters are not allowed.
                if (c <= '\u001f' || c >= '\u007f') {
                    return true;
                } else if (" #%/:?@[\\]".indexOf(c) != -1) {
                    return true;
                }
            }
            return false;
        }
    }
}
