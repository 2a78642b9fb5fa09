package com.rendador;

/**
 * Settings of the web pages the app preloads: their addresses, the cache, the worker threads
 * and the factory of their web views. Built with {@link WebViewConfigBuilder}.
 */
public class WebViewConfig {

    private static final int DEFAULT_CACHE_SIZE = 8 * 1024 * 1024;
    private static final int DEFAULT_THREAD_COUNT = 2;

    private final boolean cacheEnabled;
    private final String[] urls;
    private final int cacheSize;
    private final int threadCount;
    private final WebViewFactory webViewFactory;

    private WebViewConfig(WebViewConfigBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.urls = builder.urls;
        this.cacheSize = builder.cacheSize;
        this.threadCount = builder.threadCount;
        this.webViewFactory = builder.webViewFactory;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String[] getUrls() {
        return urls;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    public static class WebViewConfigBuilder {
        private boolean cacheEnabled = true;
        private String[] urls;
        private int cacheSize;
        private int threadCount;
        private WebViewFactory webViewFactory;

        public WebViewConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public WebViewConfigBuilder setUrls(String[] urls) {
            this.urls = urls;
            return this;
        }

        /**
         * Fills the cache size and thread count that are not set yet.
         */
        public WebViewConfigBuilder withDefaults() {
            if (cacheSize <= 0) {
                cacheSize = DEFAULT_CACHE_SIZE;
            }
            if (threadCount <= 0) {
                threadCount = DEFAULT_THREAD_COUNT;
            }
            return this;
        }

        /**
         * @param cacheSize size in bytes
         */
        public WebViewConfigBuilder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public WebViewConfigBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public WebViewConfigBuilder setWebViewFactory(WebViewFactory webViewFactory) {
            this.webViewFactory = webViewFactory;
            return this;
        }

        public WebViewConfig build() {
            return new WebViewConfig(this);
        }
    }
}
