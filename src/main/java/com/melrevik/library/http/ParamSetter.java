/*
 * Small strategies, one for each kind of argument, that copy a value into a different slot of a
 * Request2.Builder through the abstract apply method.
 */
package com.melrevik.library.http;

import java.util.Map;

abstract class ParamSetter<T> {
    abstract void apply(Request2.Builder builder, T param);

    static final class NamedSetter<T> extends ParamSetter<T> {
        private String name;

        public NamedSetter(String name) {
            this.name = name;
        }

        @Override
        void apply(Request2.Builder builder, T param) {
            // A null argument is skipped, so the builder gets no entry. addParam also ignores
            // empty names and stores non-file values as text.
            if (param != null) {
                builder.addParam(name, param);
            }
        }
    }

    static final class ParamsSetter extends ParamSetter<Map<String, String>> {

        @Override
        void apply(Request2.Builder builder, Map<String, String> param) {
            // Every entry goes through addParam, so a null map is ignored and entries with null
            // values are dropped.
            builder.addParams(param);
        }
    }

    static class StringSetter extends ParamSetter<String> {
        @Override
        void apply(Request2.Builder builder, String param) {
            // Sets the raw body content; a later call replaces it.
            builder.setContent(param);
        }
    }

    static class MapSetter extends ParamSetter<Map<String, String>> {
        @Override
        void apply(Request2.Builder builder, Map<String, String> param) {
            // Replaces the builder's whole header map rather than merging, so the last map applied
            // wins.
            builder.setHeaders(param);
        }
    }

    static class UrlSetter extends ParamSetter<String> {
        public UrlSetter() {
        }

        @Override
        void apply(Request2.Builder builder, String param) {
            builder.setUrl(param);
        }
    }

    static class ConverterSetter extends ParamSetter<Converter> {
        public ConverterSetter() {
        }

        @Override
        void apply(Request2.Builder builder, Converter param) {
            builder.setConverter(param);
        }
    }

    static class IntSetter extends ParamSetter<Integer> {
        @Override
        void apply(Request2.Builder builder, Integer param) {
            // The Integer is unboxed for setMaxRetry, so a null argument throws
            // NullPointerException here.
            builder.setMaxRetry(param);
        }
    }
}
