/*
 * Describes one HTTP request as final settings plus parameter maps that can still change,
 * assembled by a fluent Builder. The Builder collects the URL, method, response type and class,
 * timeout, retry count, string and file params, headers, body content and a converter. Its build
 * method picks a default converter from the response type when none was set. The constructor
 * copies the string params so that restoreParams can undo later edits, and toCall turns the
 * request into a Call2 by creating the response class or falling back to ProxyCall.
 */
package com.melrevik.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request2 {
    private final String url;
    private final int method;
    private final Type responseType;
    private final Class<?> responseClass;
    private final int timeout;
    private final int maxRetry;
    private final boolean shouldCache;
    private final Map<String, String> params;
    private final Map<String, List<File>> fileParams;
    private final Converter converter;
    private final Map<String, String> headers;
    private final String content;
    /**
     * A copy of params taken at construction; restoreParams returns params to this state.
     */
    private final Map<String, String> paramsSnapshot;

    public Request2(Builder builder) {
        maxRetry = builder.maxRetry;
        url = builder.url;
        method = builder.method;
        responseType = builder.responseType;
        responseClass = builder.responseClass;
        converter = builder.converter;
        params = builder.params;
        fileParams = builder.fileParams;
        timeout = builder.timeout;
        shouldCache = builder.shouldCache;
        // A separate HashMap, because params is the builder's own map shared by reference, and
        // later edits to it must not reach this copy.
        paramsSnapshot = new HashMap<>();
        paramsSnapshot.putAll(params);
        headers = builder.headers;
        content = builder.content;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Type getResponseType() {
        return responseType;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    /**
     * Returns the live map, not a copy, so changes made through it stay on this request until
     * restoreParams is called.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, List<File>> getFileParams() {
        return fileParams;
    }

    public Converter getConverter() {
        return converter;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContent() {
        return content;
    }

    /**
     * responseClass must be set before this is called. A concrete class must implement Call2 and
     * have a no-argument constructor.
     */
    public Call2<?> toCall() {
        // An interface cannot be instantiated, so it goes straight to the ProxyCall fallback.
        if (!responseClass.isInterface()) {
            try {
                // A class that does not implement Call2 fails this cast with a ClassCastException,
                // which is not caught here.
                Call2<?> call = (Call2<?>) responseClass.newInstance();
                return call.initialize(this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached for interfaces, and also when reflection cannot create the class or access its
        // constructor.
        return new ProxyCall<>().initialize(this);
    }


    /**
     * Resets the params to the ones this request was built with.
     */
    public void restoreParams() {
        // Clearing first removes keys added after construction, then the map is refilled from the
        // snapshot. fileParams is left as it is.
        params.clear();
        params.putAll(paramsSnapshot);
    }

    static class Builder {

        private int timeout = 0;
        private Class<?> responseClass;
        private Type responseType;
        protected int method;
        private String url;
        private Map<String, String> headers;
        private int maxRetry = 1;
        private boolean shouldCache = false;
        private Map<String, String> params = new HashMap<>();
        private Map<String, List<File>> fileParams = new HashMap<>();
        private Converter converter;
        private String content;

        /**
         * One Gson instance shared by every builder and reused by each default GsonConverter.
         */
        private static Gson gson = new Gson();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setResponseType(Type type) {
            this.responseType = type;
            return this;
        }

        public Builder setResponseClass(Class<?> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder setShouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Sorts a value into one of two maps. A single File becomes a one-element list in
         * fileParams, and a list made only of Files is stored as it is. Anything else goes into
         * params as String.valueOf text, so the number 5 is stored as "5". A null value or an
         * empty or null name is ignored, and a repeated name replaces the earlier entry.
         */
        public Builder addParam(String name, Object value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                if (value instanceof File) {
                    List<File> files = new ArrayList<>();
                    files.add((File) value);
                    fileParams.put(name, files);
                } else if (isFileList(value)) {
                    @SuppressWarnings("unchecked")
                    List<File> files = (List<File>) value;
                    fileParams.put(name, files);
                } else {
                    params.put(name, String.valueOf(value));
                }
            }
            return this;
        }

        /**
         * An empty List passes, because the loop finds no non-File item, so addParam stores it as
         * an empty file list. A null item fails instanceof and returns false.
         */
        private static boolean isFileList(Object value) {
            if (!(value instanceof List)) {
                return false;
            }
            for (Object item : (List<?>) value) {
                if (!(item instanceof File)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Each entry goes through addParam, so entries with null values or empty keys are skipped.
         */
        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * An explicit converter always wins. Otherwise a ResponseBody2 type gets
         * ResponseBodyConverter, String gets StringConverter, and any other type, including null,
         * gets GsonConverter.
         */
        public Request2 build() {
            if (converter == null) {
                if (ResponseBody2.class.equals(responseType)) {
                    converter = new ResponseBodyConverter();
                } else if (String.class.equals(responseType)) {
                    converter = new StringConverter();
                } else {
                    converter = new GsonConverter(gson);
                }
            }
            return new Request2(this);
        }
    }
}
