/*
 * Holds cookies in a HashSet keyed by CookieIdentity, merges each incoming batch over the stored
 * cookies, and hands them back through an iterator that unwraps each identity. Iteration order
 * follows the HashSet and is unspecified, and removing through the iterator removes from the
 * store.
 */
package com.rendador;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CookieStoreImpl implements CookieStore {
    private Set<CookieIdentity> cookieSet = new HashSet<>();

    private class CookieIterator implements Iterator<CookieRecord> {
        private Iterator<CookieIdentity> delegate;

        public CookieIterator() {
            this.delegate = CookieStoreImpl.this.cookieSet.iterator();
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        @Override // java.util.Iterator
        public CookieRecord next() {
            CookieIdentity identity = this.delegate.next();
            return identity.getCookie();
        }

        @Override // java.util.Iterator
        public void remove() {
            this.delegate.remove();
        }
    }

    @Override
    public void mergeCookies(Collection<CookieRecord> c) {
        List<CookieIdentity> cookies = CookieIdentity.wrapAll(c);
        mergeIdentities(cookies);
    }

    // Replaces cookies with the same identity by the new ones.
    private void mergeIdentities(Collection<CookieIdentity> cookies) {
        // Removing first is needed because HashSet.addAll keeps an existing equal element, so
        // without it the old value and expiry would stay. Among equal cookies within one batch,
        // the first one wins.
        this.cookieSet.removeAll(cookies);
        this.cookieSet.addAll(cookies);
    }

    @Override // java.lang.Iterable
    public Iterator<CookieRecord> iterator() {
        return new CookieIterator();
    }
}
