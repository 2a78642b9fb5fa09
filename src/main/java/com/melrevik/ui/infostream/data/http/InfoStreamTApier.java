/*
 * Holds the single ServiceProxy-built InfoStreamApi, created when get() first loads the holder
 * class.
 */
package com.melrevik.ui.infostream.data.http;

import com.melrevik.library.http.ServiceProxy;

public class InfoStreamTApier {
    private InfoStreamTApier() {

    }

    public static InfoStreamApi get() {
        return SingletonLoader.INSTANCE;
    }

    private static class SingletonLoader {
        private static final InfoStreamApi INSTANCE = new ServiceProxy.Builder().build().create(InfoStreamApi.class);
    }
}
