package com.melrevik.library.http.exception;

/**
 * Thrown when a response body cannot be read or turned into the declared type. The raw text, when
 * it was read, is kept in {@link #getResponse()}.
 */
public class ConvertException extends Exception {
    private String response;

    public ConvertException(Throwable cause) {
        super(cause);
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
