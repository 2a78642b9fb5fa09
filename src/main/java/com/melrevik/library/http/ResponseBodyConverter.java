package com.melrevik.library.http;

import java.lang.reflect.Type;

/**
 * Hands the body back unread, for service methods that declare {@link ResponseBody2} as their
 * response type.
 */
public class ResponseBodyConverter implements Converter {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody2 body, Type type) {
        return (T) body;
    }
}
