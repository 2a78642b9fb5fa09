/*
 * Converts a response body to a typed object by reading the whole body as a string and parsing it
 * with the Gson instance it was given.
 */
package com.melrevik.library.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonConverter implements Converter {

    private Gson gson;

    public GsonConverter(Gson instance) {
        gson = instance;
    }

    @Override
    public <T> T convert(ResponseBody2 body, Type type) throws ConvertException {
        // Declared before the try so the text already read is still in scope and can be attached
        // to the exception if parsing fails.
        String result = null;
        try {
            result = body.string();
            return gson.fromJson(result, type);
        } catch (IOException e) {
            // A read failure leaves no text, so only the cause is wrapped.
            throw new ConvertException(e);
        } catch (JsonSyntaxException syntaxException) {
            ConvertException convertException = new ConvertException(syntaxException);
            convertException.setResponse(result);
            throw convertException;
        }
    }

}
