/*
 * Turns a response body into an object of the requested reflective type, or throws
 * ConvertException.
 */
package com.melrevik.library.http;

import com.melrevik.library.http.exception.ConvertException;

import java.lang.reflect.Type;

public interface Converter {
    <T> T convert(ResponseBody2 body, Type type) throws ConvertException;
}
