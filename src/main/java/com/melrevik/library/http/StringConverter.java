/*
 * Converts a response body to its full text and ignores the requested type; a read failure becomes
 * a ConvertException.
 */
package com.melrevik.library.http;

import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringConverter implements Converter {

    @Override
    public Object convert(ResponseBody2 body, Type type) throws ConvertException {
        // convert returns Object, and convertToString is the entry point typed as String.
        return convertToString(body, type);
    }

    public String convertToString(ResponseBody2 body, Type type) throws ConvertException {
        try {
            return body.string();
        } catch (IOException e) {
            throw new ConvertException(e);
        }
    }
}
