/*
 * Wraps a CookieRecord so that equality and hashing use only name, domain, path, the secure flag
 * and includeSubdomains, and ignore value and expiry. CookieStoreImpl keys its set on these
 * wrappers, so a newer cookie with the same five fields replaces an older one.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class CookieIdentity {
    private CookieRecord cookie;

    static List<CookieIdentity> wrapAll(Collection<CookieRecord> c) {
        List<CookieIdentity> result = new ArrayList<>(c.size());
        for (CookieRecord cookie : c) {
            result.add(new CookieIdentity(cookie));
        }
        return result;
    }

    CookieIdentity(CookieRecord c) {
        this.cookie = c;
    }

    CookieRecord getCookie() {
        return this.cookie;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (!(o instanceof CookieIdentity)) {
            return false;
        }
        CookieIdentity that = (CookieIdentity) o;
        return that.cookie.name().equals(this.cookie.name()) && that.cookie.domain().equals(this.cookie.domain()) && that.cookie.path().equals(this.cookie.path()) && that.cookie.isSecure() == this.cookie.isSecure() && that.cookie.includeSubdomains() == this.cookie.includeSubdomains();
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Folds the same fields as equals with a factor of 31; isSecure and includeSubdomains each
        // add 0 when true and 1 when false.
        int result = ((((((((527 + this.cookie.name().hashCode()) * 31) + this.cookie.domain().hashCode()) * 31) + this.cookie.path().hashCode()) * 31) + (this.cookie.isSecure() ? 0 : 1)) * 31) + (this.cookie.includeSubdomains() ? 0 : 1);
        return result;
    }
}
